/*
 * Reads and writes RMON Ethernet history settings and samples on a device over SNMP, using the
 * history control table columns and the Ethernet history table columns held in the constant
 * arrays. Each public method opens its own session through getSnmpMgt from RmonUtil and destroys
 * it when done, so no SNMP state is kept between calls. Callers see ports as the interface index
 * minus the device's out-band count, and that count is added back when a rule is written. Sample
 * reads first find the lowest and highest sample index of a rule, then fetch each sample between
 * them and append a computed unicast count. Changes set the row status column around the value
 * writes and are recorded through RmonUtil.systemLog.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.rmon.RmonHistoryRule;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmonHistoryUtil extends RmonUtil {

	private static final Logger logger = LoggerFactory.getLogger(RmonHistoryUtil.class);
	static final String OID_RMON_HISTORY_INDEX = "1.3.6.1.2.1.16.2.1.1.1";
	static final String OID_RMON_HISTORY_DATASOURCE = "1.3.6.1.2.1.16.2.1.1.2";
	static final String OID_RMON_HISTORY_BREQUEST = "1.3.6.1.2.1.16.2.1.1.3";
	static final String OID_RMON_HISTORY_BGRANT = "1.3.6.1.2.1.16.2.1.1.4";
	static final String OID_RMON_HISTORY_INTERVAL = "1.3.6.1.2.1.16.2.1.1.5";
	static final String OID_RMON_HISTORY_OWNER = "1.3.6.1.2.1.16.2.1.1.6";
	static final String OID_RMON_HISTORY_STATUS = "1.3.6.1.2.1.16.2.1.1.7";

	/**
	 * Column order fixes the positions read back by getRmonHistoryRule and addRmonHistoryRule: 0
	 * index, 1 data source, 2 buckets requested, 3 buckets granted, 4 interval, 5 owner, 6 status.
	 */
	static final String[] OID_RMON_HISTORY_CONTROL_TABLE = {OID_RMON_HISTORY_INDEX, OID_RMON_HISTORY_DATASOURCE,
			OID_RMON_HISTORY_BREQUEST, OID_RMON_HISTORY_BGRANT, OID_RMON_HISTORY_INTERVAL,
			OID_RMON_HISTORY_OWNER, OID_RMON_HISTORY_STATUS};	

	static final String OID_RMON_HISTORY_TABLE_INDEX = "1.3.6.1.2.1.16.2.2.1.1";
	static final String OID_RMON_HISTORY_SAMPLE_INDEX = "1.3.6.1.2.1.16.2.2.1.2" ;
	static final String OID_RMON_HISTORY_INTERVAL_START = "1.3.6.1.2.1.16.2.2.1.3" ;
	static final String OID_RMON_HISTORY_DROPPED_EVENTS = "1.3.6.1.2.1.16.2.2.1.4" ;
	static final String OID_RMON_HISTORY_OCTETS = "1.3.6.1.2.1.16.2.2.1.5" ;
	static final String OID_RMON_HISTORY_TOTAL = "1.3.6.1.2.1.16.2.2.1.6" ;
	static final String OID_RMON_HISTORY_BROADCAST = "1.3.6.1.2.1.16.2.2.1.7" ;
	static final String OID_RMON_HISTORY_MULTICAST = "1.3.6.1.2.1.16.2.2.1.8" ;
	static final String OID_RMON_HISTORY_CRC_ALIGN_ERROR = "1.3.6.1.2.1.16.2.2.1.9" ;
	static final String OID_RMON_HISTORY_UNDERSIZE = "1.3.6.1.2.1.16.2.2.1.10" ;
	static final String OID_RMON_HISTORY_OVERSIZE = "1.3.6.1.2.1.16.2.2.1.11" ;
	static final String OID_RMON_HISTORY_UNDERSIZE_ERROR = "1.3.6.1.2.1.16.2.2.1.12" ;
	static final String OID_RMON_HISTORY_OVERSIZE_ERROR = "1.3.6.1.2.1.16.2.2.1.13" ;
	static final String OID_RMON_HISTORY_COLLISIONS = "1.3.6.1.2.1.16.2.2.1.14" ;
	static final String OID_RMON_HISTORY_UTILIZATION = "1.3.6.1.2.1.16.2.2.1.15" ; 
	
	/**
	 * Holds one label for each column of OID_RMON_HISTORY_TABLE in the same order, then three
	 * labels for the values the sample readers append to each row: unicast count, rule index and
	 * data source, at positions 15, 16 and 17.
	 */
	static final String[] OID_RMON_HISTORY_COUNTER_NAME = {"etherHistoryIndex","etherHistorySampleIndex",
										"etherHistoryIntervalStart","etherHistoryDropEvents", 
										"etherHistoryOctets","etherHistoryPkts",
										"etherHistoryBroadcastPkts","etherHistoryMulticastPkts",
										"etherHistoryCRCAlignErrors","etherHistoryUndersizePkts",
										"etherHistoryOversizePkts","etherHistoryFragments",
										"etherHistoryJabbers","etherHistoryCollisions","etherHistoryUtilization","ifUcastPkts","index","dataSource"};
	
	/**
	 * Positions in this array are the positions in each sample row, so 2 is the interval start, 5
	 * total packets, 6 broadcast and 7 multicast, as the sample readers use them.
	 */
	static final String[] OID_RMON_HISTORY_TABLE = {OID_RMON_HISTORY_TABLE_INDEX, OID_RMON_HISTORY_SAMPLE_INDEX,
			OID_RMON_HISTORY_INTERVAL_START, OID_RMON_HISTORY_DROPPED_EVENTS, OID_RMON_HISTORY_OCTETS, OID_RMON_HISTORY_TOTAL,		
			OID_RMON_HISTORY_BROADCAST, OID_RMON_HISTORY_MULTICAST, OID_RMON_HISTORY_CRC_ALIGN_ERROR,OID_RMON_HISTORY_UNDERSIZE,
			OID_RMON_HISTORY_OVERSIZE, OID_RMON_HISTORY_UNDERSIZE_ERROR, OID_RMON_HISTORY_OVERSIZE_ERROR, OID_RMON_HISTORY_COLLISIONS,
			OID_RMON_HISTORY_UTILIZATION};

	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the labels
	 * for every later caller.
	 */
	public static final String[] getRmonHistoryMibName(){
		return OID_RMON_HISTORY_COUNTER_NAME;
	}

	/**
	 * Walks the sample index column for this rule's index and returns the first value of the last
	 * row returned; with no rows, no session or any exception it returns 0. It opens and destroys
	 * its own session, separate from the one getMinSampleIndex uses.
	 */
	public static int getMaxSampleIndex(Device inDevice, RmonHistoryRule inBean){
		int inIndex =inBean.getIndex();
		String[] sampleIndexOID = new String[1];
		int sampleIndex=0;
		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				sampleIndexOID[0]=OID_RMON_HISTORY_SAMPLE_INDEX + "." + inIndex;
				List<List<String>> sampleIndexEntry = snmpManager.getTable(sampleIndexOID);
				if (sampleIndexEntry.size() > 0) {
					sampleIndex=Integer.valueOf(sampleIndexEntry.get(sampleIndexEntry.size()-1).get(0));
				}
				snmpManager.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sampleIndex;
	}

	/**
	 * Same walk as getMaxSampleIndex but takes the first row, giving the lower bound for the
	 * sample loops; 0 on no rows or failure.
	 */
	public static int getMinSampleIndex(Device inDevice, RmonHistoryRule inBean){
		int inIndex =inBean.getIndex();
		String[] sampleIndexOID = new String[1];
		int sampleIndex=0;
		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				sampleIndexOID[0]=OID_RMON_HISTORY_SAMPLE_INDEX + "." + inIndex;
				List<List<String>> sampleIndexEntry = snmpManager.getTable(sampleIndexOID);
				if (sampleIndexEntry.size() > 0) {
					sampleIndex=Integer.valueOf(sampleIndexEntry.get(0).get(0));
				}
				snmpManager.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sampleIndex;
	}

	/**
	 * Appends the rule index to every Ethernet history column, e.g. index 3 turns the octets
	 * column into 1.3.6.1.2.1.16.2.2.1.5.3, leaving the sample number to be supplied with
	 * getTableInstance.
	 */
	public static String[] getEthHistoryTableWithIndex(RmonHistoryRule inBean){
		int inIndex =inBean.getIndex();
		String[] etherHistroyTable = new String[OID_RMON_HISTORY_TABLE.length];
		for (int i = 0; i < OID_RMON_HISTORY_TABLE.length; i++) {
			etherHistroyTable[i] = OID_RMON_HISTORY_TABLE[i] + "." + inIndex;
		}
		return etherHistroyTable;
	}

	/**
	 * Collects each readable sample of the rule between the lowest and highest sample index, each
	 * row extended with unicast count, rule index and data source. The two bound lookups open
	 * their own sessions before this one. When both bounds are 0 the loop still runs once, for
	 * sample 0.
	 */
	public static List<List<String>> getRmonHistoryGraphData(Device inDevice, RmonHistoryRule inBean) {

		int inIndex =inBean.getIndex();
		// The data source must be a plain integer; otherwise the NumberFormatException reaches the
		// caller, since it is thrown outside the try block.
		int inDataSource = Integer.valueOf(inBean.getDataSource());
		int sampleMaxIndex=getMaxSampleIndex(inDevice, inBean);
		int sampleMinIndex=getMinSampleIndex(inDevice, inBean);
		String[] etherHistroyTable = getEthHistoryTableWithIndex(inBean);
		long iUnicastPkt=0;
		int uniCastPort=inDataSource;
		List<String> value = new ArrayList<String>();
		List<List<String>> entries = new ArrayList<List<String>>();

		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				try {
				for (int i = sampleMinIndex; i <= sampleMaxIndex; i++) {
					iUnicastPkt=0;
					value = snmpManager.getTableInstance(etherHistroyTable, i);
					// Rows are skipped when the interval start is empty or the total packet count
					// reads NO SUCH INSTANCE, so gaps between the bounds produce no output.
					if (value != null
							&& value.get(2) != null
							&& value.get(5) != null
							&& !value.get(2).isEmpty()
							&& value.get(5).toString().compareToIgnoreCase("NO SUCH INSTANCE") != 0) {
						// unicast = total - (broadcast + multicast)
						iUnicastPkt = Long.valueOf(value.get(5)).longValue() - 
								(Long.valueOf(value.get(6)).longValue()+ 
					             Long.valueOf(value.get(7)).longValue());
						// Example: total 1000, broadcast 30 and multicast 70 give a unicast count
						// of 900. The interval start is then replaced in place by
						// parseMillisecond's result, which is given the still-open session.
						value.set(2, parseMillisecond(value.get(2), inDevice, snmpManager));
						// The three appended values land at positions 15, 16 and 17, matching the
						// last three labels of OID_RMON_HISTORY_COUNTER_NAME.
						value.add(String.valueOf(iUnicastPkt));
						value.add(String.valueOf(inIndex));
						value.add(String.valueOf(inDataSource));
						entries.add(value);
					}
				}
				} finally {
					// Destroying in finally releases the session even when a non-numeric broadcast
					// or multicast count throws; the outer catch then returns the rows gathered
					// before that sample.
					snmpManager.destroy();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entries;
	}

	/**
	 * Performs the same sample walk and row building as getRmonHistoryGraphData, with the same
	 * skip rules and appended values, so a change to the row layout in one has to be repeated in
	 * the other for both to give the same rows.
	 */
	public static List<List<String>> getRmonHistoryTableData(Device inDevice, RmonHistoryRule inBean) {
		int inIndex =inBean.getIndex();
		int inDataSource = Integer.valueOf(inBean.getDataSource());
		int sampleMaxIndex=getMaxSampleIndex(inDevice, inBean);
		int sampleMinIndex=getMinSampleIndex(inDevice, inBean);
		String[] etherHistroyTable = getEthHistoryTableWithIndex(inBean);
		long iUnicastPkt=0;
		int uniCastPort=inDataSource;
		List<String> value = new ArrayList<String>();
		List<List<String>> entries = new ArrayList<List<String>>();

		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				try {
				for (int i = sampleMinIndex; i <= sampleMaxIndex; i++) {
					iUnicastPkt=0;
					value = snmpManager.getTableInstance(etherHistroyTable, i);
					if (value != null
							&& value.get(2) != null
							&& value.get(5) != null
							&& !value.get(2).isEmpty()
							&& value.get(5).toString().compareToIgnoreCase("NO SUCH INSTANCE") != 0) {
						// unicast = total - (broadcast + multicast)
						iUnicastPkt = Long.valueOf(value.get(5)).longValue() -
								(Long.valueOf(value.get(6)).longValue()+ 
					             Long.valueOf(value.get(7)).longValue());
						value.set(2, parseMillisecond(value.get(2), inDevice, snmpManager));
						value.add(String.valueOf(iUnicastPkt));
						value.add(String.valueOf(inIndex));
						value.add(String.valueOf(inDataSource));
						entries.add(value);
					}
				}
				} finally {
					snmpManager.destroy();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entries;
	}


	/**
	 * Reads every row of the history control table into rules tagged with the given device id. No
	 * session yields an empty list rather than null.
	 */
	public static List<RmonHistoryRule> getRmonHistoryRule(int inDeviceId, Device inDevice){
		List<RmonHistoryRule> ruleList = new ArrayList<RmonHistoryRule>();
		RmonHistoryRule entry = null;
		List<List<String>> entries = null;
		String strDataSource = "";
		int portNumber = 0;
		int outBandCount = 0;
		
		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				try {
				entries = snmpManager.getTable(OID_RMON_HISTORY_CONTROL_TABLE);
				// The out-band count is read once per call and applied to every row's data source.
				outBandCount = getOutBandCount(snmpManager, inDevice);
				for (List<String> eps : entries) {
					strDataSource = "";
					entry = new RmonHistoryRule();

					// index
					int index = Integer.valueOf(eps.get(0));
					entry.setIndex(index);

					// source
					strDataSource = eps.get(1);
					// Example: a data source of 1.3.6.1.2.1.2.2.1.1.5 with an out-band count of 2
					// becomes port 3. A data source with any other prefix is left unstripped and
					// fails the integer parse, which ends the whole read with null.
					strDataSource = strDataSource.replace("1.3.6.1.2.1.2.2.1.1.", "");
					portNumber = Integer.valueOf(strDataSource).intValue() - outBandCount;
					strDataSource = String.valueOf(portNumber);
					entry.setDataSource(strDataSource);
					
					// buckets requested
					entry.setBucketRequested(Integer.valueOf(eps.get(2)));

					// buckets granted
					entry.setBucketGranted(Integer.valueOf(eps.get(3)));

					// interval
					entry.setInterval(Integer.valueOf(eps.get(4)));

					// owner
					entry.setOwner(eps.get(5));

					// status
					entry.setStatus(Integer.valueOf(eps.get(6)));
					entry.setDeviceId(inDeviceId);
					ruleList.add(entry);
				}
				} finally {
					snmpManager.destroy();
				}
			}
		} catch (Exception e) {
			// On an exception null is returned, so the caller keeps its stored rules.
			ruleList = null;
			logger.warn("Fail to create snmp context for host: " + inDevice.getDeviceIp() + " : " + e.getMessage());
		}
		return ruleList;
	}

	/**
	 * Creates a new history row at the index getIndex picks, reads it back and returns it as a
	 * rule; the returned entry keeps its default values when getIndex gives -1, when any write is
	 * refused or when the read-back is empty.
	 */
	public static RmonHistoryRule addRmonHistoryRule(Device inDevice, RmonHistoryRule inBean){
		int iIndex = getIndex(inDevice, OID_RMON_HISTORY_INDEX);

		RmonHistoryRule entry = new RmonHistoryRule();
		SnmpResponse snmpResponse = null;
		int inDeviceId = inBean.getDeviceId();
		String inDataSource = inBean.getDataSource();
		String inOwner = inBean.getOwner();
		String inBRequested = String.valueOf(inBean.getBucketRequested());
	    String inInterval = String.valueOf(inBean.getInterval());
	    String strDataSourceIns = "";
	    int realDataSource=0;
	    int outBandCount=0;
	    
	    if (iIndex == -1) {
	    	return entry;
	    }
	    
	    String strIndex = "." + iIndex;
		String strDataSourceOID = OID_RMON_HISTORY_DATASOURCE + strIndex;
		String strBRequestOID = OID_RMON_HISTORY_BREQUEST + strIndex;
		String strIntervalOID = OID_RMON_HISTORY_INTERVAL + strIndex;
		String strOwnerOID = OID_RMON_HISTORY_OWNER + strIndex;
		String strStatusOID = OID_RMON_HISTORY_STATUS + strIndex;
	    
		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			try {
			outBandCount = getOutBandCount(snmpManager, inDevice);
			// The caller's port number is turned back into an interface index, e.g. port 3 with an
			// out-band count of 2 becomes 5, written as the data source value
			// 1.3.6.1.2.1.2.2.1.1.5.
			realDataSource = Integer.valueOf(inDataSource).intValue() + outBandCount;
			inDataSource= String.valueOf(realDataSource);
			strDataSourceIns = "1.3.6.1.2.1.2.2.1.1." + inDataSource;
			
		    // The row is requested first (status 2), filled in, then made valid (status 1); each
		    // write runs only if the previous one succeeded, so snmpResponse ends as the first
		    // refusal or the result of the final status write.
		    if (snmpManager != null) {
				//set row status to create request
				snmpResponse= snmpManager.set(strStatusOID, "2", (byte) 1);			
				//set datasource
				if (snmpResponse.errorStatus==0){
					snmpResponse=snmpManager.set(strDataSourceOID, strDataSourceIns, (byte) 7);
					if (snmpResponse.errorStatus==0){
						//set buckets requested
						snmpResponse = snmpManager.set(strBRequestOID, inBRequested, (byte) 1);					
						//set interval
						if (snmpResponse.errorStatus==0){
							snmpResponse = snmpManager.set(strIntervalOID, inInterval, (byte) 1);						
							//set owner
							if (snmpResponse.errorStatus==0){
								snmpResponse = snmpManager.set(strOwnerOID, inOwner, (byte) 2);									
								//set row status to valid
								if (snmpResponse.errorStatus==0){
									snmpResponse = snmpManager.set(strStatusOID, "1", (byte) 1);
								}
							}
						}
					}
				}
				
				//list entry with index
				if (snmpResponse.errorStatus==0){
					// Reads the new row back so the returned rule carries what the device holds,
					// such as buckets granted, and not only what was requested.
					List<String> value = snmpManager.getTableInstance(OID_RMON_HISTORY_CONTROL_TABLE, iIndex);	
					if (!value.isEmpty()){
						entry.setIndex(Integer.valueOf(value.get(0)));
						String strDataSource= "";
						strDataSource = value.get(1);
						strDataSource=strDataSource.replace("1.3.6.1.2.1.2.2.1.1.", "");
						strDataSource = String.valueOf(Integer.valueOf(strDataSource).intValue() - outBandCount);
						entry.setDataSource(strDataSource);
						
						//buckets requested
						entry.setBucketRequested(Integer.valueOf(value.get(2)));
						
						//buckets granted
						entry.setBucketGranted(Integer.valueOf(value.get(3)));
						
						//interval
						entry.setInterval(Integer.valueOf(value.get(4)));
						
						//owner
						entry.setOwner(value.get(5));
						
						//status
						entry.setStatus(Integer.valueOf(value.get(6)));	
						
						entry.setDeviceId(inDeviceId);
					}	
				}
				else{
					// Any refusal sets the half-built row's status to 4, invalid, which removes
					// it; the result of this write is not kept.
					snmpManager.set(strStatusOID, "4", (byte) 1);
				}		
			}
			} finally {
				if (snmpManager != null) {
					snmpManager.destroy();
				}
			}
		    // Logging runs after the session is destroyed and records the final error status;
		    // every history operation here logs model 1, and method 0 marks an add.
		    RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
		    log.setIndex(iIndex);
		    log.setDevice(inDevice);
			log.setLoginUser(inBean.getLoginUser());
			log.setResponse(snmpResponse.errorStatus);
			log.setModel(1);
			log.setMethod(0);
			RmonUtil.systemLog(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}

	/**
	 * Updates buckets requested, interval and owner of an existing row: status 3 first puts the
	 * row under creation, the values follow one by one while each succeeds, and the row ends valid
	 * only when the rule's status is 1. The data source is not written. Returns the last SNMP
	 * response, or null when no session could be made.
	 */
	public static SnmpResponse editRmonHistory(Device inDevice, RmonHistoryRule inBean){
		SnmpResponse snmpResponse=null;
		String strIndex = "." + inBean.getIndex();
		String strStatusOID = OID_RMON_HISTORY_STATUS + strIndex;
		String strBRequestOID = OID_RMON_HISTORY_BREQUEST + strIndex;
		String strIntervalOID = OID_RMON_HISTORY_INTERVAL + strIndex;
		String strOwnerOID = OID_RMON_HISTORY_OWNER + strIndex;
		String inBRequested = String.valueOf(inBean.getBucketRequested());
	    String inInterval = String.valueOf(inBean.getInterval());
	    String inOwner = inBean.getOwner();
	    int status = inBean.getStatus();
		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				//under create
				snmpResponse = snmpManager.set(strStatusOID, "3", (byte) 1);
				// A refused first write leaves the row untouched and that response is returned as
				// is.
				if (snmpResponse.errorStatus==0){
					//set buckets requested
					snmpResponse = snmpManager.set(strBRequestOID, inBRequested, (byte) 1);		
					if (snmpResponse.errorStatus==0){
						//set interval
						snmpResponse = snmpManager.set(strIntervalOID, inInterval, (byte) 1);		
						if (snmpResponse.errorStatus==0){
							//set owner
							snmpResponse = snmpManager.set(strOwnerOID, inOwner, (byte) 2);									
							if (snmpResponse.errorStatus==0){
								//under create or valid
								if(status==1){
									snmpResponse = snmpManager.set(strStatusOID, "1", (byte) 1);	
								}else{
									snmpResponse = snmpManager.set(strStatusOID, "3", (byte) 1);								
								}
							}
						}
					}
					// A refused value leaves the row under creation: a valid rule is made valid
					// again, with the values the device kept, and the refusal is still returned.
					if (snmpResponse.errorStatus != 0 && status == 1)
						snmpManager.set(strStatusOID, "1", (byte) 1);
				}
				snmpManager.destroy();
			}
			
			// Method 1 marks an edit in the log.
			RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
		    log.setIndex(inBean.getIndex());
		    log.setDevice(inDevice);
			log.setLoginUser(inBean.getLoginUser());
			log.setResponse(snmpResponse.errorStatus);
			log.setModel(1);
			log.setMethod(1);
			RmonUtil.systemLog(log);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return snmpResponse;
	}

	/**
	 * Deletes the rule by setting its status to 4, invalid, in a single write and logs it as
	 * method 2; returns null when no session could be made.
	 */
	public static SnmpResponse delRmonHistoryRule(Device inDevice, RmonHistoryRule inBean){
		int inIndex = inBean.getIndex();
		SnmpResponse snmpResponse = null;
		String strIndex = "." + inIndex;
		String strStatusOID = OID_RMON_HISTORY_STATUS + strIndex;
		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				snmpResponse = snmpManager.set(strStatusOID, "4", (byte) 1);
				snmpManager.destroy();
			}
			
			RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
		    log.setIndex(inBean.getIndex());
		    log.setDevice(inDevice);
			log.setLoginUser(inBean.getLoginUser());
			log.setResponse(snmpResponse.errorStatus);
			log.setModel(1);
			log.setMethod(2);
			RmonUtil.systemLog(log);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return snmpResponse;
	}

	/**
	 * Enabling sets the status to 1, valid, and logs method 3; disabling sets 3, under creation,
	 * and logs method 4. The current status is taken from the bean, not read from the device.
	 */
	public static SnmpResponse setRmonHistoryStatus(Device inDevice, RmonHistoryRule inBean, boolean inEnable) {
		int inIndex = inBean.getIndex();
		String currentStatus = String.valueOf(inBean.getStatus());
		SnmpResponse snmpResponse = null;
		String strIndex = "." + inIndex;
	    String strStatusOID = OID_RMON_HISTORY_STATUS + strIndex;
		// Nothing is sent and null is returned when the bean's status already matches the request:
		// enabling a rule with status 1, or disabling one with status 2 or 3.
		if (inEnable && currentStatus.equals("1")) {
			return snmpResponse;
		} else if (!inEnable && (currentStatus.equals("3") || currentStatus.equals("2"))) {
			return snmpResponse;
		}

		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			// The log is built before the session check so the method code can be set inside the
			// enable or disable branch.
			RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
			if (snmpManager != null) {
				if (inEnable) {
					snmpResponse = snmpManager.set(strStatusOID, "1", (byte) 1);
					log.setMethod(3);
				} else {
					snmpResponse = snmpManager.set(strStatusOID, "3", (byte) 1);
					log.setMethod(4);
				}
				snmpManager.destroy();
			}
			log.setIndex(inBean.getIndex());
		    log.setDevice(inDevice);
			log.setLoginUser(inBean.getLoginUser());
			log.setResponse(snmpResponse.errorStatus);
			log.setModel(1);
			RmonUtil.systemLog(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return snmpResponse;
	}
}
