/*
 * Reads one port's VLAN settings over SNMP into a PortSetting row, and writes one port's isolation
 * value back. The global ingress-check state comes from the inherited getGrobalIngressCheck
 * instead of a direct get. Like the V1 variant, it fills slots 3 and 4 of the shared inherited
 * OID_VLAN_PORT_SETTING_TABLE1 array with model-specific OIDs before the table read.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.List;

public class VlanSyncUtilV2 extends VlanSyncUtil {

	/**
	 * Returns false on an empty OID lookup or on any exception, and true otherwise, including when
	 * no usable values were read. Values are mapped by position: pvid, gvrp, frame type, trunking,
	 * isolation.
	 */
	@Override
	public boolean getPortSettingTable( 
			String inIp
			,SnmpProtocol  inSnmp
			,Device device
			,int port
			,int deviceId) {
		logger.debug("Enter V2 getPortSettingTable method.");
		int iSize = OID_VLAN_PORT_SETTING_TABLE1.length;
		try {
			SnmpManager snmpManager = getSnmpMgt(inIp, inSnmp);
			logger.debug("device.getDeviceModel().getName()======="+ device.getDeviceModel().getName() );
			
			// A missing global value does not stop the sync. A null result is stored later as
			// ingress check false.
			Boolean globalIngressCheck = getGrobalIngressCheck(device.getDeviceModel().getName() , snmpManager);

			String strVlanTrunkPortState = mibManager.getOidByNameAndModel("vlanTrunkPortState", device.getDeviceModel().getName());
			logger.debug("  getOidByNameAndModel,vlanTrunkPortState======="+ strVlanTrunkPortState );
			
      if (strVlanTrunkPortState.equals("")) {
        snmpManager.destroy();
        return false;
      }
			OID_VLAN_PORT_SETTING_TABLE1[3] = strVlanTrunkPortState;

			String strPortIsolationState = mibManager.getOidByNameAndModel("portIsolationState", device.getDeviceModel().getName());
			if (strPortIsolationState.equals("")) {
        snmpManager.destroy();
        return false;
			}
			logger.debug("  getOidByNameAndModel,strPortIsolationState======="+ strPortIsolationState );
			OID_VLAN_PORT_SETTING_TABLE1[4] = strPortIsolationState;
			logger.debug("  device.getDeviceModel().getName()======="+ device.getDeviceModel().getName() );

			List<String> entries;
			try {
				entries = snmpManager.getTableInstance(OID_VLAN_PORT_SETTING_TABLE1 , port);
			} finally {
				snmpManager.destroy();
			}
			PortSetting entry = new PortSetting();

			if(entries.size()>0){
				if(entries.get(0)!=null && !entries.get(0).equals("")) {
					logger.debug("  entries.get(0) == !!null=======");
					entry.setdeviceid(deviceId);
					entry.setindex(port);
					entry.setpvid(Integer.valueOf(entries.get(0)));
					int vlaue = Integer.valueOf(entries.get(1));
					if (vlaue == 2) {
						entry.setgvrp(0);
					} else {
						entry.setgvrp(vlaue);
					}
					entry.setframetype(entries.get(2));
					vlaue = Integer.valueOf(entries.get(3));

					if (vlaue == 2) {
						entry.settrunking(0);
					} else {
						entry.settrunking(vlaue); //TRUNK:true FREE:false
					}

					vlaue = Integer.valueOf(entries.get(4));
					// A raw 2 gives isolation 0, and any other number gives 1.
					if (vlaue == 2) {
						entry.setisolation(0);
					} else {
						entry.setisolation(1);
					}

					if (globalIngressCheck == null) {
						entry.setingresscheck(false);
					} else {
						entry.setingresscheck(globalIngressCheck);
					}
					logger.debug("=== SNMP==" + deviceId + " "
							+ port + " " + Integer.valueOf(entries.get(0)) + " "
							+ Integer.valueOf(entries.get(1)) + " "
							+ entries.get(2));
					// The entry is saved in both branches. The count only adds a debug line when a
					// row already exists.
					if( dao.countTotalAmount("select count(*) "
							+ "FROM PortSetting "
							+ "WHERE index = ? and deviceid =? "
							, new Object[]{entry.getindex(),entry.getdeviceid()}) == 0) {
						dao.save(entry);
					} else {
						logger.debug("\r\n===countTotalAmount!!====\r\n");
						dao.save(entry);
					}
				} else { 
					logger.debug("entries.get(0) == null=======");
				} 
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Targets "<isolation OID>.<port>" and returns the response even when errorStatus is non-zero.
	 * It returns null if an exception is thrown before set returns.
	 */
	@Override
	public SnmpResponse SetIsolation2Device (
			String inIp
			, SnmpProtocol inSnmp
			, Device device
			, int port
			, String value){
		logger.debug("Enter V2 SetIsolation2Device method.");
		SnmpResponse snmpResponse = null;
		String strPortIsolationState="",strTmp="";
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);
			strPortIsolationState = mibManager.getOidByNameAndModel("portIsolationState", device.getDeviceModel().getName());
			logger.debug("  getOidByNameAndModel,strPortIsolationState======="+ strPortIsolationState );
			String strPort = String.valueOf(port); 
			strTmp = strPortIsolationState + "." + strPort;
			snmpResponse = snmpManager.set(strTmp, value, (byte) 1);    
			if ( (snmpResponse.errorStatus != 0) ){
				snmpManager.destroy();
				return snmpResponse;
			}else{
				snmpManager.destroy();
				return snmpResponse;	
			}
		}catch (Exception e){
			if (snmpManager != null) {
				snmpManager.destroy();
			}
			return snmpResponse;
		}
	}

}
