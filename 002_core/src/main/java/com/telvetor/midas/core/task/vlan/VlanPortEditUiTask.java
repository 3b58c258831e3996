/*
 * Serves the VLAN port-edit screen. It can return a device's candidate port numbers or the device
 * itself, load a VLAN group for display, delete a VLAN group, or apply one port's settings. An
 * edit writes each setting to the device over SNMP through the action that lookupVlanSnmpSetAction
 * prepares. Only when no write is refused does it replace the port's stored PortSetting row. If a
 * write is refused, the device is not online, or anything throws, it puts a
 * VLAN_GROUP_PORTSETTING_EDIT_FALL result on the UiData.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.vlan.PortSettingEditBean;
import com.telvetor.midas.core.bean.vlan.VlanPortEditBean;
import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.pojo.vlan.VlanGroup;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VlanPortEditUiTask extends AbstractVlanSnmpSetUiTask {
	private static final Logger logger = LoggerFactory.getLogger(VlanPortEditUiTask.class);
	private VlanDao dao;

	public void setDao(VlanDao dao) {
		this.dao = dao;
	}
	
	/**
	 * The payload holds the VLAN group id as a string, which must parse as an integer or
	 * Integer.valueOf throws. The device is read before the delete and becomes the new payload, so
	 * the caller gets the device back.
	 */
	protected UiData uiDelete(UiData data){
		String id = (String) data.getData();
		Device device= dao.findById(Device.class, data.getDeviceId());
		dao.deleteById(VlanGroup.class, Integer.valueOf(id)); 
		data.setData(device);
		return data;
	}
	
   protected UiData customOperation(UiData data){
	   if(data.getOpType() == OpType.OP_VLAN){
		   int deviceid=data.getDeviceId();
		   Device device= dao.findById(Device.class, deviceid);
		   int portnumber=device.getPortNumber();
		   logger.debug("\r\n=PortNumber\r\n"+portnumber);
		   VlanPortEditBean bean=new VlanPortEditBean();
			
		   List<String> table = new ArrayList<String>();
		  
		   // Port numbers start at 2, so a device reporting 10 ports yields "2" through "10", nine
		   // entries. A device with fewer than 2 ports yields an empty list.
		   for (int i=2;i<=portnumber; i++)
		   {
			   table.add(String.valueOf(i));
		   }
		   bean.setPortList(table);
		   data.setData(bean);
		   logger.debug("\r\n=customOperation,OP_VLAN\r\n");
		   return data;
	   }else{
		   // OP_VLAN_DEVICE returns the Device itself as the payload; any other op type passes the
		   // UiData back unchanged.
		   if(data.getOpType() == OpType.OP_VLAN_DEVICE){
			   Device device= dao.findById(Device.class, data.getDeviceId());
				data.setData(device);
				return data;
		   }else{
			   return data;
		   }
	   }

   }
   @Override
	protected UiData uiGet(UiData data) {
		String id = (String) data.getData();
		logger.info("==========vlan group  uiGet==================="+data);
		// The payload string is parsed as the VlanGroup id. The group's join choices are then set
		// to the single option "Normal".
		VlanGroup bean = dao.findById(VlanGroup.class, Integer.valueOf(id));
		logger.info("==========***1==\r\n================");
		List<String> joinList=new ArrayList<String>();
		logger.info("==========**2\r\n===================");
		joinList.add("Normal");
 		bean.setPortvlanjoinList(joinList);
		data.setData(bean);
		return data;
	}

	protected UiData uiGetList(UiData data) {
		return data;
	}
	
   @Override
	protected UiData uiEdit(UiData data) {
		logger.info("Updating vlan port Edit ....");
       try {
			PortSettingEditBean bean = (PortSettingEditBean) data.getData();
			Device device= dao.findById(Device.class, bean.getdeviceid());
			int status=device.getDeviceStatus();
			// Status 1 counts as online. Any other value skips every SNMP write and the database,
			// and returns the edit error.
			if(status ==1){
				// Called before any use of action below, which supplies the VLAN sync task that
				// every write goes through.
				lookupVlanSnmpSetAction(data);
	
				PortSetting updateData = new PortSetting();
				
				updateData.setdeviceid(bean.getdeviceid());
				updateData.setindex(bean.getport());
				SnmpResponse snmpResponse = null;
				// set when the device refuses one of the writes below, which keeps the stored row
				boolean refused = false;
					
				// Each toggle is sent as "1" when on and "2" when off. The stored row keeps
				// ingresscheck as a boolean and gvrp, isolation and trunking as 1 or 0.
				if(bean.getingresscheck() == true)
				{
					logger.debug("==========getingresscheck true=================");
					snmpResponse = action.getVlanSyncTask().SetIngressCheck2Device(device.getDeviceIp(),device.getSnmp(),device, bean.getport(),"1");
				}else{
					logger.debug("==========getingresscheck false=================");
					snmpResponse = action.getVlanSyncTask().SetIngressCheck2Device(device.getDeviceIp(),device.getSnmp(),device, bean.getport(),"2");
				}
				// All six writes are sent even after one is refused. refused only decides whether
				// the row is saved, and writes the device already accepted are not undone.
				refused |= failed(snmpResponse);
				
				if(bean.getingresscheck() == true){
					updateData.setingresscheck(true);
				}else{
					updateData.setingresscheck(false);
				}
				
				if(bean.getgvrp() == true)
				{
					snmpResponse = action.getVlanSyncTask().SetGvrp2Device(device.getDeviceIp(),device.getSnmp(), bean.getport(),"1");
	
				}else{
					snmpResponse = action.getVlanSyncTask().SetGvrp2Device(device.getDeviceIp(),device.getSnmp(), bean.getport(),"2");
				}
				refused |= failed(snmpResponse);
	
				if(bean.getgvrp() == true){
					updateData.setgvrp(1);
				}else{
					updateData.setgvrp(0);;
				}	
				if(bean.getisolation() == true)
				{
					snmpResponse = action.getVlanSyncTask().SetIsolation2Device(device.getDeviceIp(),device.getSnmp(),device, bean.getport(),"1");
				}else{
					snmpResponse = action.getVlanSyncTask().SetIsolation2Device(device.getDeviceIp(),device.getSnmp(),device, bean.getport(),"2");
				}
				refused |= failed(snmpResponse);
	
				if(bean.getisolation() == true){
					updateData.setisolation(1);
				}else{
					updateData.setisolation(0);
				}
				logger.debug("=====bean.getframetype()========"+bean.getframetype());
				// Only the first character of the frame type is sent and stored; a value beginning
				// "2" sends "2". An empty frame type throws StringIndexOutOfBoundsException, which
				// the catch below turns into the edit error.
				String frameTypeVlaue = bean.getframetype().substring(0,1);
				logger.debug("=====frameTypeVlaue========"+frameTypeVlaue);
				snmpResponse = action.getVlanSyncTask().SetFrameType2Device(device.getDeviceIp(),device.getSnmp(), bean.getport(),frameTypeVlaue);
				refused |= failed(snmpResponse);
				updateData.setframetype(frameTypeVlaue);
				
				if(bean.gettrunking() == true){
					updateData.settrunking(1);
				}else{
					updateData.settrunking(0);;
				}	
				
				if(bean.gettrunking() == true)
				{
					snmpResponse = action.getVlanSyncTask().SetTrunking2Device(device.getDeviceIp(),device.getSnmp(),device, bean.getport(),"1");
				}else{
					snmpResponse = action.getVlanSyncTask().SetTrunking2Device(device.getDeviceIp(),device.getSnmp(),device, bean.getport(),"2");
				}
				refused |= failed(snmpResponse);
				
				refused |= failed(action.getVlanSyncTask().SetPVID2Device(device.getDeviceIp(),device.getSnmp(), bean.getport(),String.valueOf(bean.getpvid())));
				updateData.setpvid(bean.getpvid());
	
				if(refused){
					ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORTSETTING_EDIT_FALL);
					rt.setMessage("Edit Vlan Portsetting Error!");
					data.setValidationResult(rt);
				}else{
					// The stored setting for this device and port is deleted, and the new one is
					// saved in its place.
					dao.delPortSetting(bean.getdeviceid(), bean.getport());
					
					dao.save(updateData);
					logger.info("Updating Vlan port Edit");
				}
			}else{
				ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORTSETTING_EDIT_FALL);
				rt.setMessage("Edit Vlan Portsetting Error!");
				data.setValidationResult(rt);
			}
				// Reached on both the online and offline paths, so the caller gets the submitted
				// bean back. After an exception the payload is left as it came in.
				data.setData(bean);
		} catch (Exception e) {
			// Any exception, including a device id with no matching Device, ends in the same error
			// result as a refused write.
			e.printStackTrace();
			ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORTSETTING_EDIT_FALL);
			rt.setMessage("Edit Vlan Portsetting Error!");
			data.setValidationResult(rt);
		}
		return data;
	}
}
