/*
 * Reads one port's VLAN settings from a device over SNMP and saves them as a PortSetting row if
 * none exists yet, and writes a port's ingress-check or isolation value back to the device. The
 * trunk-state and isolation-state OIDs depend on the device model and are looked up through
 * mibManager by the model name. The read path writes them into the inherited
 * OID_VLAN_PORT_SETTING_TABLE3 array before it fetches. Each method opens its own SnmpManager with
 * getSnmpMgt and destroys it before returning.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.List;

public class VlanSyncUtilV4 extends VlanSyncUtil{

	public VlanSyncUtilV4()
	{

	}


	@Override
	public boolean getPortSettingTable(String inIp,SnmpProtocol inSnmp, Device device, int port, int deviceId )
	{
		logger.debug("Enter V4 getPortSettingTable method.");
		int  iSize = OID_VLAN_PORT_SETTING_TABLE1.length;
		SnmpManager snmpManager = null;
		
		try{
		
			   snmpManager = getSnmpMgt(inIp,inSnmp);
               
			   
			   //Get Model Name:
			   logger.debug("device.getDeviceModel().getName()======="+device.getDeviceModel().getName());
			   logger.debug("\r\n 4528FFF------ device.getDeviceModel().getName()=======" + device.getDeviceModel().getName());
			   
			   logger.debug("\r\n KKK device.getDeviceModel().getName()=======" + device.getDeviceModel().getName());
			   
			   
			   String strVlanTrunkPortState = mibManager.getOidByNameAndModel("vlanTrunkPortState",device.getDeviceModel().getName());
			   
			   logger.debug("\r\n  getOidByNameAndModel,vlanTrunkPortState=======" + strVlanTrunkPortState);
			   
			   // Slots 4 and 5 of the inherited OID array are changed in place, so they keep this
			   // model's OIDs for any later reader of the array.
			   OID_VLAN_PORT_SETTING_TABLE3[4] = strVlanTrunkPortState;
			   
			   
			   String strPortIsolationState = mibManager.getOidByNameAndModel("portIsolationState",device.getDeviceModel().getName());
			   
			   logger.debug("\r\n  getOidByNameAndModel,strPortIsolationState=======" + strPortIsolationState);
			   logger.debug("\r\n  getOidByNameAndModel,strPortIsolationState=======" + strPortIsolationState);
			   
			   OID_VLAN_PORT_SETTING_TABLE3[5] = strPortIsolationState;
			   
               // The values are read by position below, from index 0 (PVID) to index 5
               // (isolation), so the list order must match the OID array order.
               List<String> entries = snmpManager.getTableInstance(OID_VLAN_PORT_SETTING_TABLE3,port) ;
               
               PortSetting entry = new PortSetting();
               
               // An empty list or a blank or null PVID means there is nothing to store, and the
               // call still reports success. The finally block still destroys the manager.
               if (entries.size() <= 0 || "".equals(entries.get(0)) || entries.get(0) == null) {
            	   
            	   return true;
               }
               
               
                              
               entry.setdeviceid(deviceId);
               entry.setindex(port);
               
               // Integer.valueOf throws NumberFormatException on non-numeric text. The catch below
               // turns that into a false return.
               entry.setpvid(Integer.valueOf(entries.get(0)));
               
               
               // A reading of 2 means off for each flag below. For ingress check, 1 gives true and
               // 2 gives false.
               int vlaue = 0;
               vlaue = Integer.valueOf(entries.get(1));   
               if(vlaue == 2) entry.setingresscheck(false);
               else
            	   entry.setingresscheck(true);               
               
               vlaue = Integer.valueOf(entries.get(2));
               
               // GVRP and trunking keep the raw value when it is not 2, so a reading of 1 is
               // stored as 1 and 2 is stored as 0.
               if(vlaue==2)entry.setgvrp(0);
               else
            	   entry.setgvrp(vlaue);
               
                           
               
               entry.setframetype(entries.get(3));
               
               
               vlaue = Integer.valueOf(entries.get(4));
               if(vlaue==2) entry.settrunking(0);
               else entry.settrunking(vlaue);
                             
               
               vlaue = Integer.valueOf(entries.get(5));
               // Isolation is collapsed to 0 or 1 instead: 2 gives 0, and any other value gives 1.
               if(vlaue==2) entry.setisolation(0);
               else entry.setisolation(1);
               
               
                            
               logger.debug("=== SNMP==" + deviceId + " " + port + " " + Integer.valueOf(entries.get(0)) + " " 
            		         + Integer.valueOf(entries.get(1)) + " " + Integer.valueOf(entries.get(2)));
              
               
               // A row is saved only when no PortSetting exists for this index and deviceid. An
               // existing row is left as it is, not updated with the new readings.
               if(dao.countTotalAmount("select count(*) FROM PortSetting WHERE index = ? and deviceid =? ", new Object[]{ entry.getindex(),
            		   entry.getdeviceid()}) == 0)
               {
                   logger.debug("\r\n=======\r\n" + entries.get(0) + "\r\n" +  entries.get(1)
                		              + "\r\n" + entries.get(2) + "\r\n" + entries.get(3) + "\r\n" + "\r\n=======\r\n");
                    dao.save(entry);                   

               }

				
				return true;
				
			}
			catch (Exception e) 
			{
				e.printStackTrace();    
		
			return false;

		}
		finally
		{
			// This runs on every path, including the early return and the exception path, so the
			// SNMP session is always released.
			if (snmpManager != null) snmpManager.destroy();
		}

	}
	
	
	@Override
	public SnmpResponse SetIngressCheck2Device(String inIp,SnmpProtocol inSnmp, Device device, int port, String value)
	{
		
		
		logger.debug("Enter V4 SetIngressCheck2Device method.");
		SnmpManager snmpManager = null;
		
		SnmpResponse snmpResponse = null;
		
        try {	
          logger.debug("==========SetIngressCheck2Device,Model Name=========" + device.getDeviceModel().getName() );
			
		     snmpManager = getSnmpMgt(inIp,inSnmp);			

             String strPort = String.valueOf(port);
		
		     // The port number is appended as the instance suffix, so port 7 writes to the
		     // ingress-check OID followed by ".7".
		     String strTmp = OID_VLAN_PORT_SETTING_INGRESSCHEDK + "." + strPort;
		
		     logger.debug("SNMP SetIngressCheck2Device" + strTmp + " " + value );
		
		     snmpResponse = snmpManager.set(strTmp, value, (byte) 1);
		
		    // An SNMP error does not throw. The response is returned, and the caller must check
		    // errorStatus itself.
		    if(snmpResponse.errorStatus!=0)    
		    {
		   	 logger.debug("SNMP SetIngressCheck2Device Error");
 		   	 snmpManager.destroy();
		   	 return snmpResponse;
		    }
			
			logger.debug("SNMP SetIngressCheck2Device OK");

			snmpManager.destroy();

			return snmpResponse;
			

		} catch (Exception e) {
						
			// If the exception happened before set returned, snmpResponse is still null, and null
			// is what the caller receives.
			if (snmpManager != null) snmpManager.destroy();
			return snmpResponse;

		}
		
     }

	
	@Override
	public SnmpResponse SetIsolation2Device(String inIp,SnmpProtocol inSnmp, Device device, int port, String value)
	{
		
		logger.debug("Enter V4 SetIsolation2Device method.");
		SnmpManager snmpManager = null;
		
		SnmpResponse snmpResponse = null;
		
        try {	

			
		     snmpManager = getSnmpMgt(inIp,inSnmp);			
		     
		     // The ingress-check write uses a fixed OID, but the isolation OID is looked up from
		     // the device model on each call.
		     String strPortIsolationState = mibManager.getOidByNameAndModel("portIsolationState",device.getDeviceModel().getName());		
		     		
		   
		     logger.debug("\r\n  getOidByNameAndModel,strPortIsolationState=======" + strPortIsolationState);
		     
		     

             String strPort = String.valueOf(port);
		
		     String strTmp = strPortIsolationState + "." + strPort;
		
		     // The value string is sent unchanged. Converting the caller's intent to the device's
		     // encoding is left to whoever supplies it.
		     snmpResponse = snmpManager.set(strTmp, value, (byte) 1);
		
		    if(snmpResponse.errorStatus!=0)    
		    {
 		   	 snmpManager.destroy();
		   	 return snmpResponse;
		    }

			snmpManager.destroy();

			return snmpResponse;
			

		} catch (Exception e) {
						
			// As in SetIngressCheck2Device, a failure before set completes returns null rather
			// than an error response.
			if (snmpManager != null) snmpManager.destroy();
			return snmpResponse;

		}
	}

	
	
	
	
}
