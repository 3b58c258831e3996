/*
 * Prepares performance monitoring at startup. `init` seeds the seven built-in monitor templates in
 * the database and fills the static `MonitorCache` maps: template type to id, monitors per polling
 * interval, OID and MIB name lists per template, threshold triggers and interface index names. It
 * then makes sure the report and raw-data tables exist, empties the pending text directories and
 * starts the polling, cache-to-text, text-to-database and merge timers. The steps share state only
 * through `MonitorCache` and the database, so their order in `init` matters. Collaborators arrive
 * through the setters and must all be set before `init` runs.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.bean.performance.DefaultLibraryConverter;
import com.telvetor.midas.core.bean.performance.InterfaceIndexNameBean;
import com.telvetor.midas.core.bean.performance.LineChartValuesBean;
import com.telvetor.midas.core.bean.performance.LineChartXYBean;
import com.telvetor.midas.core.bean.performance.MibNodeBean;
import com.telvetor.midas.core.bean.performance.MinMaxAvgTotalBean;
import com.telvetor.midas.core.bean.performance.TxRxTableBean;
import com.telvetor.midas.core.bean.performance.ViewReportBean;
import com.telvetor.midas.core.bean.report.TopNReportBean;
import com.telvetor.midas.core.dao.MonitorPollingDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.performance.ThresholdConfig;
import com.telvetor.midas.core.pojo.report.PerformanceTopnReports;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level Spring transaction demarcation: when `init` is called through the Spring proxy, its
 * DAO reads, template saves and table creation run in one transaction, because the private steps
 * are plain calls inside it.
 */
@Transactional
public class MonitorInit implements MidasInitialize {

    private static final Logger logger = LoggerFactory.getLogger(MonitorInit.class);
    /**
     * Formats a time to the minute, with the seconds always written as 00, so 14:37:52 becomes
     * 14:37:00; samples taken within one minute share one label.
     */
    public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
    /**
     * Same minute precision as `df`, but hyphens replace the colons in the time part, so 14:37:52
     * becomes 14-37-00.
     */
    public static DateFormat dfToTxt = new SimpleDateFormat("yyyy-MM-dd HH-mm-00");
    private ScheduleManager scheduleManager;
    private PerformanceMonitorDao performanceMonitorDao;
    /**
     * Must be a `MibbleBrowserManagerService` at runtime, because `initLibraryCache` casts it to
     * that type to read the integer properties of customized templates' MIB nodes.
     */
    private Service service;
    private MonitorPollingTimer monitorPollingTimer;
    private CacheToTxtTimer cacheToTxtTimer;
    private TxtToDBTimer txtToDBTimer;
    private MergeTimer mergeTimer;
    private MonitorRetrieveManager monitorRetrieveManager;
    private MonitorPollingDao monitorPollingDao;

    /**
     * Runs the startup steps in a fixed order and always returns true once they finish; an
     * exception from any step propagates instead. Templates are seeded before
     * `initDefaultTypeCache` reads their ids. That map is filled before `initLibraryCache` and
     * `initDefaultTables` look ids up by type. `clearExpiredTxt` empties the text directories
     * before the timers that write them start. The four timer groups start only after every cache
     * and table is ready, so the first tick finds complete state.
     */
    public boolean init() {
        logger.debug("--------------MonitorInit start------------");
        initDefaultLibrary();
        initDefaultTypeCache();
        initMonitorCache();
        initLibraryCache();
        initThresholdCache();
        initInterfaceIndexNameCache();
        testCache();
        initDefaultTables();
        testMonitor();
        clearExpiredTxt();
        initPollingThread();
        initCacheToTxtThread();
        initTxtToDBThread();
        initMergeThread();
        logger.debug("--------MonitorInit finished-----------------");
        return true;
    }
    
    
    /**
     * Starts one polling timer per interval: 1, 5, 10, 30 and 60. These are the same five
     * intervals `initMonitorCache` loads monitors for, so each interval's cached monitors have a
     * timer to poll them. A new interval would have to be added in both places.
     */
    private void initPollingThread(){
        monitorPollingTimer.startTimer(1);
        monitorPollingTimer.startTimer(5);
        monitorPollingTimer.startTimer(10);
        monitorPollingTimer.startTimer(30);
        monitorPollingTimer.startTimer(60);
        
    }

    /**
     * Creates the raw text, ready, merge and CSV directories before the cache-to-text timer
     * starts, so its first run has somewhere to write. `mkdirs` also creates missing parent
     * directories, and its result is not checked.
     */
    private void initCacheToTxtThread() {
        File dir = new File(MonitorInfo.DIR);
        if(!dir.exists()){
            dir.mkdirs();
        }
        File rearyDir = new  File(MonitorInfo.READY_DIR);
        if(!rearyDir.exists()){
            rearyDir.mkdirs();
        }
        File mergeDir = new  File(MonitorInfo.MERGE_DIR);
        if(!mergeDir.exists()){
            mergeDir.mkdirs();
        }
        File csvDir = new  File(MonitorInfo.CSV_DIR);
        if(!csvDir.exists()){
            csvDir.mkdirs();
        }
        // the database server's own process writes the merge and CSV files (COPY TO)
        mergeDir.setWritable(true, false);
        csvDir.setWritable(true, false);
        // Started only after all four directories exist and carry their permissions.
        cacheToTxtTimer.startTimer();
    }

    /**
     * Started after the text directories were created by `initCacheToTxtThread`, which `init`
     * calls just before.
     */
    private void initTxtToDBThread() {
        txtToDBTimer.startTimer();
    }

    /**
     * Started last of the timers, after the merge directory exists with its widened write
     * permission.
     */
    private void initMergeThread() {

        mergeTimer.startTimer();
    }
  
    /**
     * Seeds only the missing built-in templates. The stored type ids are collected first, and a
     * template is saved only if its type id is not among them. For example, if types 1, 2 and 3
     * are stored, the list has three entries, so templates 4 through 7 are saved. When seven type
     * ids are already stored, the whole block is skipped and nothing is saved. The seven templates
     * carry type ids 1 to 7, which `initLibraryCache` later walks by number.
     */
    private void initDefaultLibrary() {
        logger.debug("...init default library...");
        // seed whichever of the seven built-in templates are not stored yet
        List<Integer> storedTypeIds = new ArrayList<Integer>();
        for (PerformanceMonitorTemplate stored : getPerformanceMonitorDao().getAllBuiltInPerformanceMonitorTemplate()) {
            storedTypeIds.add(stored.getTypeid());
        }
        if(storedTypeIds.size()<7){
            // Each template has no MIB node of its own; the MIB name text is descriptive, and the
            // OIDs for these types come from `DefaultLibraryConverter` in `initLibraryCache`.
            PerformanceMonitorTemplate interface_bandwidth = new PerformanceMonitorTemplate();
            interface_bandwidth.setName("Interface Bandwidth Utilization");
            interface_bandwidth.setDescription("Monitor the interface bandwidth utilization");
            interface_bandwidth.setMibNode(null);
            interface_bandwidth.setMibNodeName("ifSpeed, ifOutOctets, ifInOctets");
            interface_bandwidth.setTypeid(3);
            if(!storedTypeIds.contains(interface_bandwidth.getTypeid())) getPerformanceMonitorDao().save(interface_bandwidth);

            PerformanceMonitorTemplate interface_traffic = new PerformanceMonitorTemplate();
            interface_traffic.setName("Interface Traffic");
            interface_traffic.setDescription("Monitor the traffic of all interfaces");
            interface_traffic.setMibNode(null);
            interface_traffic.setMibNodeName("ifOutOctets, ifInOctets");
            interface_traffic.setTypeid(4);
            if(!storedTypeIds.contains(interface_traffic.getTypeid())) getPerformanceMonitorDao().save(interface_traffic);

            PerformanceMonitorTemplate interface_unicast_traffic = new PerformanceMonitorTemplate();
            interface_unicast_traffic.setName("Interface Unicast Traffic");
            interface_unicast_traffic.setDescription("Monitor the unicast traffic of all interfaces");
            interface_unicast_traffic.setMibNode(null);
            interface_unicast_traffic.setMibNodeName("ifOutUcastPkts, ifInUcastPkts");
            interface_unicast_traffic.setTypeid(5);
            if(!storedTypeIds.contains(interface_unicast_traffic.getTypeid())) getPerformanceMonitorDao().save(interface_unicast_traffic);

            PerformanceMonitorTemplate interface_non_unicast_traffic = new PerformanceMonitorTemplate();
            interface_non_unicast_traffic.setName("Interface Non-unicast Traffic");
            interface_non_unicast_traffic.setDescription("Monitor the non-unicast traffic of all interfaces");
            interface_non_unicast_traffic.setMibNode(null);
            interface_non_unicast_traffic.setMibNodeName("ifOutNUcastPkts, ifInNUcastPkts");
            interface_non_unicast_traffic.setTypeid(6);
            if(!storedTypeIds.contains(interface_non_unicast_traffic.getTypeid())) getPerformanceMonitorDao().save(interface_non_unicast_traffic);

            PerformanceMonitorTemplate interface_errors = new PerformanceMonitorTemplate();
            interface_errors.setName("Interface Errors");
            interface_errors.setDescription("Monitor the errors of all interfaces");
            interface_errors.setMibNode(null);
            interface_errors.setMibNodeName("ifOutErrors, ifInErrors");
            interface_errors.setTypeid(7);
            if(!storedTypeIds.contains(interface_errors.getTypeid())) getPerformanceMonitorDao().save(interface_errors);

            // CPU and memory are types 1 and 2; `initLibraryCache` replaces their name lists with
            // a single display name.
            PerformanceMonitorTemplate cpu = new PerformanceMonitorTemplate();
            cpu.setName("Device CPU Utilization");
            cpu.setDescription("Monitor the device CPU utilization");
            cpu.setMibNode(null);
            cpu.setMibNodeName("cpu");
            cpu.setTypeid(1);
            if(!storedTypeIds.contains(cpu.getTypeid())) getPerformanceMonitorDao().save(cpu);

            PerformanceMonitorTemplate memory = new PerformanceMonitorTemplate();
            memory.setName("Memory Utilization");
            memory.setMibNode(null);
            memory.setMibNodeName("memory");
            memory.setDescription("Monitor the device memory utilization");
            memory.setTypeid(2);
            if(!storedTypeIds.contains(memory.getTypeid())) getPerformanceMonitorDao().save(memory);
        }
    }

    /**
     * Maps each built-in template's type id to its database id in
     * `MonitorCache.DEFAULT_LIBRARY_TYPE`. Later steps look templates up by type through this map.
     * It must run after `initDefaultLibrary` so newly seeded templates already have ids. If two
     * stored templates shared a type id, the one read later would overwrite the earlier entry.
     */
    private void initDefaultTypeCache(){
        logger.debug("...initDefaultTypeCache...");
        List<PerformanceMonitorTemplate> defaultLibraryList = getPerformanceMonitorDao().getAllBuiltInPerformanceMonitorTemplate();
        for (PerformanceMonitorTemplate library : defaultLibraryList) {
            MonitorCache.DEFAULT_LIBRARY_TYPE.put(library.getTypeid(), library.getId());
        }

        // Logs every type-to-id pair for startup diagnostics; nothing is changed.
        Iterator iter = MonitorCache.DEFAULT_LIBRARY_TYPE.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            logger.debug("..typeId = " + entry.getKey() + "  ,libraryId = " + entry.getValue());
        }

    }

    /**
     * Builds, per template id, the OID list and the MIB name list that polling and reporting use.
     * Built-in types 1 to 7 take their nodes from `DefaultLibraryConverter`. Customized templates
     * take theirs from the MIB browser service. Built-in ids come from `DEFAULT_LIBRARY_TYPE`, so
     * `initDefaultTypeCache` must run first.
     */
    private void initLibraryCache() {
        logger.debug("....initLibraryCache()..");
        for (int i = 1; i <= 7; i++) {
            List<MibNodeBean> mibNodeList = DefaultLibraryConverter.getMibNodeBeanByLibraryType(i);
            // A type with no converter nodes (null or empty list) gets no cache entry at all.
            if (mibNodeList != null && mibNodeList.size() > 0) {
                logger.debug(" ...typeId = " + i + " ,mibNodeList.size= " + mibNodeList.size());
                List<String> oidList = new ArrayList<String>();
                List<String> mibNameList = new ArrayList<String>();
                for(MibNodeBean mibNodeBean : mibNodeList){
                    // A node without an OID is left out of the OID list but its name is still
                    // added, so for built-in types the OID list can be shorter than the name list
                    // and the two are not index-aligned.
                    if(mibNodeBean.getOid()!=null){
                        oidList.add(mibNodeBean.getOid());
                    }
                    mibNameList.add(mibNodeBean.getMibName());
                }
                MonitorCache.MIB_OID_MAP.put(MonitorCache.DEFAULT_LIBRARY_TYPE.get(i), oidList);
                MonitorCache.MIB_NAME_MAP.put(MonitorCache.DEFAULT_LIBRARY_TYPE.get(i), mibNameList);
            }

        }

        // Overwrites the name lists of types 1 and 2 set by the loop above, so CPU and memory
        // monitors carry a single display name ("CPU", "Memory") whatever nodes the converter
        // returned. This must stay after the loop or the converter names would win.
        List<String> cpuName = new ArrayList<String>();
        cpuName.add("CPU");
        MonitorCache.MIB_NAME_MAP.put(MonitorCache.DEFAULT_LIBRARY_TYPE.get(1), cpuName);
        List<String> memoryName = new ArrayList<String>();
        memoryName.add("Memory");
        MonitorCache.MIB_NAME_MAP.put(MonitorCache.DEFAULT_LIBRARY_TYPE.get(2), memoryName);
        
        logger.debug("...init customize library cache...");
        // Each customized template's MIB node id is passed as a string to `getMibPropertyOfInt`.
        // The template needs a MIB node here, since its id is read without a null check.
        for (PerformanceMonitorTemplate library : getPerformanceMonitorDao().getAllCustomizedPerformanceMonitorTemplate()) {
            List<String> oidList = new ArrayList<String>();
            List<String> mibNameList = new ArrayList<String>();
            MibTreeNode mibNode = library.getMibNode();
            MibbleBrowserManagerService mibbleBrowserManagerService = (MibbleBrowserManagerService)service;
            List<MibTreeNode> mtns = mibbleBrowserManagerService.getMibPropertyOfInt(mibNode.getId().toString());
            for (MibTreeNode node : mtns) {
                // Only nodes whose MIB type is int, keyint or tablecolumnint are kept. OID and
                // name are added together, so for customized templates the two lists stay the same
                // length and index-aligned.
                if (node.getMibType().equals("int") || node.getMibType().equals("keyint")||node.getMibType().equals("tablecolumnint")) {
                    oidList.add(node.getOid());
                    mibNameList.add(node.getName());
                }
            }
            MonitorCache.MIB_OID_MAP.put(library.getId(), oidList);
            MonitorCache.MIB_NAME_MAP.put(library.getId(), mibNameList);
            logger.debug("...MIB_NAME_MAP.size for "+library.getId()+" is: "+MonitorCache.MIB_NAME_MAP.get(library.getId()).size());
        }
    }

    /**
     * Loads the monitors for each polling interval into the per-interval maps through
     * `MonitorCache.addMONITOR_INTERVAL`, which the polling timers later read. The interval list
     * must match the five timers in `initPollingThread`. A monitor stored with any other interval
     * is not loaded.
     */
    private void initMonitorCache() {
        logger.debug("....initMonitorCache()..");
        List<Integer> intervalList = new ArrayList<Integer>();
        intervalList.add(1);
        intervalList.add(5);
        intervalList.add(10);
        intervalList.add(30);
        intervalList.add(60);

        for (Integer interval : intervalList) {
            for (PerformanceMonitor monitor : getPerformanceMonitorDao().getPerformanceMonitorByInterval(interval)) {
                MonitorCache.addMONITOR_INTERVAL(interval, monitor);
            }
        }

        // Logs the monitor ids cached for each interval; nothing is changed.
        for (PerformanceMonitor monitor : MonitorCache.MONITOR_INTERVAL_1.values()) {
            logger.debug("...1 interval :" + monitor.getId());
        }
        for (PerformanceMonitor monitor : MonitorCache.MONITOR_INTERVAL_5.values()) {
            logger.debug("...5 interval :" + monitor.getId());
        }
        for (PerformanceMonitor monitor : MonitorCache.MONITOR_INTERVAL_10.values()) {
            logger.debug("...10 interval :" + monitor.getId());
        }
        for (PerformanceMonitor monitor : MonitorCache.MONITOR_INTERVAL_30.values()) {
            logger.debug("...30 interval :" + monitor.getId());
        }
        for (PerformanceMonitor monitor : MonitorCache.MONITOR_INTERVAL_60.values()) {
            logger.debug("...60 interval :" + monitor.getId());
        }
    }

    /**
     * Loads every monitor's threshold items into the two trigger caches under the key
     * monitorId_entryVariable_entryIndex. For example, monitor 12, variable ifInOctets, index 3
     * gives "12_ifInOctets_3". Items of any other type are skipped.
     */
    private void initThresholdCache(){
        logger.debug("...initThresholdCache()...");
        for(PerformanceMonitor monitor: performanceMonitorDao.getAllPerformanceMonitor()){
            for(ThresholdConfig threshold: monitor.getThresholdItems()){
                String key = monitor.getId()+"_"+threshold.getEntryVariable()+"_"+threshold.getEntryIndex();
                logger.debug("...threshold key = " + key );
                // A fresh `ThresholdConfig` holds only value, delta flag, condition, count and
                // occurrence; the item's type is not copied, because the map it lands in already
                // tells the kind.
                ThresholdConfig thresholdConfig = new ThresholdConfig();
                thresholdConfig.setValue(threshold.getValue());
                thresholdConfig.setDeltaValue(threshold.isDeltaValue());
                thresholdConfig.setCondition(threshold.getCondition());
                thresholdConfig.setCount(threshold.getCount());
                thresholdConfig.setOccurrence(threshold.getOccurrence());
                // Threshold triggers keep one inner map per key, keyed by condition, so one
                // monitored value can carry several conditions. A second item with the same key
                // and condition replaces the first.
                if("threshold_trigger".equals(threshold.getType())){
                    if(MonitorCache.THRESHOLD_TRIGGER_MAP.containsKey(key)){
                       MonitorCache.THRESHOLD_TRIGGER_MAP.get(key).put(thresholdConfig.getCondition(), thresholdConfig);
                    }
                    else{
                        ConcurrentHashMap<String,ThresholdConfig> map = new ConcurrentHashMap<String,ThresholdConfig>();
                        map.put(thresholdConfig.getCondition(),thresholdConfig);
                        MonitorCache.THRESHOLD_TRIGGER_MAP.put(key, map);
                    }
                }
                else if("status_change_trigger".equals(threshold.getType())){
                    // Status-change triggers hold one config per key; a later item with the same
                    // key replaces the earlier one.
                    MonitorCache.STATUS_CHANGE_TRIGGER_MAP.put(key, thresholdConfig);
                }
            }
        }
        // Logs each threshold trigger and condition loaded; diagnostics only.
        Iterator iter = MonitorCache.THRESHOLD_TRIGGER_MAP.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ConcurrentHashMap<String,ThresholdConfig> map = (ConcurrentHashMap<String,ThresholdConfig>)entry.getValue();
            Iterator iter2 = map.entrySet().iterator();
            while(iter2.hasNext()){
                Map.Entry entry2 = (Map.Entry) iter2.next();
                ThresholdConfig thresholdConfig = (ThresholdConfig)entry2.getValue();
                logger.debug("...threshold trigger when init: key = " + entry.getKey() + ", count = " + thresholdConfig.getCount()+ ", occurrence = " + thresholdConfig.getOccurrence() + " ,condition = " + thresholdConfig.getCondition()+ ", value = " + thresholdConfig.getValue());
            }
        }

        // Logs each status-change trigger loaded; diagnostics only.
        Iterator iterator2 = MonitorCache.STATUS_CHANGE_TRIGGER_MAP.entrySet().iterator();
        while (iterator2.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator2.next();
            ThresholdConfig thresholdConfig = (ThresholdConfig)entry.getValue();
            logger.debug("...status change trigger when init: key = " + entry.getKey() + ", count = " + thresholdConfig.getCount()+ ", occurrence = " + thresholdConfig.getOccurrence() + ", value = " + thresholdConfig.getValue());
        }


    }
    
    /**
     * Builds, per monitor id, the list of selected interfaces as index/name beans, in the order
     * `getSelectedInstance` returns them. A list is created on a monitor's first interface and
     * appended to after. A monitor with no selected instances gets no entry, so readers must allow
     * the key to be absent.
     */
    private void initInterfaceIndexNameCache(){
        logger.debug("...initInterfaceIndexNameCache()...");
        for(PerformanceMonitor monitor: performanceMonitorDao.getAllPerformanceMonitor()){
            for(DeviceMonitorInterface iface : monitor.getSelectedInstance()){
                InterfaceIndexNameBean bean = new InterfaceIndexNameBean();
                bean.setIndex(iface.getIndex());
                bean.setName(iface.getName());
                if(MonitorCache.INTERFACE_INDEX_NAME.containsKey(monitor.getId())){
                    MonitorCache.INTERFACE_INDEX_NAME.get(monitor.getId()).add(bean);
                }
                else{
                    List<InterfaceIndexNameBean> list = new ArrayList<InterfaceIndexNameBean>();
                    list.add(bean);
                    MonitorCache.INTERFACE_INDEX_NAME.put(monitor.getId(), list);
                }
            }
        }
        logger.debug("...MonitorCache.INTERFACE_INDEX_NAME size = "+MonitorCache.INTERFACE_INDEX_NAME.size());
    }
    
    /**
     * Makes sure each built-in template has its report table, named `report_` plus the template
     * id, such as report_3. The id is read from `DEFAULT_LIBRARY_TYPE`, so this must run after
     * `initDefaultTypeCache`. The trigger is created only together with a new table; an existing
     * table is left as it is.
     */
    private void initDefaultTables(){
        logger.debug("...initDefaultTables()...");
        Iterator iter = MonitorCache.DEFAULT_LIBRARY_TYPE.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            logger.debug("..typeId = " + entry.getKey() + "  ,libraryId = " + entry.getValue());
            if(!monitorPollingDao.isTableExist("report_"+entry.getValue())){
                // The map value is turned into an int through its string form, because the entry
                // is read from a raw `Map.Entry`.
                monitorPollingDao.createReportTable(Integer.parseInt(entry.getValue().toString()));
                monitorPollingDao.createTrigger(Integer.parseInt(entry.getValue().toString()));
            }
        }
    }

    /**
     * Deletes every entry left in the ready and raw text directories so the timers start with no
     * pending text files. `listFiles` returns null when a directory is missing, which the null
     * checks turn into doing nothing. A subdirectory that still holds files stays, since
     * `File.delete` removes only empty directories, and failed deletions are not reported.
     */
    private void clearExpiredTxt(){
        logger.debug("...clearExpiredTxt()...");
        // the directories may not exist yet; they are created afterwards
        File readyFile = new File(MonitorInfo.READY_DIR);
        File[] readyFiles = readyFile.listFiles();
        if(readyFiles != null){
            for(File expiredFile : readyFiles){
                expiredFile.delete();
            }
        }
        File file = new File(MonitorInfo.DIR);
        File[] files = file.listFiles();
        if(files != null){
            for(File expiredFile: files){
                expiredFile.delete();
            }
        }
    }
    
    
    /**
     * Logs the cached OID and name lists per template id as comma-joined strings (each item
     * followed by ", "); it only reads the caches.
     */
    private void testCache(){
        logger.debug("...testCache()...");
        Iterator iter = MonitorCache.MIB_OID_MAP.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Keys are cast straight to `Integer`, so both maps must be keyed by integer template
            // ids.
            int libraryId = (Integer)entry.getKey();
            List<String> oidList = (List<String>) entry.getValue();
            String oids = "";
            for(String oid: oidList){
                oids += oid + ", ";
            }
            logger.debug("libraryId = "+ libraryId + " , oids: " + oids);
        }

        Iterator iter1 = MonitorCache.MIB_NAME_MAP.entrySet().iterator();
        while (iter1.hasNext()) {
            Map.Entry entry = (Map.Entry) iter1.next();
            int libraryId = (Integer)entry.getKey();
            List<String> nameList = (List<String>) entry.getValue();
            String names = "";
            for(String name: nameList){
                names += name + ", ";
            }
            logger.debug("libraryId = "+ libraryId + " , names: " + names);
        }
    }

    private void testMerge() {
        logger.debug("....testMerge start....");
        List<String> mibNameList = new ArrayList<String>();
        mibNameList.add("ifIndex");
        mibNameList.add("ifType");
        mibNameList.add("ifInOctects");
        mibNameList.add("ifOutOctects");
        logger.debug("....testMerge finish....");
        
    }

    private void testRetrieve() {
        List<String> mibNameList = new ArrayList<String>();
        mibNameList.add("ifIndex");
        mibNameList.add("ifType");
        mibNameList.add("ifInOctects");
        mibNameList.add("ifOutOctects");
        MonitorCache.addMibNameToMibNameMap(1, mibNameList);

        PerformanceMonitorTemplate library = new PerformanceMonitorTemplate();
        library.setId(1);
        library.setTypeid(99);

        Device device = new Device();
        device.setId(10);
        device.setDisplayName("test device");

        PerformanceMonitor monitor = new PerformanceMonitor();
        monitor.setId(10);
        monitor.setMonitorTemp(library);
        monitor.setDevice(device);
        monitor.setPoollingInterval(1);
        monitor.setVariable("ifIndex");

        ViewReportBean bean = new ViewReportBean();
        bean.setPerformanceMonitor(monitor);
        bean.setStartTime(1280130360000l);
        bean.setEndTime(1280130600000l);

        PerformanceTopnReports report = new PerformanceTopnReports();
        report.setId(33);
        report.setPmTemplate(library);
        report.setTopn(5);
        report.setVariable("ifIndex");

        TopNReportBean topn = new TopNReportBean();
        topn.setStartTime(1280130360000l);
        topn.setEndTime(1280130600000l);
        topn.setTopNReport(report);

        logger.debug("...summaryData...");
        ViewReportBean summaryData = monitorRetrieveManager.getSummaryData(bean);
        MinMaxAvgTotalBean sumBean = summaryData.getTxMinMaxAvaValue();
        logger.debug("max = " + sumBean.getMax() + ", maxTime =" + sumBean.getMaxTime() + " ,min" + sumBean.getMin() + " ,minTime = " + sumBean.getMinTime() + " ,avg = " + sumBean.getAvarage() + " , total = " + sumBean.getTotal());
        logger.debug("...chartData...");
        ViewReportBean chartData = monitorRetrieveManager.getGraphData(bean);
        for (LineChartValuesBean lineChartValuesBean : chartData.getTxLineChartValues()) {
            for (LineChartXYBean xyBean : lineChartValuesBean.getValues()) {
                logger.debug("instanceIndex = " + lineChartValuesBean.getLineName() + " ,X = " + xyBean.getX() + " , Y = " + xyBean.getY());
            }

        }
        logger.debug("...tableData...");
        ViewReportBean tableData = monitorRetrieveManager.getTableData(bean);
        for (TxRxTableBean txbean : tableData.getTxList()) {
            logger.debug("device=" + txbean.getDisplayName() + "." + bean.getPerformanceMonitor().getVariable() + "." + txbean.getInterfaceName() + " :avg = " + txbean.getAvg() + " ,max = " + txbean.getMax() + " , min = " + txbean.getMin());
        }
        logger.debug("...topNData...");
        TopNReportBean topNData = monitorRetrieveManager.getTopNData(topn);
        for (TxRxTableBean txbean : topNData.getTopNData()) {
            logger.debug("device=" + txbean.getDisplayName() + "." + topn.getTopNReport().getVariable() + "." + txbean.getInterfaceName() + " :avg = " + txbean.getAvg() + " ,max = " + txbean.getMax() + " , min = " + txbean.getMin());
        }
        logger.debug("...csv...");
        List<String> csvNameList = monitorRetrieveManager.generateCsvForTopN(topNData);
        for (String name : csvNameList) {
            logger.debug("csv name = " + name);
        }

    }

    /**
     * Makes sure the report tables of customized templates (type id 99) exist, creating the table
     * and its trigger together when missing. It also creates the raw-data table for each monitor
     * whose id is 1 through 10.
     */
    private void testMonitor() {
        logger.debug("...testMonitor()...");
        List customReportList = performanceMonitorDao.find("From PerformanceMonitorTemplate WHERE typeid = 99", null);
        for (Object object : customReportList) {
            PerformanceMonitorTemplate customizeLibrary = (PerformanceMonitorTemplate) object;
            String tableName = "report_" + customizeLibrary.getId();
            if (!monitorPollingDao.isTableExist(tableName)) {
                monitorPollingDao.createReportTable(customizeLibrary.getId());
                monitorPollingDao.createTrigger(customizeLibrary.getId());
            }
        }
        List list = performanceMonitorDao.find("From PerformanceMonitor WHERE id in (1, 2, 3, 4, 5, 6, 7, 8, 9, 10)", null);
        for (Object obj : list) {
            PerformanceMonitor monitor = (PerformanceMonitor) obj;

            // The raw-data table is named from template id, monitor id and device id. Template 4,
            // monitor 7 and device 10 give rawdata_4_7_10. The monitor must have both a template
            // and a device to build the name.
            String tableName = "rawdata_" + monitor.getMonitorTemp().getId() + "_" + monitor.getId() + "_" + monitor.getDevice().getId();
            logger.debug("...tableName = " + tableName);
            if (!monitorPollingDao.isTableExist(tableName)) {
                monitorPollingDao.createMonitorTable(monitor);
            }
        }
        

    }
    
    private void testExport(){
        logger.debug("...testExport()...");
        ViewReportBean bean = new ViewReportBean();
        PerformanceMonitor monitor = performanceMonitorDao.getPerformanceMonitorByName("monitor_interface_traffic");
        monitor.setVariable("Both");
        bean.setPerformanceMonitor(monitor);
        bean.setStartTime(1280824320000l);
        bean.setEndTime(1280824440000l);
        monitorRetrieveManager.generateCsvForMonitor(bean);
    }
    
    private void testDevicetraffic() {
        PerformanceTopnReports report = new PerformanceTopnReports();
        report.setId(33);
        report.setPmTemplate(null);
        report.setTopn(5);
        report.setVariable("Tx");
        com.telvetor.midas.core.pojo.devicemgmt.Map map = new com.telvetor.midas.core.pojo.devicemgmt.Map();
        map.setId(1);
        report.setMap(map);
        report.setDeviceGroup(null);
        report.setDeviceType("");
        TopNReportBean topn = new TopNReportBean();
        topn.setStartTime(1281076380000l);
        topn.setEndTime(1281427980000l);
        topn.setTopNReport(report);
        monitorRetrieveManager.getTopNData(topn);
    }
    
    /**
     * Used by `initDefaultLibrary`, `initDefaultTypeCache`, `initMonitorCache` and
     * `initLibraryCache`; the threshold, interface and table steps read the field directly, so
     * both paths reach the same DAO.
     */
    public PerformanceMonitorDao getPerformanceMonitorDao() {
        return performanceMonitorDao;
    }

    public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
        this.performanceMonitorDao = performanceMonitorDao;
    }

    public void setScheduleManager(ScheduleManager scheduleManager) {
        this.scheduleManager = scheduleManager;
    }

    public ScheduleManager getScheduleManager() {
        return scheduleManager;
    }

    public void setMonitorPollingTimer(MonitorPollingTimer monitorPollingTimer) {
        this.monitorPollingTimer = monitorPollingTimer;
    }

    public void setCacheToTxtTimer(CacheToTxtTimer cacheToTxtTimer) {
        this.cacheToTxtTimer = cacheToTxtTimer;
    }

    public void setTxtToDBTimer(TxtToDBTimer txtToDBTimer) {
        this.txtToDBTimer = txtToDBTimer;
    }

    public void setMergeTimer(MergeTimer mergeTimer) {
        this.mergeTimer = mergeTimer;
    }

    public void setMonitorRetrieveManager(MonitorRetrieveManager monitorRetrieveManager) {
        this.monitorRetrieveManager = monitorRetrieveManager;
    }

    /**
     * Supplies the DAO that checks for and creates the report tables, triggers and raw-data
     * tables; it must be set before `init`.
     */
    public void setMonitorPollingDao(MonitorPollingDao monitorPollingDao) {
        this.monitorPollingDao = monitorPollingDao;
    }

    /**
     * `initLibraryCache` casts this to `MibbleBrowserManagerService`, so passing any other kind of
     * `Service` fails at startup with a `ClassCastException`.
     */
    public void setService(Service service) {
        this.service = service;
    }
}
