/*
 * Serves the VLAN port-settings page. It reads a device's defaults and its table of stored
 * PortSetting rows, queueing a device sync when the table looks incomplete. It also maps
 * copy-destination ports to row ids and applies a list of edited rows. An apply writes each port's
 * settings over SNMP and stops at the first failure. Only when the last port's six responses all
 * succeed does it save the device configuration and then the rows. Op types it does not handle go
 * to the parent's customOperation.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.vlan.PortSettingEditBean;
import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.vlan.CopyBean;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VlanPortSettingUiTask extends AbstractVlanSnmpSetUiTask {
	private static final Logger logger = LoggerFactory.getLogger(VlanPortSettingUiTask.class);
	private VlanDao dao;	
	
	public MibbleBrowserManagerService mibManager;
	
	public void setDao(VlanDao dao) {
		this.dao = dao;
	}
	
	public void setMibManager(MibbleBrowserManagerService mibManager) {
		this.mibManager = mibManager;
	}
	
	@Override
	protected UiData uiGet(UiData data) {
		// The payload must be the device id as an Integer.
		int deviceid = (Integer) data.getData();
		logger.info("==========port setting  uiGet, id ================="+ deviceid);
		List<PortSetting> portInfoList=dao.findAllPortSetting(deviceid);
		PortSettingEditBean bean=new PortSettingEditBean();
		
		// The first stored row's ingress check and isolation (1 means on) stand for the whole
		// device on this page. With no rows, both are false.
		if(portInfoList.size() >0){
			bean.setingresscheck(portInfoList.get(0).getingresscheck());
			logger.info("==========port setting  ingresscheck ================="+ bean.getingresscheck());
			
			if (portInfoList.get(0).getisolation() == 1){
				bean.setisolation(true);
				logger.info("==========setisolation true ================="); 
			}else{
				bean.setisolation(false);
				logger.info("==========setisolation false ================="); 
			}
		}else{
			bean.setingresscheck(false);
			bean.setisolation(false);
		}
		logger.info("==========port setting  isolation================="+ bean.getisolation());
		
		data.setData(bean);
		return data;
	}

	protected UiData uiGetList(UiData data) {

		logger.info("Vlan Port Setting");

		List list = new ArrayList();
		int deviceid = data.getDeviceId();
		List<PortSetting> allPortSetting = dao.findAllPortSetting(deviceid);

		Device device = dao.findById(Device.class, deviceid);

		if(device != null)
		{
			int totalports = device.getPortNumber();
			// A sync is queued only for an online device with fewer stored rows than ports; for
			// example, a 10-port online device with 8 rows is queued. Online is checked by
			// comparing against the ordinal of MapComponentStatus.online.
			if ((allPortSetting == null || allPortSetting.isEmpty() || allPortSetting.size() < totalports) && 
				 device.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal())
			{
				logger.info("VlanSyncAction PortSetting Sync(),deviceid：" + deviceid);
				addUnSyncItemToQueue(device.getId());
			}

			// The rows are read again after any queueing. When no device is found, the table stays
			// empty.
			list = dao.findAllPortSetting(deviceid);
		}
		
		TableListBean tableListBean = new TableListBean();
		tableListBean.setList(list);
		
		logger.debug("size: "+list.size());
		data.setData(tableListBean);
		return data;
	}

	/**
	 * Returns Object, but each shown branch returns the UiData or whatever the parent's
	 * customOperation returns.
	 */
	protected  Object customOperation( final UiData uiData){
		SnmpResponse snmpPVIDResponse = null;
		SnmpResponse snmpIngressCheckesponse = null;
		SnmpResponse snmpGVRPResponse = null;
		SnmpResponse snmpIsolationResponse = null;
		SnmpResponse snmpFrameTypeResponse = null;
		SnmpResponse snmpTrunkingResponse = null;
		SnmpResponse snmpCopyPortsettingResponse = null;
		
		int opType = uiData.getOpType();
		if (opType==OpType.OP_COPY){
			/*
				After copy from source ports, look up the dest ports in DB and return their ids
			*/
			CopyBean bean=(CopyBean) uiData.getData();
			bean.convertPort();  //  to [1,2] format
			List<PortSetting> destPorts=dao.findByPorts(uiData.getDeviceId(),bean.getDestPorts());
			String portIds="";
	
			// Ids are joined with commas, so rows with ids 2, 3 and 4 give "2,3,4". No matching
			// rows leave an empty string.
			for(PortSetting port:destPorts)   // concat to '2,3,4' format
			{
				if ("".equals(portIds))
				{
					portIds=port.getId().toString();
				}
				else
				{
					portIds+=","+port.getId().toString();
				}
			
			}
			
			// A fresh CopyBean is used only to turn the id string into list form through
			// convertPort. Its string form then becomes the payload.
			CopyBean convertedBean = new CopyBean();
			convertedBean.setDestPortValue(portIds);
			
			convertedBean.convertPort();  //  to [2,3,4] format
			
			uiData.setData(convertedBean.getDestPorts().toString());
	
			return uiData;
		}
		else if(uiData.getOpType() == OpType.OP_VLAN_DEVICE)
		{
			Device device= dao.findById(Device.class, uiData.getDeviceId());
			uiData.setData(device);
			return uiData;
		}	
		else{
			return super.customOperation(uiData);
		}
		
	}

	

	@Override
	protected UiData uiEdit(UiData data) {
		List<PortSetting> bean = (List<PortSetting>) data.getData();
		logger.info("Enter VlanPortSettingUiTask uiEdit method.");
		Device device= null;
		// A null or empty list returns the UiData unchanged, with no error set.
		if (bean != null && !bean.isEmpty()){
			device= dao.findById(Device.class,bean.get(0).getdeviceid());
		}else{
			return data;
		}

		if(bean.size() >=1){
			// The device must exist and have status 1. Otherwise nothing is written and the edit
			// error is set.
			if(device != null && device.getDeviceStatus() ==1){
				lookupVlanSnmpSetAction(data);
				SnmpResponse snmpPVIDResponse = null;
				SnmpResponse snmpIngressCheckResponse = null;
				SnmpResponse snmpGvrpResponse = null;
				SnmpResponse snmpIsolationResponse = null;
				SnmpResponse snmpFrameTypeResponse = null;
				SnmpResponse snmpTrunkingResponse = null;
				
				for (int i = 1; i <= bean.size(); i++) {
					
					logger.info("\r\n===PortSetting,for uiEdit===="+"\r\n"+i);

					// GVRP is written first and checked on its own. If it fails on the first port,
					// the PVID write is never sent, and the null PVID response then fails the
					// check after the loop.
					if(bean.get(i-1).getgvrp()==0){
						snmpGvrpResponse = action.getVlanSyncTask().SetGvrp2Device(device.getDeviceIp(),device.getSnmp(), bean.get(i-1).getindex(),"2");
					}else{
						snmpGvrpResponse = action.getVlanSyncTask().SetGvrp2Device(device.getDeviceIp(),device.getSnmp(), bean.get(i-1).getindex(),"1");
					}
					
					//stop at the first port whose GVRP setting fails
					if(snmpGvrpResponse.errorStatus !=0)		break;

					snmpPVIDResponse = action.getVlanSyncTask().SetPVID2Device(device.getDeviceIp(),device.getSnmp(), bean.get(i-1).getindex(),String.valueOf(bean.get(i-1).getpvid()));
					
					// Each setting is sent as "1" for on and "2" for off. gvrp and trunking count
					// as off when 0, isolation is on only when 1, and ingress check is off when
					// false. The frame type is sent exactly as stored.
					if(bean.get(i-1).getingresscheck() == false){
						snmpIngressCheckResponse = action.getVlanSyncTask().SetIngressCheck2Device(device.getDeviceIp(),device.getSnmp(),device, bean.get(i-1).getindex(),"2");
					}else{
						snmpIngressCheckResponse = action.getVlanSyncTask().SetIngressCheck2Device(device.getDeviceIp(),device.getSnmp(),device, bean.get(i-1).getindex(),"1");
					}

					if(bean.get(i-1).getisolation() == 1){
						snmpIsolationResponse = action.getVlanSyncTask().SetIsolation2Device(device.getDeviceIp(),device.getSnmp(),device, bean.get(i-1).getindex(),"1");
					}else{
						snmpIsolationResponse = action.getVlanSyncTask().SetIsolation2Device(device.getDeviceIp(),device.getSnmp(),device, bean.get(i-1).getindex(),"2");
					}
					
					snmpFrameTypeResponse = action.getVlanSyncTask().SetFrameType2Device(device.getDeviceIp(),device.getSnmp(), bean.get(i-1).getindex(),bean.get(i-1).getframetype());

					if(bean.get(i-1).gettrunking()==0){
						snmpTrunkingResponse = action.getVlanSyncTask().SetTrunking2Device(device.getDeviceIp(),device.getSnmp(),device, bean.get(i-1).getindex(),"2");
					}else{
						snmpTrunkingResponse = action.getVlanSyncTask().SetTrunking2Device(device.getDeviceIp(),device.getSnmp(),device, bean.get(i-1).getindex(),"1");
					}

					//stop at the first port whose settings fail
					if(failed(snmpPVIDResponse) || failed(snmpIngressCheckResponse) || failed(snmpIsolationResponse) ||
							failed(snmpFrameTypeResponse) || failed(snmpTrunkingResponse))		break;
				}
	
				// Only the responses of the last port processed are checked. A failure on any
				// port stops the loop and leaves a failed response, so the device configuration
				// and the rows are not saved.
				if(snmpPVIDResponse !=null && snmpPVIDResponse.errorStatus ==0 &&
						snmpIngressCheckResponse !=null && snmpIngressCheckResponse.errorStatus ==0 &&
						snmpGvrpResponse !=null && snmpGvrpResponse.errorStatus ==0 &&
						snmpIsolationResponse !=null && snmpIsolationResponse.errorStatus ==0 &&
						snmpFrameTypeResponse !=null && snmpFrameTypeResponse.errorStatus ==0 &&
						snmpTrunkingResponse !=null && snmpTrunkingResponse.errorStatus ==0)
				{					
					// The device configuration is saved once for the whole batch, after every port
					// has been written, and before the rows are stored.
					action.getVlanSyncTask().saveConfiguration(device);
					
					logger.info("Port Setting Apply save1");
	
					// All edited rows are saved or updated together in one call.
					dao.saveOrUpdatePortSetting(bean);

					logger.info("Port Setting Apply save1");

				}else{
					// Writes the device already accepted for ports handled before the failure are
					// not undone on this path.
					ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORTSETTING_EDIT_FALL);
					rt.setMessage("Edit Vlan Portsetting Error!");
					data.setValidationResult(rt);

					return data;
				}
			}else{
				ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORTSETTING_EDIT_FALL);
				rt.setMessage("Edit Vlan Portsetting Error!");
				data.setValidationResult(rt);			
			}
		}
		return data;
	}
}
