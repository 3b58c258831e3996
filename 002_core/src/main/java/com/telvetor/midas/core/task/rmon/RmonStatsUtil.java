/*
 * Reads and manages rows of the RMON Ethernet statistics table on a device over SNMP. Each public
 * static method gets an SnmpManager from the inherited getSnmpMgt, reads or writes OIDs built from
 * the constants below plus a row index, and then releases the manager with destroy. Data sources
 * are stored here as port numbers but written to the device as an interface-index OID, shifted by
 * the value of getOutBandCount. After each write (add, owner edit, delete, enable or disable), an
 * RmonSysLog is filled and passed to systemLog.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.rmon.RmonStatisticsRule;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers. getSnmpMgt, getOutBandCount, getIndex and systemLog are not defined
 * here, so they come from RmonUtil or its ancestors.
 */
public class RmonStatsUtil extends RmonUtil {
    /**
     * Only getRmonStatisticsRule logs through this. The other methods print stack traces instead.
     */
    private static final Logger logger = LoggerFactory.getLogger(RmonStatsUtil.class);

    static final String OID_RMON_STATS_INDEX = "1.3.6.1.2.1.16.1.1.1.1";
    static final String OID_RMON_STATS_DATASOURCE = "1.3.6.1.2.1.16.1.1.1.2";
    static final String OID_RMON_STATS_OWNER = "1.3.6.1.2.1.16.1.1.1.20";
    static final String OID_RMON_STATS_STATUS = "1.3.6.1.2.1.16.1.1.1.21";
    /**
     * The column order matters: the rule parsers read position 0 as index, 1 as data source, 2 as
     * owner and 3 as status.
     */
    static final String[] OID_RMON_STATS_RULE_TABLE = {OID_RMON_STATS_INDEX, OID_RMON_STATS_DATASOURCE, OID_RMON_STATS_OWNER, OID_RMON_STATS_STATUS};

    static final String OID_RMON_STATS_OCTETS = "1.3.6.1.2.1.16.1.1.1.4";
    static final String OID_RMON_STATS_TOTAL = "1.3.6.1.2.1.16.1.1.1.5";
    static final String OID_RMON_STATS_BROADCAST = "1.3.6.1.2.1.16.1.1.1.6";
    static final String OID_RMON_STATS_MULTICAST = "1.3.6.1.2.1.16.1.1.1.7";
    static final String OID_RMON_STATS_UNDERSIZE_ERROR = "1.3.6.1.2.1.16.1.1.1.11";
    static final String OID_RMON_STATS_UNDERSIZE = "1.3.6.1.2.1.16.1.1.1.9";
    static final String OID_RMON_STATS_OVERSIZE = "1.3.6.1.2.1.16.1.1.1.10";
    static final String OID_RMON_STATS_OVERSIZE_ERROR = "1.3.6.1.2.1.16.1.1.1.12";
    static final String OID_RMON_STATS_PKT64 = "1.3.6.1.2.1.16.1.1.1.14";
    static final String OID_RMON_STATS_PKT65_127 = "1.3.6.1.2.1.16.1.1.1.15";
    static final String OID_RMON_STATS_PKT128_255 = "1.3.6.1.2.1.16.1.1.1.16";
    static final String OID_RMON_STATS_PKT256_511 = "1.3.6.1.2.1.16.1.1.1.17";
    static final String OID_RMON_STATS_PKT512_1023 = "1.3.6.1.2.1.16.1.1.1.18";
    static final String OID_RMON_STATS_PKT1024_1518 = "1.3.6.1.2.1.16.1.1.1.19";
    static final String OID_RMON_STATS_CRC_ALIGN_ERROR = "1.3.6.1.2.1.16.1.1.1.8";
    static final String OID_RMON_STATS_COLLISIONS = "1.3.6.1.2.1.16.1.1.1.13";
    static final String OID_RMON_STATS_DROPPED_EVENTS = "1.3.6.1.2.1.16.1.1.1.3";
    /**
     * Labels each position of the list built by getRmonStatisticsCounterData. The first 17 labels
     * follow OID_RMON_STATS_COUNTER_TABLE, and the last three match the unicast count, index and
     * data source that the method appends, for 20 in all.
     */
    static final String[] OID_RMON_STATS_COUNTER_NAME = {"etherStatsOctets",
                                                         "etherStatsPkts",
                                                         "etherStatsBroadcastPkts",
                                                         "etherStatsMulticastPkts",
                                                         "etherStatsFragments",
                                                         "etherStatsUndersizePkts",
                                                         "etherStatsOversizePkts",
                                                         "etherStatsJabbers",
                                                         "etherStatsPkts64Octets",
                                                         "etherStatsPkts65to127Octets",
                                                         "etherStatsPkts128to255Octets",
                                                         "etherStatsPkts256to511Octets",
                                                         "etherStatsPkts512to1023Octets",
                                                         "etherStatsPkts1024to1518Octets",
                                                         "etherStatsCRCAlignErrors",
                                                         "etherStatsCollisions",
                                                         "etherStatsDropEvents",
                                                         "ifUcastPkts",
                                                         "index",
                                                         "dataSource"};

    /**
     * The 17 counter OIDs fetched for one row. Their order must stay in step with the first 17
     * names, because results are matched by position.
     */
    static final String[] OID_RMON_STATS_COUNTER_TABLE = {OID_RMON_STATS_OCTETS,
                                                          OID_RMON_STATS_TOTAL,
                                                          OID_RMON_STATS_BROADCAST,
                                                          OID_RMON_STATS_MULTICAST,
                                                          OID_RMON_STATS_UNDERSIZE_ERROR,
                                                          OID_RMON_STATS_UNDERSIZE,
                                                          OID_RMON_STATS_OVERSIZE,
                                                          OID_RMON_STATS_OVERSIZE_ERROR,
                                                          OID_RMON_STATS_PKT64,
                                                          OID_RMON_STATS_PKT65_127,
                                                          OID_RMON_STATS_PKT128_255,
                                                          OID_RMON_STATS_PKT256_511,
                                                          OID_RMON_STATS_PKT512_1023,
                                                          OID_RMON_STATS_PKT1024_1518,
                                                          OID_RMON_STATS_CRC_ALIGN_ERROR,
                                                          OID_RMON_STATS_COLLISIONS,
                                                          OID_RMON_STATS_DROPPED_EVENTS};

    /**
     * Returns the name array itself, not a copy.
     */
    public static final String[] getRmonStatisticsMibName() {
       return OID_RMON_STATS_COUNTER_NAME;
    }

    /**
     * Fetches all counters of one statistics row by its index and adds a derived unicast count
     * plus the row's index and data source, so the result lines up with getRmonStatisticsMibName.
     */
    public static List<String> getRmonStatisticsCounterData(Device inDevice, RmonStatisticsRule bean) {
        List<String> entries = new ArrayList<>();
        List<String> value = new ArrayList<>();
        int inIndex = bean.getIndex();
        // The parse sits outside the try block, so a data source that is not numeric throws to the
        // caller instead of being caught.
        int inDataSource = Integer.valueOf(bean.getDataSource());
        int uniCastPort = inDataSource;

        try {
            SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            if (snmpManager != null) {
                long iUnicastPkt = 0;
                // Values come back in OID_RMON_STATS_COUNTER_TABLE order, so positions 1, 2 and 3
                // hold total, broadcast and multicast packets.
                entries = snmpManager.getTableInstance(OID_RMON_STATS_COUNTER_TABLE, inIndex);
                // A "NO SUCH INSTANCE" answer for total packets, matched case-insensitively, means
                // the row is absent. The fetched list is then returned without the three appended
                // values.
                if (entries != null && !entries.isEmpty() && entries.get(1).toString().compareToIgnoreCase("NO SUCH INSTANCE") != 0) {
                    // unicast = total packets - (broadcast + multicast)
                    iUnicastPkt = (Long.valueOf(entries.get(1))) - (Long.valueOf(entries.get(2)) + Long.valueOf(entries.get(3)));
                    // For example, 1000 total packets minus (50 broadcast + 30 multicast) gives
                    // 920. The three adds must stay in this order to match the final three names.
                    entries.add(String.valueOf(iUnicastPkt));
                    entries.add(String.valueOf(inIndex));
                    entries.add(String.valueOf(inDataSource));
                }
                snmpManager.destroy();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Returns an empty list when no manager is obtained. If parsing fails after the fetch, the
        // list comes back without the appended values.
        return entries;
    }

    /**
     * Reads every statistics rule row on the device and converts each one into an
     * RmonStatisticsRule tagged with the given device id.
     */
    public static List<RmonStatisticsRule> getRmonStatisticsRule(int inDeviceId, Device inDevice) {
        List<RmonStatisticsRule> ruleList = new ArrayList<RmonStatisticsRule>();
        int portNumber = 0;
        try {
            SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            if (snmpManager != null) {
                try {
                // Each inner list is one table row.
                List<List<String>> entries = snmpManager.getTable(OID_RMON_STATS_RULE_TABLE);
                // Read once, and the same value is subtracted from every row's data source.
                int outBandCount = getOutBandCount(snmpManager, inDevice);

                // Columns arrive in OID_RMON_STATS_RULE_TABLE order: index, data source, owner,
                // status. A row that fails to parse ends the loop, and null is returned.
                for(List<String> values : entries) {
                    String strDataSource = "";
                    RmonStatisticsRule entry = new RmonStatisticsRule();
                    entry.setIndex(Integer.valueOf(values.get(0)));
                    // The device reports the data source as an interface-index OID. For example,
                    // "1.3.6.1.2.1.2.2.1.1.5" becomes "5", and with an offset of 1 it is stored as
                    // port "4".
                    strDataSource = values.get(1).replace("1.3.6.1.2.1.2.2.1.1.", "");
                    portNumber = Integer.valueOf(strDataSource) - outBandCount;
                    strDataSource = String.valueOf(portNumber);
                    entry.setDataSource(strDataSource);
                    entry.setOwner(values.get(2));
                    entry.setStatus(Integer.valueOf(values.get(3)));
                    entry.setDeviceId(inDeviceId);
                    ruleList.add(entry);
                }
                } finally {
                    // The finally block releases the manager even when a row fails to parse and
                    // the exception moves on to the outer catch.
                    snmpManager.destroy();
                }
            }
        }
        catch (Exception e) {
            // On an exception null is returned, so the caller keeps its stored rules.
            ruleList = null;
            logger.warn("Fail to create snmp context for host: " + inDevice.getDeviceIp() + " : " + e.getMessage());
        }

        // An empty list means no manager could be obtained, while null means the read or parse
        // failed.
        return ruleList;
    }

    /**
     * Creates a new statistics row on the device from the requested data source and owner, then
     * reads the row back so the returned rule reflects what the device holds.
     */
    public static RmonStatisticsRule addRmonStatisticsRule(Device inDevice, RmonStatisticsRule inBean) {
        // When getIndex yields -1, the method returns a rule with only default fields and makes no
        // SNMP writes.
        int iIndex = getIndex(inDevice, OID_RMON_STATS_INDEX);
        RmonStatisticsRule entry = new RmonStatisticsRule();
        int inDeviceId = inBean.getDeviceId();
        String inDataSource = inBean.getDataSource();
        String inOwner = inBean.getOwner();

        if(iIndex == -1){
            return entry;
        }

        String strIndex = "." + iIndex;
        String strOwnerOID = OID_RMON_STATS_OWNER + strIndex;
        String strStatusOID = OID_RMON_STATS_STATUS + strIndex;
        String strDataSourceOID = OID_RMON_STATS_DATASOURCE + strIndex;

        int realDataSource = 0;
        int outBandCount = 0;

        try {
            SnmpResponse response = null;
            SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            if (snmpManager != null) {
                try {
                outBandCount = getOutBandCount(snmpManager, inDevice);
                // This reverses the offset used when reading. For example, port "4" with an offset
                // of 1 is written as interface 5.
                realDataSource = Integer.valueOf(inDataSource) + outBandCount;
                inDataSource = String.valueOf(realDataSource);
                String strDataSourceIns = "1.3.6.1.2.1.2.2.1.1." + inDataSource;

                // The row is created through its status column, then the data source and owner are
                // written, and finally status "1" is set. Each step runs only if the previous one
                // returned errorStatus 0, so response holds the first failure or the final
                // success.
                response = snmpManager.set(strStatusOID, "2", (byte)1);
                if(response.errorStatus == 0) {
                    response = snmpManager.set(strDataSourceOID, strDataSourceIns, (byte)7);
                    if(response.errorStatus == 0) {
                        response = snmpManager.set(strOwnerOID, inOwner, (byte)2);
                        if(response.errorStatus == 0) {
                            response = snmpManager.set(strStatusOID, "1", (byte)1);
                        }
                    }

                }

                if(response.errorStatus == 0) {
                    // After a successful create, the row is re-read in OID_RMON_STATS_RULE_TABLE
                    // column order.
                    List<String> value = snmpManager.getTableInstance(OID_RMON_STATS_RULE_TABLE, iIndex);
                    if(!value.isEmpty()) {
                        entry.setIndex(Integer.valueOf(value.get(0)));
                        String strDataSource = "";
                        strDataSource = value.get(1);
                        strDataSource = strDataSource.replace("1.3.6.1.2.1.2.2.1.1.", "");
                        // The offset is subtracted again, so the caller sees the same port
                        // numbering it passed in.
                        entry.setDataSource(String.valueOf(Integer.valueOf(strDataSource) - outBandCount));
                        entry.setDeviceId(inDeviceId);
                        entry.setOwner(value.get(2));
                        entry.setStatus(Integer.valueOf(value.get(3)));
                    }
                }
                else {
                    // roll back the half-created row
                    snmpManager.set(strStatusOID, "4", (byte)1);
                }
                } finally {
                    snmpManager.destroy();
                }
            }

            // The log is written whether the create succeeded or failed, and it records the last
            // errorStatus. Method codes in this class are 0 for add, 1 for owner edit, 2 for
            // delete, 3 for enable and 4 for disable. Model is always 0 here.
            RmonSysLog log = new RmonSysLog();
            log.setIndex(iIndex);
            log.setDevice(inDevice);
            log.setLoginUser(inBean.getLoginUser());
            log.setResponse(response.errorStatus);
            log.setModel(0);
            log.setMethod(0);
            systemLog(log);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return entry;
    }

    /**
     * Rewrites only the owner column of an existing row and returns the device's response, or null
     * when no manager was obtained.
     */
    public static SnmpResponse editRmonStatisticsOwner(Device inDevice, RmonStatisticsRule inBean) {
        int inIndex = inBean.getIndex();
        String inOwner = inBean.getOwner();
        SnmpResponse response = null;
        String strIndex = "." + inIndex;
        String strOwnerOID = OID_RMON_STATS_OWNER + strIndex;

        try {
            SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            if (snmpManager != null) {
                response = snmpManager.set(strOwnerOID, inOwner, (byte)2);
                snmpManager.destroy();
            }

            RmonSysLog log = new RmonSysLog();
            log.setIndex(inBean.getIndex());
            log.setDevice(inDevice);
            log.setLoginUser(inBean.getLoginUser());
            log.setResponse(response.errorStatus);
            log.setModel(0);
            log.setMethod(1);
            systemLog(log);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Deletes a row by writing "4" to its status column, the same value used to roll back a failed
     * add.
     */
    public static SnmpResponse delRmonStatisticsRule(Device inDevice, RmonStatisticsRule inBean) {
        int inIndex = inBean.getIndex();
        SnmpResponse response = null;
        String strIndex = "." + inIndex;
        String strStatusOID = OID_RMON_STATS_STATUS + strIndex;

        try {
            SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());
            if (snmpManager != null) {
                response = snmpManager.set(strStatusOID, "4", (byte)1);
                snmpManager.destroy();
            }

            RmonSysLog log = new RmonSysLog();
            log.setIndex(inBean.getIndex());
            log.setDevice(inDevice);
            log.setLoginUser(inBean.getLoginUser());
            log.setResponse(response.errorStatus);
            log.setModel(0);
            log.setMethod(2);
            systemLog(log);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Writes status "1" to enable a row or "3" to disable it. The method returns null, with no
     * SNMP call and no log, when the row is already in the requested state.
     */
    public static SnmpResponse setRmonStatisticsStatus(Device inDevice, RmonStatisticsRule inBean, boolean inEnable) {
        int inIndex = inBean.getIndex();
        String currentStatus = String.valueOf(inBean.getStatus());
        SnmpResponse response = null;
        String strIndex = "." + inIndex;
        String strStatusOID = OID_RMON_STATS_STATUS + strIndex;

        // The state check uses the cached bean status, not the device. A row with status 2 counts
        // as disabled, so enabling it goes ahead and writes "1".
        if(inEnable && currentStatus.equals("1")) {
            return response;
        }
        else if(!inEnable && (currentStatus.equals("3") || currentStatus.equals("2"))) {
            return response;
        }

        try {
            SnmpManager snmpManager = getSnmpMgt(inDevice.getDeviceIp(), inDevice.getSnmp());

            // The log is created before the write so that each branch can set its own method code.
            RmonSysLog log = new RmonSysLog();

            if(snmpManager != null) {
                if(inEnable) {
                    response = snmpManager.set(strStatusOID, "1", (byte)1);
                    log.setMethod(3);
                }
                else {
                    response = snmpManager.set(strStatusOID, "3", (byte)1);
                    log.setMethod(4);
                }
                snmpManager.destroy();
            }

            log.setIndex(inBean.getIndex());
            log.setDevice(inDevice);
            log.setLoginUser(inBean.getLoginUser());
            log.setResponse(response.errorStatus);
            log.setModel(0);
            systemLog(log);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
