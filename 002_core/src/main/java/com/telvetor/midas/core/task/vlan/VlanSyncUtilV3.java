/*
 * Reads one port's VLAN settings over SNMP into a PortSetting row, and writes per-port ingress
 * check or the global isolation state back to the device. Here isolation is a single global value
 * copied into every port's entry, and ingress check is read per port from the table. Slot 4 of the
 * inherited OID_VLAN_PORT_SETTING_TABLE2 array is overwritten with the model's trunk-state OID
 * before each read, so that array is shared state.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.List;

public class VlanSyncUtilV3 extends VlanSyncUtil {
    
    /**
     * Returns false on an empty OID lookup, a null global isolation value, or any exception.
     * Values are mapped by position: pvid, ingress check, gvrp, frame type, trunking. A row is
     * saved only when none exists yet for this port and device.
     */
    @Override
    public boolean getPortSettingTable( 
           String inIp
          ,SnmpProtocol  inSnmp
          ,Device device
          ,int port
          ,int deviceId
          ) {
      logger.debug("Enter V3 getPortSettingTable method.");
      int iSize = OID_VLAN_PORT_SETTING_TABLE1.length;
      SnmpManager snmpManager = null;
      try {
          snmpManager = getSnmpMgt(inIp, inSnmp);
    	String strGlobalPortIsolationState="",strGlobalIsovalue="";
        int globalIso = 0;
          logger.debug("device.getDeviceModel().getName()======="+ device.getDeviceModel().getName() );
          // Global isolation is read before the table so it can be stored in the entry.
          strGlobalPortIsolationState = mibManager.getOidByNameAndModel("tagVlanPortIsolationState", device.getDeviceModel().getName());
          logger.debug("\r\n  getOidByNameAndModel,tagVlanPortIsolationState======="+ strGlobalPortIsolationState );
          
          if (strGlobalPortIsolationState.equals("")){
        	  snmpManager.destroy();
        	  return false;
          }
          SnmpResponse response = snmpManager.get(strGlobalPortIsolationState);
          strGlobalIsovalue = response.getValue(strGlobalPortIsolationState);
          logger.debug("\r\n  globalIsolation,strGlobalIsovalue="+strGlobalIsovalue);
          
          if (strGlobalIsovalue == null){
        	  snmpManager.destroy();
        	  return false;
          }else{
        	  // Only "1" gives isolation 1, and any other non-null value gives 0.
        	  if(strGlobalIsovalue.equals("1")){
        		  globalIso = 1;
        	  }else{
        		  globalIso = 0;
        	  }
              logger.debug("\r\n  globalIsolation="+globalIso);
          }
          
          
          String strVlanTrunkPortState = mibManager.getOidByNameAndModel("vlanTrunkPortState", device.getDeviceModel().getName());
          if (strVlanTrunkPortState.equals("")){
            snmpManager.destroy();
            return false;
          }
          logger.debug("\r\n  getOidByNameAndModel,vlanTrunkPortState======="+ strVlanTrunkPortState );
          OID_VLAN_PORT_SETTING_TABLE2[4] = strVlanTrunkPortState;

          logger.debug("\r\n  device.getDeviceModel().getName()======="+ device.getDeviceModel().getName() + " port=" + port);
          List<String> entries = snmpManager.getTableInstance(OID_VLAN_PORT_SETTING_TABLE2 , port);
          logger.debug("\r\n entries.size()=="+entries.size());
          
          
          if(entries.size()>0){
        	  PortSetting entry = new PortSetting();
        	  if(entries.get(0)!=null && !entries.get(0).isEmpty()) {
        		  entry.setdeviceid(deviceId);
        		  entry.setindex(port);
        		  entry.setpvid(Integer.valueOf(entries.get(0)));

        		  // A raw 2 means ingress check false, and any other number means true. For
        		  // example, ["20","1","2","3","2"] gives pvid 20, ingress check true, gvrp 0,
        		  // frame type "3" and trunking 0.
        		  int vlaue = Integer.valueOf(entries.get(1));
        		  if (vlaue == 2) {
        			  entry.setingresscheck(false);
        		  } else {
        			  entry.setingresscheck(true);
        		  }

        		  vlaue = Integer.valueOf(entries.get(2));
        		  if (vlaue == 2) {
        			  entry.setgvrp(0);
        		  } else {
        			  entry.setgvrp(vlaue);
        		  }

                  
        		  logger.debug("-------------------frametype: " + entries.get(3));
        		  entry.setframetype(entries.get(3));

        		  vlaue = Integer.valueOf(entries.get(4));
        		  if (vlaue == 2) {
        			  entry.settrunking(0);
        		  } else {
        			  entry.settrunking(vlaue); //TRUNK:true FREE:false
        		  }
        		  //globalIsolation
        		  entry.setisolation(globalIso);

        		  logger.debug("=== SNMP==" + deviceId + " "
        				  + port + " " + Integer.valueOf(entries.get(0)) + " "
        				  + Integer.valueOf(entries.get(1)) + " "
        				  + Integer.valueOf(entries.get(2)));

        		  // Existing rows are left unchanged. Only a port with no row for this device gets
        		  // inserted.
        		  if( dao.countTotalAmount("select count(*) "
                    + "FROM PortSetting "
                     + "WHERE index = ? and deviceid =? "
                  , new Object[]{entry.getindex(),entry.getdeviceid()}) == 0) {
        				logger.debug("\r\n=======\r\n"
        						+ entries.get(0) + "\r\n"
        						+ entries.get(1) + "\r\n"
        						+ entries.get(2) + "\r\n"
        						+ entries.get(3) + "\r\n"
        						+ "\r\n=======\r\n");

        				dao.save(entry);
    		  } 

        	  }
          }
          // The manager is released only after the database work finishes. If that work throws,
          // the catch hands the manager to DiscoverUtil.destroySnmpManager instead.
          snmpManager.destroy();
        } catch (Exception e) {
            e.printStackTrace();
            DiscoverUtil.destroySnmpManager(snmpManager);
          return false;
        }
        return true;
    }
    //for enable/disable port ingress check
    @Override
    public SnmpResponse SetIngressCheck2Device(String inIp, SnmpProtocol inSnmp, Device device, int port, String value){
    	logger.debug("Enter V3 SetIngressCheck2Device method.");
        SnmpResponse snmpResponse = null;
        SnmpManager snmpManager = null;
        try {
            logger.debug("=========="+ "SetIngressCheck2Device,Model Name=========" + device.getDeviceModel().getName());
        	snmpManager = getSnmpMgt(inIp, inSnmp);
            String strPort = String.valueOf(port); 
        	String strTmp = OID_VLAN_PORT_SETTING_INGRESSCHEDK + "." + strPort;
       	    logger.debug("SNMP SetIngressCheck2Device"+ strTmp + " " + value);
            snmpResponse = snmpManager.set(strTmp, value, (byte) 1);
            logger.debug("Alex add: ErrorStatus: "+snmpResponse.errorStatus);
            if ( (snmpResponse.errorStatus != 0) ){
                logger.debug("SNMP SetIngressCheck2Device Error");
            	snmpManager.destroy();
            	return snmpResponse;
            }else{
                logger.debug("SNMP SetIngressCheck2Device OK");
            	snmpManager.destroy();
            	return snmpResponse;	
            }
          }catch (Exception e){
            DiscoverUtil.destroySnmpManager(snmpManager);
            return snmpResponse;
          }
    }
    //for enable/disable Global Isolation
    @Override
    public SnmpResponse SetGlobalIsolation2Device(String inIp, SnmpProtocol inSnmp, Device device, String value){
        logger.debug("Enter V3 SetGlobalIsolation2Device method.");
        SnmpResponse snmpResponse = null;
        String strGlobalPortIsolationState="",strTmp="";
        try {
        	SnmpManager snmpManager = getSnmpMgt(inIp, inSnmp);
        	strGlobalPortIsolationState = mibManager.getOidByNameAndModel("tagVlanPortIsolationState", device.getDeviceModel().getName());
            logger.debug("\r\n  getOidByNameAndModel,tagVlanPortIsolationState======="+ strGlobalPortIsolationState );
            strTmp = strGlobalPortIsolationState;
            snmpResponse = snmpManager.set(strTmp, value, (byte) 1);    
            if ( (snmpResponse.errorStatus != 0) ){
            	snmpManager.destroy();
            	return snmpResponse;
            }else{ 
            	snmpManager.destroy();
            	return snmpResponse;	
            }
          }catch (Exception e){
            return snmpResponse;
          }
    }
}
