/*
 * Reads and changes the RMON alarm table on a network device over SNMP, using static helpers and
 * the constants declared here. Each operation opens an SnmpManager from the device address and
 * SNMP settings through getSnmpMgt, runs its gets or sets, and then releases the manager. Adding
 * and editing write the row's columns one at a time, each only after the previous write succeeded,
 * and bracket them with writes to the status column. Add, edit, delete and enable/disable then
 * pass the outcome to RmonUtil.systemLog with model 3 and method codes 0 to 4. The OID and name
 * arrays are parallel, and the row parsers rely on that column order.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.rmon.RmonAlarmRule;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RmonAlarmUtil Helper class to do all SNMP RMON( alarms ) related operations.
 */
public class RmonAlarmUtil extends RmonUtil {

    /** Logs to the logging console. */
    private static final Logger logger = LoggerFactory.getLogger(RmonAlarmUtil.class);

    /** Time stamp Pattern. */
    private static final String timePatterns = "yyyy-MM-dd hh:mm:ss";

    /**
     * Mibs MIB OID.
     */
    static final String OID_RMON_ALARM_INDEX = "1.3.6.1.2.1.16.3.1.1.1";

    /** OID_RMON_ALARM_INTERVAL.   **/
    static final String OID_RMON_ALARM_INTERVAL = "1.3.6.1.2.1.16.3.1.1.2";

    /** OID_RMON_ALARM_VARIABLE.   **/
    static final String OID_RMON_ALARM_VARIABLE = "1.3.6.1.2.1.16.3.1.1.3";

    /** OID_RMON_ALARM_SAMPLE_TYPE.  **/
    static final String OID_RMON_ALARM_SAMPLE_TYPE = "1.3.6.1.2.1.16.3.1.1.4";

    /** OID_RMON_ALARM_VALUE.    **/
    static final String OID_RMON_ALARM_VALUE = "1.3.6.1.2.1.16.3.1.1.5";

    /** OID_RMON_ALARM_STARTUP_ALARM.   **/
    static final String OID_RMON_ALARM_STARTUP_ALARM = "1.3.6.1.2.1.16.3.1.1.6";

    /** OID_RMON_ALARM_RISING_THRESHOLD.  **/
    static final String OID_RMON_ALARM_RISING_THRESHOLD = "1.3.6.1.2.1.16.3.1.1.7";

    /** OID_RMON_ALARM_FALLING_THRESHOLD.   **/
    static final String OID_RMON_ALARM_FALLING_THRESHOLD = "1.3.6.1.2.1.16.3.1.1.8";

    /** OID_RMON_ALARM_RISING_EVENT_INDEX.  **/
    static final String OID_RMON_ALARM_RISING_EVENT_INDEX = "1.3.6.1.2.1.16.3.1.1.9";

    /** OID_RMON_ALARM_FALLING_EVENT_INDEX. **/
    static final String OID_RMON_ALARM_FALLING_EVENT_INDEX = "1.3.6.1.2.1.16.3.1.1.10";

    /** OID_RMON_ALARM_OWNER. **/
    static final String OID_RMON_ALARM_OWNER = "1.3.6.1.2.1.16.3.1.1.11";

    /** OID_RMON_ALARM_STATUS. **/
    static final String OID_RMON_ALARM_STATUS = "1.3.6.1.2.1.16.3.1.1.12";

    /** OID_RMON_ALARM_TABLE. **/
    static final String[] OID_RMON_ALARM_TABLE = {
        OID_RMON_ALARM_INDEX,
        OID_RMON_ALARM_INTERVAL,
        OID_RMON_ALARM_VARIABLE,
        OID_RMON_ALARM_SAMPLE_TYPE,
        OID_RMON_ALARM_VALUE,
        OID_RMON_ALARM_STARTUP_ALARM,
        OID_RMON_ALARM_RISING_THRESHOLD,
        OID_RMON_ALARM_FALLING_THRESHOLD,
        OID_RMON_ALARM_RISING_EVENT_INDEX,
        OID_RMON_ALARM_FALLING_EVENT_INDEX,
        OID_RMON_ALARM_OWNER,
        OID_RMON_ALARM_STATUS
    };

    /** OID_RMON_ALARM_TABLE_NAME.  **/
    static final String[] OID_RMON_ALARM_TABLE_NAME = {
        "alarmIndex",
        "alarmInterval",
        "alarmVariable",
        "alarmSampleType",
        "alarmValue",
        "alarmStartupAlarm",
        "alarmRisingThreshold",
        "alarmFallingThreshold",
        "alarmRisingEventIndex",
        "alarmFallingEventIndex",
        "alarmOwner",
        "alarmStatus"
    };

    /**
     * To get the OID_RMON_ALARM_TABLE_NAME.
     * @return the alarm table MIB names.
     */
    public static final String[] getRmonAlarmMibName() {
        // Returns the shared static array itself, so anything a caller writes into it changes the
        // names seen by every later caller.
        return OID_RMON_ALARM_TABLE_NAME;
    }

    /**
     * To get Rmon event index from agent.
     * @param inDevice the device details
     * @return the event index table
     */
    public static List<String> getEventIndex(Device inDevice) {
        // Starts empty, so a missing manager or any failure during the walk yields an empty list
        // rather than null.
        List<String> table = new ArrayList<String>();
        try {
            SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            if (snmpManager != null) {
                // Only the first value of each row is kept as the event index, so the result holds
                // one entry per row of the event table.
                List<List<String>> entries = snmpManager.getTable(OID_RMON_EVENT_INDEX_TABLE);
                for (List<String> values : entries) {
                    table.add(values.get(0));
                }
                snmpManager.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return table;
    }

    /**
     * To get Rmon max alarm log index from agent.
     * @param inDevice the device information
     * @param inBean the RmonAlarmRule bean
     * @return the max alarm log index
     */
    public static int getMaxLogIndex(Device inDevice, RmonAlarmRule inBean) {
        // The rule's own index narrows the walk to a single instance of alarmIndex; for example,
        // index 5 walks "1.3.6.1.2.1.16.3.1.1.1.5".
        int inIndex = inBean.getIndex();
        String[] sampleIndexOID = new String[1];
        int sampleIndex = 0;
        SnmpManager snmpManager = null;
        try {
            snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            if (snmpManager != null) {
                sampleIndexOID[0] = OID_RMON_ALARM_INDEX + "." + inIndex;
                List<List<String>> sampleIndexEntry = snmpManager.getTable(sampleIndexOID);
                // Takes the first value of the last row returned. If the walk returns no rows,
                // get(-1) throws, and the method falls through to return 0, the same result as
                // when no manager could be created.
                sampleIndex = Integer.valueOf(sampleIndexEntry.get(sampleIndexEntry.size() - 1).get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the walk threw, so the manager is released on both paths.
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
        return sampleIndex;
    }

    /**
     * To get Rmon Alarm MIB with index.
     * @param inBean the specific RmonAlarmRule
     * @return the Rmon Alarm MIB table. (String[])
     */
    public static String[] getRmonAlarmTableWithIndex(RmonAlarmRule inBean) {
        // Only builds OIDs and sends no SNMP traffic. For index 7 the result runs from
        // "1.3.6.1.2.1.16.3.1.1.1.7" to "1.3.6.1.2.1.16.3.1.1.12.7", and position i still matches
        // OID_RMON_ALARM_TABLE_NAME[i].
        int inIndex = inBean.getIndex();
        String[] rmonAlarmTable = new String[OID_RMON_ALARM_TABLE.length];
        for (int i = 0; i < OID_RMON_ALARM_TABLE.length; i++) {
            rmonAlarmTable[i] = OID_RMON_ALARM_TABLE[i] + "." + inIndex;
        }
        return rmonAlarmTable;
    }

    /**
     * to get all of the RmonAlarmRules of the given specific device from Agent.
     * @param inDeviceId the device database primary key
     * @param inDevice the device information
     * @return the RmonAlarmRule records
     */
    public static List<RmonAlarmRule> getRmonAlarmRule(int inDeviceId, Device inDevice) {
        SnmpManager snmpManager = null;
        // An empty list means the agent returned no rows or no manager was available. Null is set
        // only in the catch below, so callers can tell a failed read from a device without rules.
        List<RmonAlarmRule> ruleList = new ArrayList<RmonAlarmRule>();
        try {
            snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            if (snmpManager != null) {
                List<List<String>> entries = snmpManager.getTable(OID_RMON_ALARM_TABLE);
                for (List<String> values : entries) {
                    RmonAlarmRule entry = new RmonAlarmRule();
                    // Row values are read by position in OID_RMON_ALARM_TABLE order, so position 2
                    // is alarmVariable and position 11 is alarmStatus.
                    String variableOid = values.get(2);
                    int varLeng = variableOid.length();
                    // Splits the variable OID at its last dot. For "1.3.6.1.2.1.2.2.1.10.3", the
                    // data source becomes "3" and getMibName receives "1.3.6.1.2.1.2.2.1.10". An
                    // OID without a dot makes substring(0, -1) throw, which ends the whole walk.
                    int index = variableOid.lastIndexOf(".");
                    String strDataSource = variableOid.substring(index + 1, varLeng);
                    String strVariableOid = variableOid.substring(0, index);
                    String strVariableName = getMibName(strVariableOid);
                    // A non-numeric value here or in the later columns throws and ends the walk.
                    // The walk then returns null, so the caller keeps its stored rules.
                    entry.setIndex(Integer.valueOf(values.get(0)));
                    entry.setInterval(Integer.valueOf(values.get(1)));
                    // The variable is stored as the MIB name plus the data-source suffix, while
                    // variableOid keeps the raw OID exactly as the agent reported it.
                    entry.setVariable(strVariableName + "." + strDataSource);
                    entry.setVariableName(strVariableName);
                    entry.setVariableOid(variableOid);
                    entry.setDataSource(strDataSource);
                    entry.setSampleType(Integer.valueOf(values.get(3)));
                    entry.setValue(Integer.valueOf(values.get(4)));
                    entry.setStartupAlarm(Integer.valueOf(values.get(5)));
                    entry.setRisingThreshold(Integer.valueOf(values.get(6)));
                    entry.setFallingThreshold(Integer.valueOf(values.get(7)));
                    entry.setRisingEventIndex(Integer.valueOf(values.get(8)));
                    entry.setFallingEventIndex(Integer.valueOf(values.get(9)));
                    entry.setOwner(values.get(10));
                    entry.setStatus(Integer.valueOf(values.get(11)));
                    // The device id comes from the argument, not the agent, so every rule from one
                    // walk carries the same id.
                    entry.setDeviceId(inDeviceId);
                    ruleList.add(entry);
                }
            }
        } catch (Exception e) {
            ruleList = null;
            logger.warn("Fail to create snmp context for host: "
                    + inDevice.getDeviceIp() + " : " + e.getMessage());
        } finally {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
        return ruleList;
    }

    /**
     * Add new Rule.
     * @param inDevice the device details
     * @param inBean the RmonAlarmRule bean
     * @return the add result (RmonAlarmRule)
     */
    public static RmonAlarmRule addRmonAlarmRule(Device inDevice, RmonAlarmRule inBean) {
        // This empty bean is returned unchanged on every early exit and on a failed write, so
        // callers detect failure by its fields still holding their defaults.
        RmonAlarmRule entry = new RmonAlarmRule();
        // The variable name is resolved to an OID per device model; an empty or missing result
        // stops the add before any SNMP traffic.
        String inVariableOid = getOid(inBean.getVariableName(),
                inDevice.getDeviceModel().getName());
        if (inVariableOid == null || inVariableOid.length() == 0) {
            return entry;
        }
        // getIndex picks the row index for the new rule; -1 also stops the add before anything is
        // written to the device.
        int iIndex = getIndex(inDevice, OID_RMON_ALARM_INDEX);
        if (iIndex == -1) {
            return entry;
        }
        int inDeviceId = inBean.getDeviceId();
        String inDataSource = inBean.getDataSource();
        String inInterval = String.valueOf(inBean.getInterval());
        // The value written to alarmVariable is the resolved OID plus the data source, for example
        // a base OID followed by ".3".
        String inVariable = inVariableOid + "." + inDataSource;
        String inSampleType = String.valueOf(inBean.getSampleType());
        String inStartupAlarm = String.valueOf(inBean.getStartupAlarm());
        String inRisingThreshold = String.valueOf(inBean.getRisingThreshold());
        String inFallingThreshold = String.valueOf(inBean.getFallingThreshold());
        String inRisingEventIndex = String.valueOf(inBean.getRisingEventIndex());
        String inFallingEventIndex = String.valueOf(inBean.getFallingEventIndex());
        String inOwner = inBean.getOwner();
        // Set the appropriate index.
        String strIndex = "." + iIndex;
        // To create string OIDs for the row containing zyx_rmonAlarm_index.
        String strIntervalOID = OID_RMON_ALARM_INTERVAL + strIndex;
        // All column OIDs end with the same chosen index, so every write below targets the one new
        // row.
        String strVariableOID = OID_RMON_ALARM_VARIABLE + strIndex;
        String strSampleTypeOID = OID_RMON_ALARM_SAMPLE_TYPE + strIndex;
        String strStartupAlarmOID = OID_RMON_ALARM_STARTUP_ALARM + strIndex;
        String strRisingThresholdOID = OID_RMON_ALARM_RISING_THRESHOLD + strIndex;
        String strFallingThresholdOID = OID_RMON_ALARM_FALLING_THRESHOLD + strIndex;
        String strRisingEventIndexOID = OID_RMON_ALARM_RISING_EVENT_INDEX + strIndex;
        String strFallingEventIndexOID = OID_RMON_ALARM_FALLING_EVENT_INDEX + strIndex;
        String strOwnerOID = OID_RMON_ALARM_OWNER + strIndex;
        String strStatusOID = OID_RMON_ALARM_STATUS + strIndex;
        SnmpManager snmpManager = null;
        try {
            SnmpResponse snmpResponse = null;
            snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            if (snmpManager != null) {
                // Opens the row by writing 2 (createRequest in RMON EntryStatus) to its status
                // column before any other column. Each later write runs only if the one before it
                // returned errorStatus 0.
                snmpResponse = snmpManager.set(strStatusOID, "2",
                        (byte) 1);
                if (snmpResponse.errorStatus == 0) {
                    snmpResponse = snmpManager.set(strIntervalOID, inInterval,
                        (byte) 1);
                    if (snmpResponse.errorStatus == 0) {
                        snmpResponse = snmpManager.set(strVariableOID, inVariable,
                                (byte) 7);
                        if (snmpResponse.errorStatus == 0) {
                            snmpResponse = snmpManager.set(strSampleTypeOID, inSampleType,
                                    (byte) 1);
                            if (snmpResponse.errorStatus == 0) {
                                snmpResponse = snmpManager.set(strStartupAlarmOID, inStartupAlarm,
                                        (byte) 1);
                                if (snmpResponse.errorStatus == 0) {
                                    snmpResponse = snmpManager.set(strRisingThresholdOID, inRisingThreshold,
                                            (byte) 1);
                                    if (snmpResponse.errorStatus == 0) {
                                        snmpResponse = snmpManager.set(strFallingThresholdOID, inFallingThreshold,
                                                (byte) 1);
                                        if (snmpResponse.errorStatus == 0) {
                                            snmpResponse = snmpManager.set(strRisingEventIndexOID, inRisingEventIndex,
                                                    (byte) 1);
                                            if (snmpResponse.errorStatus == 0) {
                                                snmpResponse = snmpManager.set(strFallingEventIndexOID, inFallingEventIndex,
                                                        (byte) 1);
                                                if (snmpResponse.errorStatus == 0) {
                                                    snmpResponse = snmpManager.set(strOwnerOID, inOwner,
                                                            (byte) 2);
                                                    if (snmpResponse.errorStatus == 0) {
                                                        // The final write sets the status to 1 (valid),
                                                        // which activates the rule only after every column
                                                        // was accepted.
                                                        snmpResponse = snmpManager.set(strStatusOID, "1",
                                                                (byte) 1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // snmpResponse holds the last write attempted, so a failure at any step in the
                // chain reaches this check with its nonzero errorStatus.
                if (snmpResponse.errorStatus == 0) {
                    // Reads the new row back from the agent, so the returned bean shows the values
                    // the device stored rather than the request values.
                    List<String> value = snmpManager.getTableInstance(OID_RMON_ALARM_TABLE, iIndex);
                    // An empty read-back leaves the bean at its defaults, even though the row was
                    // created on the device.
                    if (!value.isEmpty()) {
                        entry.setIndex(Integer.valueOf(value.get(0)));
                        entry.setInterval(Integer.valueOf(value.get(1)));
                        // Here the variable is the raw OID string from the agent, not the
                        // name-plus-suffix form that getRmonAlarmRule builds.
                        entry.setVariable(value.get(2));
                        entry.setSampleType(Integer.valueOf(value.get(3)));
                        entry.setValue(Integer.valueOf(value.get(4)));
                        entry.setStartupAlarm(Integer.valueOf(value.get(5)));
                        entry.setRisingThreshold(Integer.valueOf(value.get(6)));
                        entry.setFallingThreshold(Integer.valueOf(value.get(7)));
                        entry.setRisingEventIndex(Integer.valueOf(value.get(8)));
                        entry.setFallingEventIndex(Integer.valueOf(value.get(9)));
                        entry.setOwner(value.get(10));
                        entry.setStatus(Integer.valueOf(value.get(11)));
                        entry.setDataSource(inDataSource);
                        // variableName receives the resolved OID, and dataSource keeps the
                        // caller's value because the read-back does not split the variable.
                        entry.setVariableName(inVariableOid);
                        entry.setDeviceId(inDeviceId);
                    }
                } else {
                    // Remove the partly created row.
                    snmpManager.set(strStatusOID, "4",
                            (byte) 1);
                }
            }

            RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
            log.setIndex(iIndex);
            log.setDevice(inDevice);
            log.setLoginUser(inBean.getLoginUser());
            // The logged response is the errorStatus of the last write in the chain, which is the
            // failed step when one failed.
            log.setResponse(snmpResponse.errorStatus);
            // Model 3 and method 0 label the log record as an alarm add. Edit uses method 1,
            // delete 2, enable 3 and disable 4.
            log.setModel(3);
            log.setMethod(0);
            RmonUtil.systemLog(log);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
        return entry;
    }

    /**
     * Edit Rule.
     * @param inDevice the device details
     * @param inBean the RmonAlarmRule bean
     * @return the edit result (SnmpResponse)
     */
    public static SnmpResponse editRmonAlarmRule(Device inDevice, RmonAlarmRule inBean) {
        logger.debug("====================AlarmUtil.editRmonAlarmRule Begin===================");
        SnmpResponse snmpResponse = null;

        // Returns null without any SNMP traffic when the variable cannot be resolved for this
        // device model.
        String inVariableOid = getOid(inBean.getVariableName(), inDevice.getDeviceModel().getName());
        if (inVariableOid == null || inVariableOid.length() == 0) {
            return snmpResponse;
        }
        // Set the appropriate index.
        String strIndex = "." + inBean.getIndex();
        String inDataSource = inBean.getDataSource();
        String inInterval = String.valueOf(inBean.getInterval());
        String inVariable = inVariableOid + "." + inDataSource;
        String inSampleType = String.valueOf(inBean.getSampleType());
        String inStartupAlarm = String.valueOf(inBean.getStartupAlarm());
        String inRisingThreshold = String.valueOf(inBean.getRisingThreshold());
        String inFallingThreshold = String.valueOf(inBean.getFallingThreshold());
        String inRisingEventIndex = String.valueOf(inBean.getRisingEventIndex());
        String inFallingEventIndex = String.valueOf(inBean.getFallingEventIndex());
        String inOwner = inBean.getOwner();
        // The requested final status: 1 leaves the rule valid after the edit, and any other value
        // leaves the row at 3.
        int status = inBean.getStatus();

        // To create string OIDs for the row containing zyx_rmonAlarm_index.
        String strIntervalOID = OID_RMON_ALARM_INTERVAL + strIndex;
        String strVariableOID = OID_RMON_ALARM_VARIABLE + strIndex;
        String strSampleTypeOID = OID_RMON_ALARM_SAMPLE_TYPE + strIndex;
        String strStartupAlarmOID = OID_RMON_ALARM_STARTUP_ALARM + strIndex;
        String strRisingThresholdOID = OID_RMON_ALARM_RISING_THRESHOLD + strIndex;
        String strFallingThresholdOID = OID_RMON_ALARM_FALLING_THRESHOLD + strIndex;
        String strRisingEventIndexOID = OID_RMON_ALARM_RISING_EVENT_INDEX + strIndex;
        String strFallingEventIndexOID = OID_RMON_ALARM_FALLING_EVENT_INDEX + strIndex;
        String strOwnerOID = OID_RMON_ALARM_OWNER + strIndex;
        String strStatusOID = OID_RMON_ALARM_STATUS + strIndex;
        SnmpManager snmpManager = null;
        // Created outside both try blocks, so an exception thrown while creating the manager
        // reaches the caller directly.
        snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());

        // Any failure, including one while reporting an error, ends with the current response.
        try {
            try {
                if (snmpManager != null) {
                    // Moves the row to 3 (underCreation) before the columns are rewritten. The
                    // value chosen from status then decides whether it ends valid again or stays
                    // at 3.
                    snmpResponse = snmpManager.set(strStatusOID, "3",
                            (byte) 1);
                    if (snmpResponse.errorStatus == 0) {
                        snmpResponse = snmpManager.set(strIntervalOID, inInterval,
                                (byte) 1);
                        if (snmpResponse.errorStatus == 0) {
                            snmpResponse = snmpManager.set(strVariableOID, inVariable,
                                    (byte) 7);
                            if (snmpResponse.errorStatus == 0) {
                                snmpResponse = snmpManager.set(strSampleTypeOID, inSampleType,
                                        (byte) 1);
                                if (snmpResponse.errorStatus == 0) {
                                    snmpResponse = snmpManager.set(strStartupAlarmOID, inStartupAlarm,
                                            (byte) 1);
                                    if (snmpResponse.errorStatus == 0) {
                                        snmpResponse = snmpManager.set(strRisingThresholdOID, inRisingThreshold,
                                                (byte) 1);
                                        if (snmpResponse.errorStatus == 0) {
                                            snmpResponse = snmpManager.set(strFallingThresholdOID, inFallingThreshold,
                                                    (byte) 1);
                                            if (snmpResponse.errorStatus == 0) {
                                                snmpResponse = snmpManager.set(strRisingEventIndexOID, inRisingEventIndex,
                                                        (byte) 1);
                                                if (snmpResponse.errorStatus == 0) {
                                                    snmpResponse = snmpManager.set(strFallingEventIndexOID, inFallingEventIndex,
                                                            (byte) 1);
                                                    if (snmpResponse.errorStatus == 0) {
                                                        snmpResponse = snmpManager.set(strOwnerOID, inOwner,
                                                                (byte) 2);
                                                        if (snmpResponse.errorStatus == 0) {
                                                            // Only a requested status of 1 reactivates the row;
                                                            // every other value writes 3 again, so the rule
                                                            // stays inactive.
                                                            if (status == 1) {
                                                                snmpResponse = snmpManager.set(strStatusOID, "1",
                                                                        (byte) 1);
                                                            } else {
                                                                snmpResponse = snmpManager.set(strStatusOID, "3",
                                                                        (byte) 1);
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A refused value leaves the row under creation: a valid rule is made
                        // valid again, with the values the device kept, and the refusal is still
                        // returned.
                        if (snmpResponse.errorStatus != 0 && status == 1)
                            snmpManager.set(strStatusOID, "1", (byte) 1);
                    }
                }

                // Logging runs whether or not a manager was created; snmpResponse is null in that
                // case, which sends control to the catch blocks.
                RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
                log.setIndex(inBean.getIndex());
                log.setDevice(inDevice);
                log.setLoginUser(inBean.getLoginUser());
                log.setResponse(snmpResponse.errorStatus);
                log.setModel(3);
                log.setMethod(1);
                RmonUtil.systemLog(log);
                logger.debug("====================AlarmUtil.editRmonAlarmRule End===================");
            } catch (SnmpException e) {
                logger.error("SnmpException Error : " + e.getMessage());
                // 7003 is written into the current response object to mark an exception. When
                // snmpResponse is still null, this assignment throws too, and the outer catch
                // returns null.
                snmpResponse.errorStatus = 7003;
            } catch (Exception e) {
                logger.error("SnmpException Error : " + e.getMessage());
                snmpResponse.errorStatus = 7003;
            } finally {
                // The manager is released here before the outer catch runs, so it is freed even
                // when error reporting fails.
                DiscoverUtil.destroySnmpManager(snmpManager);
            }
        } catch (Throwable e) {
            return snmpResponse;
        }
        return snmpResponse;
    }

    /**
     * Delete Rule.
     * @param inDevice the device details
     * @param inBean the RmonAlarmRule bean
     * @return the delete result (SnmpResponse)
     */
    public static SnmpResponse delRmonAlarmRule(Device inDevice, RmonAlarmRule inBean) {
        int inIndex = inBean.getIndex();
        SnmpResponse snmpResponse = null;
        // For index 4 the status OID is "1.3.6.1.2.1.16.3.1.1.12.4".
        String strIndex = "." + inIndex;
        String strStatusOID = OID_RMON_ALARM_STATUS + strIndex;
        try {
            SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            if (snmpManager != null) {
                // Delete is a single write of 4 (invalid) to the status column; the returned
                // response is that write's result, or null when no manager was available.
                snmpResponse = snmpManager.set(strStatusOID, "4", (byte) 1);
                // Reached only when the write did not throw.
                snmpManager.destroy();
            }

            RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
            log.setIndex(inBean.getIndex());
            log.setDevice(inDevice);
            log.setLoginUser(inBean.getLoginUser());
            // With no manager, snmpResponse is null here and the log call throws, so no log record
            // is written and null is returned.
            log.setResponse(snmpResponse.errorStatus);
            log.setModel(3);
            log.setMethod(2);
            RmonUtil.systemLog(log);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return snmpResponse;
    }

    /**
     * Enable/Disable Rule Status.
     * @param inDevice the device details
     * @param inBean the RmonAlarmRule bean
     * @param inEnable the Enable/Disable state
     * @return the set status result (SnmpResponse)
     */
    public static SnmpResponse setRmonAlarmStatus(Device inDevice, RmonAlarmRule inBean, boolean inEnable) {
        int inIndex = inBean.getIndex();
        // The stored status is compared as a string; for example, getStatus() of 3 becomes "3".
        String currentStatus = String.valueOf(inBean.getStatus());
        SnmpResponse snmpResponse = null;
        String strIndex = "." + inIndex;
        String strStatusOID = OID_RMON_ALARM_STATUS + strIndex;
        // No need to change the status if the rule is already in the requested state.
        if ((inEnable) && (currentStatus.equals("1"))) {
            // Enabling a rule that is already 1 returns null without contacting the device.
            return snmpResponse;
        }
        // Disabling a rule at 2 or 3 is likewise skipped. Any other stored status, such as 4, goes
        // on to a write for either request.
        if ((!inEnable) && ((currentStatus.equals("3")) || (currentStatus.equals("2")))) {
            return snmpResponse;
        }
        try {
            SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            // The log record is created before the branch so that each branch can set its own
            // method code, 3 for enable and 4 for disable.
            RmonUtil.RmonSysLog log = new RmonUtil.RmonSysLog();
            if (snmpManager != null) {
                if (inEnable) {
                    snmpResponse = snmpManager.set(strStatusOID, "1", (byte) 1);
                    log.setMethod(3);
                } else {
                    // Disabling writes 3 rather than 4, so the row stays on the device and a later
                    // enable can set it back to 1.
                    snmpResponse = snmpManager.set(strStatusOID, "3", (byte) 1);
                    log.setMethod(4);
                }
                snmpManager.destroy();
            }
            log.setIndex(inBean.getIndex());
            log.setDevice(inDevice);
            log.setLoginUser(inBean.getLoginUser());
            // snmpResponse is null when no manager was available, so this line throws and no log
            // record is written for that case.
            log.setResponse(snmpResponse.errorStatus);
            log.setModel(3);
            RmonUtil.systemLog(log);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here means either that nothing needed to change or that no write was made or
        // completed.
        return snmpResponse;
    }
}
