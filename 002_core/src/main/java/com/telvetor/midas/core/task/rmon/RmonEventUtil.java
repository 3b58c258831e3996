/*
 * Drives a device's RMON event table and event log table over SNMP, and maps their rows onto
 * RmonEventRule and RmonEventLog beans. Every device call opens an SnmpManager through getSnmpMgt,
 * using the device's address and SNMP settings, and destroys it when done. Reads walk the column
 * OIDs below and take each row's values by column position. Add and edit write a status, then
 * description, type, community and owner, then a final status, stopping at the first refused SET.
 * Add, edit, delete and status change each build a RmonUtil.RmonSysLog with model 2 and a method
 * code from 0 to 4, and pass it to RmonUtil.systemLog.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.rmon.RmonAlarmRule;
import com.telvetor.midas.core.pojo.rmon.RmonEventLog;
import com.telvetor.midas.core.pojo.rmon.RmonEventRule;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmonEventUtil extends RmonUtil {

	private static final Logger logger = LoggerFactory.getLogger(RmonEventUtil.class);

	/**
	 * These are the event table's column OIDs. Each write appends "." plus the row index, e.g. row
	 * 5 of the status column is OID_RMON_EVENT_STATUS + ".5".
	 */
	static final String OID_RMON_EVENT_DESCRIPTION = "1.3.6.1.2.1.16.9.1.1.2";
	static final String OID_RMON_EVENT_TYPE = "1.3.6.1.2.1.16.9.1.1.3";
	static final String OID_RMON_EVENT_COMMUNITY = "1.3.6.1.2.1.16.9.1.1.4";
	static final String OID_RMON_EVENT_LAST_TIME_SENT = "1.3.6.1.2.1.16.9.1.1.5";
	static final String OID_RMON_EVENT_OWNER = "1.3.6.1.2.1.16.9.1.1.6";
	static final String OID_RMON_EVENT_STATUS = "1.3.6.1.2.1.16.9.1.1.7";

	/**
	 * Column order is a contract: getRmonEventRule and addRmonEventRule read values 0 to 6 as
	 * index, description, type, community, last time sent, owner and status, and
	 * OID_RMON_EVENT_TABLE_NAME lists the names in the same order.
	 */
	static final String[] OID_RMON_EVENT_TABLE = new String[]{
																"1.3.6.1.2.1.16.9.1.1.1", //
																OID_RMON_EVENT_DESCRIPTION,//
																OID_RMON_EVENT_TYPE, //
																OID_RMON_EVENT_COMMUNITY, //
																OID_RMON_EVENT_LAST_TIME_SENT, //
																OID_RMON_EVENT_OWNER, //
																OID_RMON_EVENT_STATUS,//
															};

	static final String[] OID_RMON_EVENT_TABLE_NAME  = new String[]{
															"eventIndex",//
															"eventDescription",//
															"eventType",//
															"eventCommunity",//
															"eventLastTimeSent",//
															"eventOwner", //
															"eventStatus"//
														};
	static final String OID_RMON_EVENTLOG_EVENTINDEX       = "1.3.6.1.2.1.16.9.2.1.1";
	static final String OID_RMON_EVENTLOG_LOGINDEX         = "1.3.6.1.2.1.16.9.2.1.2";
	static final String OID_RMON_EVENTLOG_LOGTIME         = "1.3.6.1.2.1.16.9.2.1.3";
	static final String OID_RMON_EVENTLOG_LOGDESCRIPTION         = "1.3.6.1.2.1.16.9.2.1.4";
	
	/**
	 * The log columns are listed in the order getRmonEventLog reads them: event index, log index,
	 * log time, description.
	 */
	static final String[] OID_RMON_EVENTLOG_TABLE = new String[] { //
			OID_RMON_EVENTLOG_EVENTINDEX, //
			OID_RMON_EVENTLOG_LOGINDEX, //
			OID_RMON_EVENTLOG_LOGTIME, //
			OID_RMON_EVENTLOG_LOGDESCRIPTION //
	};
	
	/**
	 * Returns the shared name array itself, so a caller that writes into it changes it for every
	 * later caller.
	 */
	public static final String[] getRmonEventMibName(){
		return OID_RMON_EVENT_TABLE_NAME;
	}
	
	/**
	 * Returns the first value of the last row found under the event log's logIndex column with
	 * inIndex, the event's index, appended. Returns 0 when there is no SNMP manager, when a row is
	 * empty, or on any exception.
	 */
	public static int getMaxLogIndex(Device inDevice, RmonEventRule inBean){
		int inIndex = inBean.getIndex();
		String[] sampleIndexOID = new String[1];
		int sampleIndex = 0;
		
		try {
			
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				// Suffixing the event index walks only that event's log rows, e.g. event 3 reads
				// the logIndex column plus ".3", and the last row returned supplies the result.
				sampleIndexOID[0] = OID_RMON_EVENTLOG_LOGINDEX+"."+inIndex;

				try {
				List<List<String>> sampleIndexEntry = snmpManager.getTable(sampleIndexOID);
				sampleIndex = Integer.valueOf(sampleIndexEntry.get(sampleIndexEntry.size()-1).get(0));
				
				} finally {
				snmpManager.destroy();
				}
			}

		} catch (Exception e) {		
			e.printStackTrace();
		}
		return sampleIndex;
	}
	/** Get device RMON event table
	 * @param inDeviceId device id
	 * @param inDevice device
	 * @return rule list for specific device
	 */
	public static List<RmonEventRule> getRmonEventRule(int inDeviceId, Device inDevice){
		List<RmonEventRule> ruleList = new ArrayList<RmonEventRule>();

		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				try {
				List<List<String>> entries = snmpManager.getTable(OID_RMON_EVENT_TABLE);

				// Builds one bean per table row, and every bean gets inDeviceId, which uiGetList
				// relies on when it reconciles stored rows. A device with no rows yields an empty
				// list, not null.
				for (List<String> values : entries) {
					RmonEventRule entry = new RmonEventRule();
					entry.setIndex(Integer.valueOf(values.get(0)));
					entry.setDescription(values.get(1));
					entry.setType(values.get(2));
					entry.setCommunity(values.get(3));
					entry.setLastTimeSent(parseMillisecond(values.get(4),inDevice,snmpManager));
					entry.setOwner(values.get(5));
					entry.setStatus(Integer.valueOf(values.get(6)));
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
	
	public static String[] getRmonEventLogTableWithIndex(int inIndex) {
		// Builds a per-event copy of the log columns, e.g. index 5 turns each column into column +
		// ".5", so the table walk stays inside that event's entries.
		String[] rmonEventLogTable = new String[OID_RMON_EVENTLOG_TABLE.length];
		for(int i=0; i< OID_RMON_EVENTLOG_TABLE.length; i++) {
			rmonEventLogTable[i] = OID_RMON_EVENTLOG_TABLE[i] + "."+ inIndex; 
		}
		return rmonEventLogTable;
	}
	
	public static List<RmonEventLog> getRmonEventLog(RmonAlarmRule bean, Device inDevice) {
		
		int risingEventIndex = bean.getRisingEventIndex();
		int fallingEventIndex = bean.getFallingEventIndex();
		
		List<RmonEventLog> ruleList = new ArrayList<RmonEventLog>();
		List<Integer> indexList = new ArrayList<Integer>();
		
		// Both alarm event indexes must be positive, or nothing is read and an empty list is
		// returned. Equal indexes are queried once so their log rows are not listed twice.
		if( risingEventIndex >0 && fallingEventIndex>0 ) {
			if( risingEventIndex == fallingEventIndex ) {
				indexList.add(risingEventIndex);
			}else {
				indexList.add(risingEventIndex);
				indexList.add(fallingEventIndex);
			}

			try {
				SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());

				if (snmpManager != null) {
					try {
					for (int i = 0; i < indexList.size(); i++) {
						List<List<String>> entries = snmpManager.getTable(getRmonEventLogTableWithIndex(indexList.get(i)));

						for (List<String> values : entries) {
							RmonEventLog entry = new RmonEventLog();
							String type = values.get(3);
							// A log row is kept only if its description names the alarm's
							// variable OID. It is then matched case-insensitively on RISING or
							// FALLING plus "HOLD = " and the matching threshold, e.g. threshold
							// 100 needs "HOLD = 100".
							if (!Pattern.compile(Pattern.quote(bean.getVariableOid()) + "(?!\\d)").matcher(type).find()) {
								continue;
							}

							// Upper-casing happens after the OID test, so RISING, FALLING and the
							// "HOLD = " thresholds match in any case, while the stored description
							// keeps the device's own text.
							type = type.toUpperCase();

							if (type.indexOf("RISING") >= 0) {
								// The (?!\d) lookahead stops prefix matches: a threshold of 10
								// does not accept a row reading "HOLD = 100", and the same guard
								// keeps one OID from matching a longer one.
								if (!Pattern.compile(Pattern.quote("HOLD = " + bean.getRisingThreshold()) + "(?!\\d)").matcher(type).find()) {
									continue;
								}
								type = "RISING";
							} else if (type.indexOf("FALLING") >= 0) {
								if (!Pattern.compile(Pattern.quote("HOLD = " + bean.getFallingThreshold()) + "(?!\\d)").matcher(type).find()) {
									continue;
								}
								type = "FALLING";
							} else {
								// Rows that name neither direction are kept without a threshold
								// test and are typed "Unknown".
								type = "Unknown";
							}

							entry.setType(type);
							entry.setEventIndex(Integer.valueOf(values.get(0)));
							entry.setLogIndex(Integer.valueOf(values.get(1)));
							entry.setLogTime(parseMillisecond(values.get(2),inDevice,snmpManager));
							entry.setVariable(bean.getVariable());
							entry.setLogDescription(values.get(3));
							ruleList.add(entry);
						}
					}

					} finally {
					snmpManager.destroy();
					}
				}
			} catch (Exception e) {
				// A failure partway through the walk returns the rows gathered so far instead of
				// throwing.
				e.printStackTrace();
			}

		}

		return ruleList;
	}

	public static RmonEventRule addRmonEventRule(Device inDevice, RmonEventRule inBean ){

		// getIndex picks the row index to create from the eventIndex column, and -1 returns a
		// blank rule before any SET is sent.
		int iIndex=getIndex(inDevice,"1.3.6.1.2.1.16.9.1.1.1");
		RmonEventRule entry = new RmonEventRule();

		int inDeviceId = inBean.getDeviceId();
		String inDescription = inBean.getDescription();
		String inType = inBean.getType();
		String inCommunity = inBean.getCommunity();
		String inOwner = inBean.getOwner();

		if (iIndex == -1) {
			return entry;
		}
		
		String strIndex = "."+ iIndex;
		String strDescriptionOID = OID_RMON_EVENT_DESCRIPTION + strIndex;
		String strTypeOID = OID_RMON_EVENT_TYPE + strIndex;
		String strCommunityOID = OID_RMON_EVENT_COMMUNITY + strIndex;
		String strOwnerOID = OID_RMON_EVENT_OWNER + strIndex;
		String strStatusOID = OID_RMON_EVENT_STATUS + strIndex;

		try {
			SnmpResponse snmpResponse = null;
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				
				try {
				// 1st, create row
				snmpResponse = snmpManager.set(strStatusOID, "2", (byte) 1);	// createAndWait
				// Each nested step runs only when the previous SET succeeded, so snmpResponse
				// holds the last SET sent, which is the first refusal if there was one.
				if (snmpResponse.errorStatus == 0) {
					// 2nd, set rule 		
					snmpResponse = snmpManager.set(strDescriptionOID, inDescription, (byte) 2);
					if (snmpResponse.errorStatus == 0) {
						snmpResponse = snmpManager.set(strTypeOID, inType, (byte) 1);
						if (snmpResponse.errorStatus == 0) {
							snmpResponse = snmpManager.set(strCommunityOID, inCommunity, (byte) 2);
							if (snmpResponse.errorStatus == 0) {
								snmpResponse = snmpManager.set(strOwnerOID, inOwner, (byte) 2);
								if (snmpResponse.errorStatus == 0) {
									// 3rd, activate 
									snmpResponse = snmpManager.set(strStatusOID, "1", (byte) 1);	//active
								}
							}
						}
					}
					
				} 

				// On success the new row is read back, so the returned bean shows what the device
				// stored. A refusal at any step removes the half-built row with status 4, and that
				// removal's response is what gets logged.
				if (snmpResponse.errorStatus == 0) {

					List<String> value = snmpManager.getTableInstance(OID_RMON_EVENT_TABLE, iIndex);

					if (!value.isEmpty()) {
						entry.setIndex(Integer.valueOf(value.get(0)));
						entry.setDescription(value.get(1));
						entry.setType(value.get(2));
						entry.setCommunity(value.get(3));
						// lastTimeSent is multiplied by 10 before formatting, e.g. 500 becomes
						// 5000; the read paths use parseMillisecond instead.
						entry.setLastTimeSent(DateUtil.getPeriodByTimeMillis(Long.valueOf(value.get(4))*10));
						entry.setOwner(value.get(5));
						entry.setStatus(Integer.valueOf(value.get(6)));
						entry.setDeviceId(inDeviceId);
					}
				} else {
					 // delete rule
					snmpResponse = snmpManager.set(strStatusOID, "4", (byte) 1);
				}

				} finally {
				snmpManager.destroy();
				}
			}
			
			RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
			log.setIndex(iIndex);
			log.setDevice(inDevice);
			log.setLoginUser(inBean.getLoginUser());					
			log.setResponse(snmpResponse.errorStatus);
			log.setModel(2);
			// Method code 0 marks an add; edit, delete, activate and inactivate use 1 to 4.
			log.setMethod(0);
			RmonUtil.systemLog(log);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return entry;
	}
	

	public static SnmpResponse editRmonEventRule(Device inDevice, RmonEventRule inBean ){

		SnmpResponse snmpResponse = null;

		String strIndex = "."+ inBean.getIndex();
		String strDescriptionOID = OID_RMON_EVENT_DESCRIPTION + strIndex;
		String strTypeOID = OID_RMON_EVENT_TYPE + strIndex;
		String strCommunityOID = OID_RMON_EVENT_COMMUNITY + strIndex;
		String strOwnerOID = OID_RMON_EVENT_OWNER + strIndex;
		String strStatusOID = OID_RMON_EVENT_STATUS + strIndex;


		String inDescription = inBean.getDescription();
		String inType = inBean.getType();
		String inCommunity = inBean.getCommunity();
		String inOwner = inBean.getOwner();
		int status = inBean.getStatus();


		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {

				// 1st, set the Event rule to notInService(3)	
				try {
				// The row is first set to status 3 so its columns can be rewritten. The final
				// status then follows the bean: 1 restores the row, and any other value leaves it
				// at 3.
				snmpResponse = snmpManager.set(strStatusOID, "3", (byte) 1);
				if (snmpResponse.errorStatus == 0) {

					// 2nd, set rule 		
					
					snmpResponse = snmpManager.set(strDescriptionOID, inDescription, (byte) 2);
					if (snmpResponse.errorStatus == 0) {
						snmpResponse = snmpManager.set(strTypeOID, inType, (byte) 1);
						if (snmpResponse.errorStatus == 0) {
							snmpResponse = snmpManager.set(strCommunityOID, inCommunity, (byte) 2);
							if (snmpResponse.errorStatus == 0) {
								snmpResponse = snmpManager.set(strOwnerOID, inOwner, (byte) 2);
								if (snmpResponse.errorStatus == 0) {
									if (status == 1) {
										snmpResponse = snmpManager.set(strStatusOID, "1", (byte) 1);	//active
									} else {
										snmpResponse = snmpManager.set(strStatusOID, "3", (byte) 1);	//notInService
									}
								}
							}
						}
					}
					// A refused value leaves the row under creation: a valid rule is made valid
					// again, with the values the device kept, and the refusal is still returned.
					if (snmpResponse.errorStatus != 0 && status == 1)
						snmpManager.set(strStatusOID, "1", (byte) 1);

				} 

				} finally {
				snmpManager.destroy();
				}
			}

			RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
			log.setIndex(inBean.getIndex());
			log.setDevice(inDevice);
			log.setLoginUser(inBean.getLoginUser());					
			log.setResponse(snmpResponse.errorStatus);
			log.setModel(2);
			log.setMethod(1);
			RmonUtil.systemLog(log);
			
		} catch (Exception e) {
			e.printStackTrace();
			// When a response exists it is marked with 7003, so callers that test errorStatus == 0
			// treat the edit as failed.
			if (snmpResponse != null) snmpResponse.errorStatus = 7003;
		}
		return snmpResponse;
	}
		
	public static SnmpResponse delRmonEventRule(Device inDevice, RmonEventRule inBean){
		
		int inIndex = inBean.getIndex();

		SnmpResponse snmpResponse = null;

		String strIndex = "."+ inIndex;
		String strStatusOID = OID_RMON_EVENT_STATUS + strIndex;

		try {

			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			if (snmpManager != null) {
				// Removal is a single SET of the status column to 4, and method code 2 is logged.
				snmpResponse = snmpManager.set(strStatusOID, "4", (byte) 1);
			
				snmpManager.destroy();
			}
			
			RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
			log.setIndex(inBean.getIndex());
			log.setDevice(inDevice);
			log.setLoginUser(inBean.getLoginUser());					
			log.setResponse(snmpResponse.errorStatus);
			log.setModel(2);
			log.setMethod(2);
			RmonUtil.systemLog(log);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return snmpResponse;
	}
	
	public static SnmpResponse setRmonEventStatus(Device inDevice, RmonEventRule inBean, boolean inEnable){
		int inIndex = inBean.getIndex();
		// The stored status, as text, decides whether any SET is needed. Enabling a rule already
		// at 1, or disabling one at 3 or 2, returns null without contacting the device, and
		// callers treat null as no change.
		String currentStatus = String.valueOf(inBean.getStatus());
		SnmpResponse snmpResponse = null;

		String strIndex = "."+ inIndex;
		String strStatusOID = OID_RMON_EVENT_STATUS + strIndex;
		
		// check status
		if( inEnable ) {
			if( currentStatus.equals("1")) {
				return snmpResponse;
			}
		}else {
			if(  currentStatus.equals("3") ||   currentStatus.equals("2")) {
				return snmpResponse;
			}
		}
		try {
			SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
			
			RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
			if (snmpManager != null) {
				// Enable writes 1 with method code 3, and disable writes 3 with method code 4.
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
			log.setModel(2);

			RmonUtil.systemLog(log);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return snmpResponse;
	}

}
