/*
 * Static helpers for RMON configuration: open SNMP sessions to a device, choose a free RMON row
 * index, read interface and uptime data, decide firmware-dependent numbering offsets, probe
 * whether an RMON row can be created, format results as text for views, and write audit log
 * entries. The system log and MIB manager are injected through instance setters into static
 * fields, so an instance must be wired before getMibName, getOid or systemLog are called. Methods
 * handed an SnmpManager leave it open for the caller to destroy, while getIndex, getIfIndex and
 * the Device-only overloads open their own session and destroy it themselves.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.bean.mib.ViewResultItem;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmonUtil {
    
    /**
     * Carrier for systemLog: model selects one of the RMON_STATS..RMON_ALARM table names, method
     * selects one of the RMON_ADD..RMON_INACTIVATE actions, and a response of 0 picks the success
     * message key, any other value the failure key.
     */
    public static class RmonSysLog {
    	
    	private int index = 0;
    	
    	private int response = 0;
    	
    	private int model = 0;
    	
    	private int method = 0;
    	
    	private String loginUser;
    	
    	private Device device;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getResponse() {
			return response;
		}

		public void setResponse(int response) {
			this.response = response;
		}

		public int getModel() {
			return model;
		}

		public void setModel(int model) {
			this.model = model;
		}

		public int getMethod() {
			return method;
		}

		public void setMethod(int method) {
			this.method = method;
		}

		public String getLoginUser() {
			return loginUser;
		}

		public void setLoginUser(String loginUser) {
			this.loginUser = loginUser;
		}

		public Device getDevice() {
			return device;
		}

		public void setDevice(Device device) {
			this.device = device;
		}
    	
    	
    }
    
    private final static Logger logger = LoggerFactory.getLogger(RmonUtil.class);
    
    public static final String NO_SUCH_INSTANCE="NO SUCH INSTANCE";
    
    public static final boolean REAL_TIME=false;
    
    
    public static final int RMON_STATS = 0;
    public static final int RMON_HISTORY = 1;
    public static final int RMON_EVENT = 2;
    public static final int RMON_ALARM = 3;
    
    public static final int RMON_ADD = 0;
    public static final int RMON_EDIT = 1;
    public static final int RMON_DELETE = 2;
    public static final int RMON_ACTIVATE = 3;
    public static final int RMON_INACTIVATE = 4;
    
    /**
     * Row status codes kept as strings because they are sent as SNMP values; rmonCheck writes the
     * create-request and invalid codes as the literals "2" and "4".
     */
    public static final String STATUS_VALID = "1";
    
    public static final String STATUS_CREATE_REQUEST = "2";
    
    public static final String STATUS_UNDER_CREATION = "3";
    
    public static final String STATUS_INVALID = "4";
    
    
    public static final String STATUS_NO_RESP = "5";
    
    static final String EVENT_TYPE_NONE = "1";
    static final String EVENT_TYPE_L0G = "2";
    static final String EVENT_TYPE_TRAP = "3";
    static final String EVENT_TYPE_LOGNTRAP = "4";
    
    static final String OID_IFINDEX = "1.3.6.1.2.1.2.2.1.1";
    static final String OID_IFDESCR= "1.3.6.1.2.1.2.2.1.2";
    /**
     * Ends with a dot so that appending an interface number yields an ifIndex instance OID, e.g.
     * this prefix plus "3".
     */
    static final String DATASOURCE_CONSTANT= "1.3.6.1.2.1.2.2.1.1.";
    
    static final String OID_IN_UNICAST = "1.3.6.1.2.1.2.2.1.11";
    static final String OID_OUT_UNICAST = "1.3.6.1.2.1.2.2.1.17";
    
    static final String OID_RMON_EVENT_INDEX = "1.3.6.1.2.1.16.9.1.1.1";
    
    static final String OID_SYSTEM_UPTIME = "1.3.6.1.2.1.1.3";       //STATUS
    
    private static SystemLog systemLog;

    private static ConcurrentMap<String, SnmpManager> managerIndex = new ConcurrentHashMap<String, SnmpManager>();

    private static MibbleBrowserManagerService mibManager;
    
    /**
     * Instance setter that writes a static field, so the value is shared by every static method
     * and every caller once any instance is wired.
     */
    public void setSystemLog(SystemLog systemLog) {
		RmonUtil.systemLog = systemLog;
	}
    
    public SystemLog getSystemLog(){
        return systemLog;
    }
    
    public MibbleBrowserManagerService getMibManager() {
		return mibManager;
	}

	public void setMibManager(MibbleBrowserManagerService mibManager) {
		RmonUtil.mibManager = mibManager;
	}

	static String[] OID_SYSTEM_UPTIME_TABLE = {OID_SYSTEM_UPTIME};
    
    static String[] OID_RMON_EVENT_INDEX_TABLE = {OID_RMON_EVENT_INDEX};
    
    static String[] OID_IFDESCR_TABLE = {OID_IFDESCR};
    static String[] OID_IFINDEX_TABLE = {OID_IFINDEX};
    
    static String[] OID_UNICAST_TABLE = {OID_IN_UNICAST, OID_OUT_UNICAST};
    
    public static SnmpManager getSnmpMgt(String inIp, SnmpProtocol inSnmp){
    return DiscoverUtil.getSnmpManager(inIp,inSnmp);
    }
	

    /**
     * Builds text such as [{a:'1',b:'2'},{a:'3',b:'4'}] with unquoted keys and single-quoted
     * values, so the output is a JavaScript-style literal rather than strict JSON. A null or empty
     * list returns "". Each item's results are matched to names by position.
     */
    public static String generateJsonStr(String[] names, List<ViewResultItem> viewResults) {
	    StringBuffer str = new StringBuffer();

	    if(viewResults == null || viewResults.isEmpty()){
		return "";
	    }

	    str.append('[');
	    for(ViewResultItem item : viewResults){
	    	List<String> result = item.getResults();

		    str.append('{');	

		    // A row whose result count differs from names.length is emitted as an empty {}, with
		    // no fields.
		    if(names.length == result.size()){
		        for(int i=0;i<names.length;i++){
		            if(names[i].equals("etherHistoryUtilization")) {
		                double value = Double.valueOf(result.get(i));
		                // Utilization arrives scaled by 100, so "4550" becomes 45.5 and is written
		                // as '45.5'.
		                value = value/100;
		                String utilization = Double.toString(value);
		                str.append(names[i]).append(":'").append(utilization).append("',");
		            } else {
		                str.append(names[i]).append(":'").append(result.get(i)).append("',");
		            }
		        }
		        // Drops the trailing comma after the last field; it runs only inside the matching
		        // branch, so an empty {} is left untouched.
		        str.deleteCharAt(str.length()-1);
		    }
		    str.append('}').append(',');
	    }
	    // Removes the comma after the final object; the list is known to be non-empty here, so one
	    // always exists.
	    str.deleteCharAt(str.length()-1);
	    str.append(']');
	    return str.toString();
    }

    public static ViewResultItem getGraphViewResults(List<String> tableResponse) {

        // Stamps the row with the server's current local time, not with any time reported by the
        // device.
        String time = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");

        ViewResultItem item = new ViewResultItem();

        item.setResults(tableResponse);
        item.setTime(time);
        return item;
    }

    /**
     * Returns the smallest positive index not yet used in the column at inOID. It reads column 0
     * of each row, sorts the values and compares them with 1, 2, 3…; the first mismatch is the
     * gap. For example, 1,2,4 gives 3, and with no gap, 1,2,3 gives size+1 = 4. It returns -1 when
     * no SNMP manager can be obtained. On an exception it prints the stack trace and returns
     * whatever index holds, normally 0.
     */
    public static int getIndex (Device inDevice, String inOID){
	String[] strIndexOID = {inOID};
	int index=0;
	SnmpManager snmpManager = null;
	    try{
	    	snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			int current = 0;
			int controlGroup = 0;
			if(snmpManager != null){
				List<List<String>> entries = snmpManager.getTable(strIndexOID);
				if(entries.size() > 0){
				List<Integer> indexList = new ArrayList<Integer>();
					
				for(List<String> value : entries){
				
					indexList.add(Integer.valueOf(value.get(0)));
			
				}
			
				Collections.sort(indexList);			
			
				for(int i=0;i<indexList.size();i++){
				
					current = indexList.get(i);
					++controlGroup;
					if(current!=controlGroup){
						index = controlGroup;
						break;
					}
				}	
			
				}
			 // Also reached when the table is empty, which yields 1.
			 if(index==0){	
					index = entries.size()+1;			
				}
			
			 snmpManager.destroy();
			}else{
				index = -1;
			}
			
	    }catch(Exception e){
			e.printStackTrace();
			if(snmpManager != null) snmpManager.destroy();
	    }
	   
	    return index;
	}

    /**
     * Counts ifDescr entries containing "swp" and returns the sequence "1".."n", not the devices'
     * real ifIndex values. Three matching descriptions give ["1","2","3"]. On failure the list
     * holds whatever was collected so far.
     */
    public static List<String> getIfIndex (Device inDevice){
		List<String> table = new ArrayList<String>();
		int i=0;
		SnmpManager snmpManager = null;
	    try{
	    	snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if(snmpManager != null){				
				List<List<String>> entries = snmpManager.getTable(OID_IFDESCR_TABLE);				
					
				for(List<String> values : entries){					
					if(values.get(0).indexOf("swp")>=0){
						i++;								
						table.add(String.valueOf(i));
					}
				}
			
			
			snmpManager.destroy();
			}
			
	    }catch(Exception e){
			e.printStackTrace();
			if(snmpManager != null) snmpManager.destroy();
	    }
	   
	    return table;
	}
    
    /**
     * Converts a sysUpTime-relative TimeTicks value (hundredths of a second) into a wall-clock
     * string. It multiplies both values by 10 to get milliseconds and computes now − uptime +
     * event time. For example, an uptime of 360000 ticks (3600 s) and an input of 120000 ticks
     * (1200 s) give a time 2400 s ago. It returns "--" for a null manager, a non-positive input or
     * uptime, or any exception, including a non-numeric input or an empty uptime walk.
     */
    public static String parseMillisecond(String millisec, Device inDevice, SnmpManager snmpManager){
    	String notAvailable = "--";
    	
    	try 
    	{
    		Long lastTimeSent = Long.valueOf(millisec) * 10;
    		List<String> table = new ArrayList<String>();

		if(snmpManager != null)   
		  {
		    if (lastTimeSent>0)   
		    {
		  	
			    List<List<String>> entries = snmpManager.getTable(OID_SYSTEM_UPTIME_TABLE);
			    for(List<String> value : entries){
		    	  table.add(value.get(0));
			    } 
		  
			    // Only the first row of the uptime walk is used.
			    Long systemUpTime  = Long.valueOf(table.get(0))*10;               
			    if (systemUpTime > 0) 
			    {
				    Date currentTime = new Date();
				    Long baseTime = currentTime.getTime()-systemUpTime;
				    Long triggerTime = baseTime + lastTimeSent;
				    currentTime.setTime(triggerTime);
						
				    String compareTime = DateUtil.format(currentTime, "yyyy-MM-dd HH:mm:ss");
					
				    return compareTime;   
			    }
			    else 
			    {
			    	return notAvailable;
			    }  	  
			}
		}   
    	}
    	catch (Exception e) {
		e.printStackTrace();
		
        }
   	    return notAvailable;
    }
    
    /**
     * Both lookups delegate to the injected mibManager and need setMibManager to have run first.
     */
    public static String getMibName(String oid) {
		return mibManager.translateOidToName(oid);
	}
    
    public static String getOid(String oidName, String name) {
    	
    	return mibManager.getOidByNameAndModel(oidName, name);
    }
    
    /**
     * Return the offset between RMON and ifIndex numbering; 1 for firmware lower than 3.90 (except ES-2108PWR), else 0
     */
    public static int getRmonAndIfIndexDelta(Device inDevice, SnmpManager snmpManager){
    	int delta = 0;
    	
    	if(!chkWorkableVersion(inDevice, snmpManager)){  //lower than 3.90
			// Compared without regard to case; this model keeps offset 0 even on older firmware.
			if(inDevice.getDeviceModel().getName().compareToIgnoreCase("ES-2108PWR") == 0){
				delta = 0;
			}else{
				delta = 1;
			}
		}
    	
		return delta;
	}
    public static int getRmonAndIfIndexDelta(Device inDevice){
    	int delta = 0;
       // Opens its own session through RmonAlarmUtil and destroys it before returning; a null
       // manager is tolerated because the version check reads only the Device.
       SnmpManager snmpManager = RmonAlarmUtil.getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
    	
    	if(!chkWorkableVersion(inDevice, snmpManager)){  //lower than 3.90
			if(inDevice.getDeviceModel().getName().compareToIgnoreCase("ES-2108PWR") == 0){
				delta = 0;
			}else{
				delta = 1;
			}
		}
      if(snmpManager != null) snmpManager.destroy();
		return delta;
	}
    
    /**
     * Return whether the firmware version is positive
     */
	public static boolean chkFirmwareVersion(Device inDevice, SnmpManager snmpManager) {
		// True only when the parsed firmware is above 0; null or unparsable firmware counts as
		// 3.90 and passes.
		boolean chk = false;
		double ver = getFirmwareVersion(inDevice, snmpManager);
		
		if(ver > 0){
			chk = true;
		}
	
		return chk;
	}
	
	public static boolean chkWorkableVersion(Device inDevice, SnmpManager snmpManager){
		boolean chk = false;
		double ver = getFirmwareVersion(inDevice, snmpManager);
		 // A device of type "Others" is always workable whatever its firmware; otherwise the
		 // version must be at least 3.90. For example, "3.8" fails and "3.9" passes. getDeviceType
		 // must be non-null.
		 if(inDevice.getDeviceType().equals("Others")){
	            chk = true;
	        }
		else{ 
			 if(ver >= 3.90){
			chk = true;
			}
		}
		return chk;
	}
	
	public static boolean chkWorkableVersion(Device inDevice){
		boolean chk = false;
		 SnmpManager snmpManager = RmonAlarmUtil.getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
		double ver = getFirmwareVersion(inDevice, snmpManager);
		 if(inDevice.getDeviceType().equals("Others")){
	            chk = true;
	        }
		else{ 
			 if(ver >= 3.90){
			chk = true;
			}
		}
		if(snmpManager != null) snmpManager.destroy();
		return chk;
	}
	
	/**
	 * Get firmware Version
	 */
	public static double getFirmwareVersion(Device inDevice, SnmpManager snmpManager){
	    // The version is read from the Device's stored firmware string; the SnmpManager argument
	    // is not read. A null or non-numeric firmware defaults to 3.90, so such devices are
	    // treated as current.
	    Double version = -1d;  
	    
	    try {
		if(inDevice.getFirmware() != null){
			version = Double.parseDouble(inDevice.getFirmware());
		}else{
            version = 3.90d;
        }
	    } catch (final NumberFormatException nfe) {
		    version = 3.90d;
	    }
		return version;
	}
	    /**
	     * Check whether the RMON entry at the given OID and index can be read or created on the device
	     */
	    public static boolean rmonCheck(String inOid, Device inDevice, int inIndex){
		logger.debug("=========rmon Check===========");
		SnmpManager snmpManager = null;
		try{
		    if(inDevice == null || MapComponent.MapComponentStatus.online == null ||  inDevice.getDeviceStatus() != MapComponent.MapComponentStatus.online.ordinal()){
			    return false;
		    }
		    snmpManager =getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
		    boolean chk = chkFirmwareVersion(inDevice, snmpManager);
		    if(!chk){
		        return false;
		    }
		     String oid = inOid + "." + inIndex;
		     
		     
			if(snmpManager == null){
				return false;
			}
			
		       
			SnmpResponse response = snmpManager.get(oid);
				
			
		    // Error status 0 means the row instance already exists and can be read.
		    if (response.errorStatus == 0) {
		    	snmpManager.destroy();
	                return true;
	            }
	 
		    // Error status 5 is SNMP genErr; on any other error it tries to create the row with
		    // status "2" and then writes "4" to remove the probe row. It returns true once
		    // creation succeeds, whatever the delete returns.
		    if(response.errorStatus != 5){
		    	response = snmpManager.set(oid, "2", (byte) 1);
		    	if (response.errorStatus == 0) {
	                    //delete
	                    response = snmpManager.set(oid, "4", (byte)1);
	                    snmpManager.destroy();
	                    return true;
	            }
		    }
		    
		    snmpManager.destroy();
		    return false;
		} catch (Exception e) {
		    e.printStackTrace();
		    if(snmpManager != null) snmpManager.destroy();
		    return false;
		}
	    }
	    
	    /**
	     * Writes one audit entry unless loginUser is null. log.getDevice() and its model must be
	     * non-null. An unknown model leaves the table name empty.
	     */
	    public static void systemLog(RmonSysLog log){
	        
	        if (log.getLoginUser() == null) 
	            return;
	        
	        String strModel = "";
	        
	        switch (log.getModel()) {
	            case RMON_STATS:
	        	strModel = "STATISTICS";
	        	break;
	            case RMON_HISTORY:
	        	strModel = "HISTORY";
	        	break;
	            case RMON_EVENT:
	        	strModel = "EVENT";
	        	break;
	            case RMON_ALARM:
	        	strModel = "ALARM";
	        	break;
	            default:
	        	break;
	        }
	        
	        // Passed positionally to the localized message: model name, IP, index, table name,
	        // user.
	        String args[] = {
	        	       		log.getDevice().getDeviceModel().getName(),
	        	       		log.getDevice().getDeviceIp(),
	        	       		String.valueOf(log.getIndex()),
	        	       		strModel,
	        	    		log.getLoginUser()
	        	    };
	        
	        
	        
	        String strOk = "";
	        String strFail = "";
	        String strMethod = "";
	        
	        switch (log.getMethod()) {
	            case RMON_ADD:
	        	strOk = "rmon_add";
	        	strFail = "rmon_add_false";
	        	strMethod = "RMON Add";
	        	break;
	            case RMON_EDIT:
	        	strOk = "rmon_edit";
	        	strFail = "rmon_edit_false";
	        	strMethod = "RMON Edit";
	        	break;
	            case RMON_DELETE:
	        	strOk = "rmon_remove";
	        	strFail = "rmon_remove_false";
	        	strMethod = "RMON Remove";
	        	break;
	            case RMON_ACTIVATE:
	        	strOk = "rmon_activate";
	        	strFail = "rmon_activate_false";
	        	strMethod = "RMON Activate";
	        	break;
	            case RMON_INACTIVATE:
	        	strOk = "rmon_inactivate";
	        	strFail = "rmon_inactivate_false";
	        	strMethod = "RMON Deactivate";
	        	break;
	            default:
	        	break;
	        }
	        // An unknown method leaves both keys and the action label as empty strings, so the
	        // lookup uses "".
	        String msg = MessageI18NUtils.getMessage((log.getResponse() == 0) ? strOk : strFail, args);
	        systemLog.info("RMON Configuration", strMethod, msg);
	    }
	
	    /**
	     * Count interfaces with ifIndex of 10000 or more; 0 for firmware 3.90 and above
	     */
	    public static int getOutBandCount(SnmpManager snmpManager,Device inDevice){
	        List<String> table = new ArrayList<String>();
	        int outBandPortCount = 0;
	        try {
	            boolean is390 = chkWorkableVersion(inDevice, snmpManager);
	            if(snmpManager != null&& !is390){ 
		         List<List<String>> entries = snmpManager.getTable(OID_IFINDEX_TABLE);
		         for(List<String> values : entries){
		              if(Integer.valueOf(values.get(0))>=10000){
		                   outBandPortCount ++;
		              }	
		         }
	            }else{
        	        	return 0;
	            }
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return outBandPortCount;
	    }
	
	    /**
	     * Removes the cached manager keyed by IP and prints the remaining map size to standard
	     * output.
	     */
	    public static  void removeMagnagerIndex(String ip){
	        managerIndex.remove(ip);
	        System.out.println("manager ip remove ==>" + ip + " and Size ==>" + managerIndex.size());
	    }
    }
