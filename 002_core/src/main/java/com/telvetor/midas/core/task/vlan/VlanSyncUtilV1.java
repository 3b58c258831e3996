/*
 * Reads one port's VLAN settings from a device over SNMP into a PortSetting row, and writes the
 * global ingress-check state or one port's isolation state back to the device. OIDs are looked up
 * per device model through the inherited mibManager. The read path overwrites slots 3 and 4 of the
 * inherited OID_VLAN_PORT_SETTING_TABLE1 array before querying, so that array is state shared with
 * other users of it. Each method opens its own SnmpManager through getSnmpMgt and destroys it on
 * the paths it returns from.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.List;

public class VlanSyncUtilV1 extends VlanSyncUtil {
    
    /**
     * Returns false if a model OID lookup gives an empty string, if the global ingress-check value
     * is null, or if anything in the body throws, such as Integer.valueOf on a non-numeric slot or
     * fewer than five returned values. Returns true otherwise, including when no values come back
     * or slot 0 is empty, and in those cases nothing is saved.
     */
    @Override
    public boolean getPortSettingTable( 
           String inIp
          ,SnmpProtocol  inSnmp
          ,Device device
          ,int port
          ,int deviceId
          ) {
      logger.debug("Enter V1 getPortSettingTable method. port: "+ port);
      int iSize = OID_VLAN_PORT_SETTING_TABLE1.length;
      SnmpManager snmpManager = null;
      try {
          snmpManager = getSnmpMgt(inIp, inSnmp);
    	String strGlobalIngressCheck="",strGlobalIngressvalue="";
    	boolean globalIngChk = false;
    	  logger.debug("device.getDeviceModel().getName()======="+ device.getDeviceModel().getName() );
          // Read first because its value is copied into the port entry later. An empty lookup
          // result releases the manager and ends the sync with false.
          strGlobalIngressCheck = mibManager.getOidByNameAndModel("tagVlanIngressCheckState", device.getDeviceModel().getName());
          if (strGlobalIngressCheck.equals("")){
        	  snmpManager.destroy();
        	  return false;
          }
          
          SnmpResponse response = snmpManager.get(strGlobalIngressCheck);
          strGlobalIngressvalue = response.getValue(strGlobalIngressCheck);
          logger.debug("\r\n  globalIsolation,strGlobalIsovalue="+strGlobalIngressvalue);
          
          if (strGlobalIngressvalue == null){
        	  snmpManager.destroy();
        	  return false;
          }else{
       	      // Only the exact string "1" turns the check on. Any other non-null value leaves it
       	      // false.
       	      if(strGlobalIngressvalue.equals("1")){
       		      globalIngChk = true;
       	      }else{
       		      globalIngChk = false;
       	      }
              logger.debug("\r\n  Global Ingress Check="+globalIngChk);
          }
          
            String strVlanTrunkPortState = mibManager.getOidByNameAndModel("vlanTrunkPortState", device.getDeviceModel().getName());
            logger.debug("\r\n  getOidByNameAndModel,vlanTrunkPortState======="+ strVlanTrunkPortState );
            if (strVlanTrunkPortState.equals("")) {
                snmpManager.destroy();
                return false;
            }
            // Each call refills these slots with this model's columns, so the table read below
            // uses them. The other slots keep what the array already holds.
            OID_VLAN_PORT_SETTING_TABLE1[3] = strVlanTrunkPortState;
            
          String strPortIsolationState = mibManager.getOidByNameAndModel("portIsolationState", device.getDeviceModel().getName());
          if (strPortIsolationState.equals("")) {
              snmpManager.destroy();
        	  return false;
          }
          logger.debug("\r\n  getOidByNameAndModel,strPortIsolationState======="+ strPortIsolationState );
          OID_VLAN_PORT_SETTING_TABLE1[4] = strPortIsolationState;
          logger.debug("\r\n  device.getDeviceModel().getName()======="+ device.getDeviceModel().getName() );
          List<String> entries = snmpManager.getTableInstance(OID_VLAN_PORT_SETTING_TABLE1 , port);
          // Nulling after destroy keeps the catch block from destroying the manager a second time.
          snmpManager.destroy();
          snmpManager = null;
          
          PortSetting entry = new PortSetting();
          
          if(entries.size()>0){
	          if(entries.get(0)!=null && !entries.get(0).equals("")) {
	              logger.debug("\r\n  entries.get(0) == !!null=======");
	              entry.setdeviceid(deviceId);
	              entry.setindex(port);
	              entry.setpvid(Integer.valueOf(entries.get(0)));
	              // A raw 2 is stored as 0, and any other number is stored unchanged; trunking
	              // follows the same rule. For example, ["10","2","1","1","2"] gives pvid 10, gvrp
	              // 0, trunking 1 and isolation 0.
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
	              
	              // Isolation becomes a flag: 2 gives 0 and any other value gives 1, whereas gvrp
	              // and trunking keep non-2 values as read.
	              if (vlaue == 2) {
	                  entry.setisolation(0);
	              } else {
	                  entry.setisolation(1);
	              }
	              entry.setingresscheck(globalIngChk);
                  // This log prints slot 2, the frame type, as the raw string.
                  logger.debug("=== SNMP==" + deviceId + " "
                    + port + " " + Integer.valueOf(entries.get(0)) + " "
                    + Integer.valueOf(entries.get(1)) + " "
                    + entries.get(2));
                  
                  // Both branches save the entry, so the existing-row count only decides which
                  // debug output is written.
                  if( dao.countTotalAmount("select count(*) "
                        + "FROM PortSetting "
                         + "WHERE index = ? and deviceid =? "
                      , new Object[]{entry.getindex(),entry.getdeviceid()}) == 0) {
                    logger.debug("\r\n=======\r\n"
                      + entries.get(0) + "\r\n"
                      + entries.get(1) + "\r\n"
                      + entries.get(2) + "\r\n"
                      + entries.get(3) + "\r\n"
                      + entries.get(4) + "\r\n"
                      + "=======\r\n");
                    dao.save(entry);
                  } else {
	                logger.debug("\r\n===countTotalAmount!!====\r\n");
	                dao.save(entry);
	              }
	          } else { 
                  logger.debug("\r\n  entries.get(0) == null=======");
              } 
          }
        } catch (Exception e) {
            e.printStackTrace();
            // Skips the destroy when the manager was never created or was already released after
            // the table read.
            if (snmpManager != null) {
                snmpManager.destroy();
            }
          return false;
        }
        return true;
    }
    
    /**
     * Writes value to the model's global ingress-check OID. The response comes back whether or not
     * errorStatus is zero, so callers must check errorStatus themselves. A null return means an
     * exception occurred before set returned.
     */
    @Override
    public SnmpResponse SetGlobalIngressCheck2Device(String inIp, SnmpProtocol inSnmp, Device device, String value){
    	logger.debug("Enter V1 SetGlobalIngressCheck2Device method.");
        SnmpResponse snmpResponse = null;
        String strGlobalIngressCheck="",strTmp="";
        SnmpManager snmpManager = null;
        try {
        	logger.debug("=========="+ "SetGlobalIngressCheck2Device,Model Name=========" + device.getDeviceModel().getName());
        	strGlobalIngressCheck = mibManager.getOidByNameAndModel("tagVlanIngressCheckState", device.getDeviceModel().getName());
            logger.debug("\r\n  getOidByNameAndModel,tagVlanIngressCheckState======="+ strGlobalIngressCheck );
        	snmpManager = getSnmpMgt(inIp, inSnmp);
            strTmp = strGlobalIngressCheck;
       	    logger.debug("SNMP SetIngressCheck2Device"+ strTmp + " " + value);
            snmpResponse = snmpManager.set(strTmp, value, (byte) 1);
            if ( (snmpResponse.errorStatus != 0) ){
                logger.debug("SNMP SetGlobalIngressCheck2Device Error");
            	snmpManager.destroy();
            	return snmpResponse;
            }else{
                logger.debug("SNMP SetGlobalIngressCheck2Device OK");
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

    /**
     * Sets one port's isolation by appending the port as the instance, so port 7 targets
     * "<isolation OID>.7". Error handling and return values are the same as in the global setter.
     */
    @Override
    public SnmpResponse SetIsolation2Device (String inIp, SnmpProtocol inSnmp, Device device, int port, String value){
        logger.debug("Enter V1 SetIsolation2Device method.");
        SnmpResponse snmpResponse = null;
        String strPortIsolationState="",strTmp="";
        SnmpManager snmpManager = null;
        try {
            snmpManager = getSnmpMgt(inIp, inSnmp);
            strPortIsolationState = mibManager.getOidByNameAndModel("portIsolationState", device.getDeviceModel().getName());
            logger.debug("\r\n  getOidByNameAndModel,strPortIsolationState======="+ strPortIsolationState );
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
