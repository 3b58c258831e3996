/*
 * Carries the settings for network auto-discovery: seeds or IP ranges to search, which probes and
 * SNMP versions to use, polling, filters, TCP ports and an optional schedule. The constructor
 * fills the port list with default entries, and init adds a subnet seed from the local host
 * address when none exist. Enum choices are stored as int ordinals, which the two cron builders
 * compare against. filter decides whether a found Device is dropped, and the cron methods turn the
 * schedule fields and the polling interval into six-field cron strings.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AutoDiscoverSetting extends Persistent {

    /**
     * These enums are stored by ordinal in int fields, so reordering their constants changes the
     * meaning of values already saved.
     */
    public enum DisplayLayout {
        COMPLETE,
        INCREMENTAL,
        DISCOVERED_OBJECTS;
    }

    public enum ScheduleType {
        Daily,
        Weekly;
    }

    /**
     * Ordinals run from Sunday 0 to Saturday 6; getCronExpressionForDiscover adds one to day when
     * writing the day-of-week field.
     */
    public enum WeekDay {
        Sunday,
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday;
    }
    
    public enum DiscoverType {
        EntireNetwork,
        IpRange;
    }
    
    // 0: entire network, 1: IP range
    private int scope = DiscoverType.EntireNetwork.ordinal();

    /**
     * Mask paired with the local address when init creates the first seed.
     */
    private String netmask = "255.255.255.0";

    private int discoverLevel;

    private List<SubnetSeed> subnetSeeds = new ArrayList<SubnetSeed>();

    private List<IpRange> ipRanges = new ArrayList<IpRange>();

    private boolean enablePing = true;

    private boolean enableResolve = true;

    private boolean enableStatusPolling = true;

    private boolean enableServicePolling = false;

    private boolean enableAutoRemove = false;

    private short timeToLive = 7;

    /**
     * getCronExpressionForPolling reads getInterval from this object, so it must stay non-null
     * when that method is called.
     */
    private PollingMethod pollingMethod = new PollingMethod((short) 3, PollingMethod.DEFAULT_TIMEOUT, PollingMethod.DEFAULT_RETRY);

    private int displayLayout = DisplayLayout.INCREMENTAL.ordinal();

    private boolean enableSnmpV1 = false;

    private boolean enableSnmpV2 = true;

    private boolean enableSnmpV3 = false;

    private SnmpProtocol snmpProtocol = new SnmpProtocol();

    private boolean enablePortScan = false;

    /**
     * Initial capacity 8 matches the eight entries createDefaultPorts adds.
     */
    private List<TcpPort> ports = new ArrayList<TcpPort>(8);

    private List<DiscoverFilter> filters = new ArrayList<DiscoverFilter>();

    private boolean enableScheduleDiscover;

    private int scheduleType;

    /**
     * In this class day, hour and minute are read only when building the discovery cron string,
     * and day is used only for the Weekly schedule type.
     */
    private int day;

    private int hour;

    private int minute;
    
    /**
     * transient keeps mapId and isDefaultMap out of Java serialization of this object.
     */
    private transient int mapId;
    
    private transient boolean isDefaultMap;

    public AutoDiscoverSetting() {
        this.createDefaultPorts();
    }

    /**
     * Adds a seed from the local host's address and the current netmask only when the seed list is
     * null or empty; if the lookup throws, the stack trace is printed and the seed list stays as
     * it was. It then appends the eight default port entries to ports.
     */
    public void init() {
        try {
            if (CollectionUtils.isEmpty(this.subnetSeeds)) {
                String seed = InetAddress.getLocalHost().getHostAddress();
                this.subnetSeeds.add(new SubnetSeed(seed, this.netmask));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.createDefaultPorts();
    }

    /**
     * Appends four named ports (80, 21, 23, 25), each built with false as the third argument, then
     * four TcpPort() entries, eight in all, after whatever ports already holds.
     */
    private void createDefaultPorts() {
        this.ports.add(new TcpPort(80, "Web", false));
        this.ports.add(new TcpPort(21, "FTP", false));
        this.ports.add(new TcpPort(23, "Telnet", false));
        this.ports.add(new TcpPort(25, "SMTP", false));

        for (int i = 0; i < 4; i++) {
            this.ports.add(new TcpPort());
        }
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public int getDiscoverLevel() {
        return discoverLevel;
    }

    public void setDiscoverLevel(int discoverLevel) {
        this.discoverLevel = discoverLevel;
    }

    public boolean isEnablePing() {
        return enablePing;
    }

    public void setEnablePing(boolean enablePing) {
        this.enablePing = enablePing;
    }

    public boolean isEnableResolve() {
        return enableResolve;
    }

    public void setEnableResolve(boolean enableResolve) {
        this.enableResolve = enableResolve;
    }

    public boolean isEnablePortScan() {
        return enablePortScan;
    }

    public void setEnablePortScan(boolean enablePortScan) {
        this.enablePortScan = enablePortScan;
    }

    public int getDisplayLayout() {
        return displayLayout;
    }

    public void setDisplayLayout(int displayLayout) {
        this.displayLayout = displayLayout;
    }

    public List<TcpPort> getPorts() {
        return ports;
    }

    public void setPorts(List<TcpPort> ports) {
        this.ports = ports;
    }

    public SnmpProtocol getSnmpProtocol() {
        return snmpProtocol;
    }

    public void setSnmpProtocol(SnmpProtocol snmpProtocol) {
        this.snmpProtocol = snmpProtocol;
    }

    public PollingMethod getPollingMethod() {
        return pollingMethod;
    }

    public void setPollingMethod(PollingMethod pollingMethod) {
        this.pollingMethod = pollingMethod;
    }

    public List<DiscoverFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<DiscoverFilter> filters) {
        this.filters = filters;
    }

    public boolean isEnableScheduleDiscover() {
        return enableScheduleDiscover;
    }

    public void setEnableScheduleDiscover(boolean enableScheduleDiscover) {
        this.enableScheduleDiscover = enableScheduleDiscover;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isEnableSnmpV1() {
        return enableSnmpV1;
    }

    public void setEnableSnmpV1(boolean enableSnmpV1) {
        this.enableSnmpV1 = enableSnmpV1;
    }

    public boolean isEnableSnmpV2() {
        return enableSnmpV2;
    }

    public void setEnableSnmpV2(boolean enableSnmpV2) {
        this.enableSnmpV2 = enableSnmpV2;
    }

    public boolean isEnableSnmpV3() {
        return enableSnmpV3;
    }

    public void setEnableSnmpV3(boolean enableSnmpV3) {
        this.enableSnmpV3 = enableSnmpV3;
    }

    public List<IpRange> getIpRanges() {
        return ipRanges;
    }

    public void setIpRanges(List<IpRange> ipRanges) {
        this.ipRanges = ipRanges;
    }

    public boolean isEnableStatusPolling() {
        return enableStatusPolling;
    }

    public void setEnableStatusPolling(boolean enableStatusPolling) {
        this.enableStatusPolling = enableStatusPolling;
    }

    public boolean isEnableServicePolling() {
        return enableServicePolling;
    }

    public void setEnableServicePolling(boolean enableServicePolling) {
        this.enableServicePolling = enableServicePolling;
    }

    public boolean isEnableAutoRemove() {
        return enableAutoRemove;
    }

    public void setEnableAutoRemove(boolean enableAutoRemove) {
        this.enableAutoRemove = enableAutoRemove;
    }

    public short getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(short timeToLive) {
        this.timeToLive = timeToLive;
    }

    public List<SubnetSeed> getSubnetSeeds() {
        return subnetSeeds;
    }

    public void setSubnetSeeds(List<SubnetSeed> subnetSeeds) {
        this.subnetSeeds = subnetSeeds;
    }
    
    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public boolean isDefaultMap() {
        return isDefaultMap;
    }

    public void setDefaultMap(boolean isDefaultMap) {
        this.isDefaultMap = isDefaultMap;
    }

    /**
     * Builds six space-separated fields: second, minute, hour, day of month, month and day of
     * week, with day of month as "?" and month as "*". Example: Daily at hour 2, minute 30 gives
     * "0 30 2 ? * *", and Weekly with day 1 gives "0 30 2 ? * 2". A scheduleType matching neither
     * ordinal ends the string after the month field and its trailing space.
     */
    public String getCronExpressionForDiscover() {
        StringBuilder sb = new StringBuilder();

        sb.append("0").append(" ");
        sb.append(this.getMinute()).append(" ");
        sb.append(this.getHour()).append(" ");
        sb.append("?").append(" ");
        sb.append("*").append(" "); // month

        // day of week
        int type = this.getScheduleType();
        if (type == ScheduleType.Daily.ordinal()) {
            sb.append("*");
        } else if (type == ScheduleType.Weekly.ordinal()) {
            // Shifts day by one, so day 0 (WeekDay.Sunday) becomes 1 and day 6 (Saturday) becomes
            // 7.
            sb.append(this.getDay() + 1);
        }

        return sb.toString();
    }

    /**
     * Fires at second 0 every N minutes counted from minute 0 of each hour, where N is the polling
     * interval; an interval of 5 gives "0 0/5 * * * ?".
     */
    public String getCronExpressionForPolling() {
        StringBuilder sb = new StringBuilder();

        sb.append("0").append(" ");
        sb.append("0/").append(this.pollingMethod.getInterval()).append(" ");
        sb.append("*").append(" ");
        sb.append("*").append(" ");
        sb.append("*").append(" ");
        sb.append("?");

        return sb.toString();
    }

    /**
     * Id, scope, netmask and discover level are always written, each followed by "|"; the four
     * lists are added only when non-empty, with no separator between them, and each element is
     * printed through its own toString.
     */
    @Override
    public String toString() {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("Id:").append(this.id).append("|");
        strBuff.append("Scope:").append(this.scope).append("|");
        strBuff.append("Netmask:").append(this.netmask).append("|");
        strBuff.append("Discover Level:").append(this.discoverLevel).append("|");

        if (!CollectionUtils.isEmpty(this.ipRanges)) {
            strBuff.append("IP Ranges:").append(Arrays.toString(this.ipRanges.toArray()));
        }

        if (!CollectionUtils.isEmpty(this.subnetSeeds)) {
            strBuff.append("Subnets:").append(Arrays.toString(this.subnetSeeds.toArray()));
        }

        if (!CollectionUtils.isEmpty(this.filters)) {
            strBuff.append("Filters:").append(Arrays.toString(this.filters.toArray()));
        }

        if (!CollectionUtils.isEmpty(this.ports)) {
            strBuff.append("TCP ports:").append(Arrays.toString(this.ports.toArray()));
        }

        return strBuff.toString();
    }

    /**
     *
     * @return False: will discover, True: will be filtered
     */
    public boolean filter(Device device) {
        List<DiscoverFilter> filters = this.getFilters();

        // A null or empty filter list lets every device through.
        if (CollectionUtils.isEmpty(filters)) {
            return false;
        }

        boolean pass = false;

        // Inactive filters are skipped without calling their filter method because &&
        // short-circuits, and the loop stops at the first match.
        for (DiscoverFilter filter : filters) {
            // If one or more active filters match, the device is filtered out.
            if (filter.isActive() && filter.filter(device)) {
                pass = true;
                break;
            }
        }

        return pass;
    }
}
