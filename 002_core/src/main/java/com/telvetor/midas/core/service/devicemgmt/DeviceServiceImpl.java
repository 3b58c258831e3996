/*
 * Keeps the device-management data in step with the database, the in-memory caches and the
 * registered listeners when map components (devices, subnets and links) are added, removed or
 * wiped for a rediscovery. Adding enforces the licensed device count, places each component in the
 * default map and optionally in one more map, and recomputes the parent subnet's status. Removing
 * a component from the default map deletes it and its dependent data, recursing into links and
 * subnet members; removing it from any other map only drops its membership there. Device
 * classification derives a device type, model and firmware OIDs from the SNMP sysDescr and sysOid,
 * and every add or remove that touches a map writes a localized system-log entry.
 */
package com.telvetor.midas.core.service.devicemgmt;

import com.telvetor.midas.core.common.util.MACUtils;
import com.telvetor.midas.core.dao.AlarmDao;
import com.telvetor.midas.core.dao.DeviceGroupDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.dao.MonitorDataDao;
import com.telvetor.midas.core.dao.MonitorPollingDao;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.dao.ScheduleReportDao;
import com.telvetor.midas.core.dao.ScriptScheduleDao;
import com.telvetor.midas.core.dao.TcpPortDao;
import com.telvetor.midas.core.dao.UnManagedDeviceDao;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.MappedComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.UnManagedDevice;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.pojo.performance.IndexItem;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.pojo.performance.ThresholdConfigItem;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.core.pojo.system.LicenseStatusBean;
import com.telvetor.midas.core.service.dashboard.DeviceCache;
import com.telvetor.midas.core.service.fault.AlarmStatusManager;
import com.telvetor.midas.core.service.firmwareupgrade.ScheduleFirmwareUpgradeManager;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.performance.MonitorCacheManager;
import com.telvetor.midas.core.service.performance.MonitorJob;
import com.telvetor.midas.core.service.performance.MonitorManager;
import com.telvetor.midas.core.service.report.ReportsManager;
import com.telvetor.midas.core.service.report.ScheduleReportManager;
import com.telvetor.midas.core.service.script.ScriptManager;
import com.telvetor.midas.core.service.script.ScriptScheduleManager;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.service.system.SystemLicenseManager;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DeviceServiceImpl implements DeviceService {

    private static final Logger logger = LoggerFactory.getLogger(DeviceServiceImpl.class);

    private static final String ROOT_PATH = "0";

    private ReportsManager reportsManager;

    private DeviceMgmtDao dao;

    private UnManagedDeviceDao unManagedDeviceDao;

    private DeviceTypeDao deviceTypeDao;

    private ModelDao modelDao;

    private DeviceGroupDao groupDao;

    private AlarmDao alarmDao;

    /**
     * Notified of every device added or removed and of a full clear; iterated without a null
     * check, so it must be injected before any add, remove or clear.
     */
    private Set<DeviceListener> listeners;

    /**
     * Each entry can veto a device removal; a null or empty set means nothing vetoes.
     */
    private Set<DeviceRemoveInterface> removeIfaces;

    /**
     * License manager consulted for the maximum number of devices allowed.
     */
    private SystemLicenseManager manager;

    private ScheduleFirmwareUpgradeManager scheFwManager;

    private PerformanceMonitoringDao performanceMonitoringDao;
    
    private MonitorPollingDao pmPollingDao;

    private ReportsDao reportsDao;
    
    private ScheduleReportDao scheduleReportDao;
    
    private ScheduleReportManager scheduleReportManager;
    
    private MonitorDataDao monitorDataDao;
    
    private MonitorManager monitorManager;

    private ScriptScheduleDao scriptScheduleDao;

    private ScriptScheduleManager scriptScheduleManager;

    private ScriptManager scriptManager;

    private SystemLog systemLog;

    private TcpPortDao tcpPortDao;

    public void setRemoveIfaces(Set<DeviceRemoveInterface> removeIfaces) {
        this.removeIfaces = removeIfaces;
    }

    public void setScriptManager(ScriptManager scriptManager) {
        this.scriptManager = scriptManager;
    }

    public void setManager(SystemLicenseManager manager) {
        this.manager = manager;
    }

    public void setDao(DeviceMgmtDao dao) {
        this.dao = dao;
    }

    public void setDeviceTypeDao(DeviceTypeDao deviceTypeDao) {
        this.deviceTypeDao = deviceTypeDao;
    }

    public void setModelDao(ModelDao modelDao) {
        this.modelDao = modelDao;
    }

    public void setGroupDao(DeviceGroupDao groupDao) {
        this.groupDao = groupDao;
    }

    public void setAlarmDao(AlarmDao alarmDao) {
        this.alarmDao = alarmDao;
    }

    public void setListeners(Set<DeviceListener> listeners) {
        this.listeners = listeners;
    }

    public void setScheFwManager(ScheduleFirmwareUpgradeManager scheFwManager) {
        this.scheFwManager = scheFwManager;
    }

    public void setSystemLog(SystemLog systemLog) {
        this.systemLog = systemLog;
    }

    public void setUnManagedDeviceDao(UnManagedDeviceDao unManagedDeviceDao) {
        this.unManagedDeviceDao = unManagedDeviceDao;
    }

    @Override
    public void addComponent(MapComponent comp, String username, int... mapId) throws LicenseManagementException {
        // A missing user name is logged as "root".
        if (StringUtils.isEmpty(username)) {
            username = "root";
        }
        logger.info(username + "*********Add component***********" + comp);
        // Builds the ancestor chain as comma-separated ids: a top-level component gets "0"; a
        // child of subnet 5 whose own path is "0" gets "0,5"; a child of subnet 9 whose path is
        // "0,5" gets "0,5,9".
        comp.setTopologyPath(comp.getParentComponent() == null ? "0"
                : comp.getParentComponent().getTopologyPath() + ","
                        + comp.getParentComponent().getId());
        if (comp.getId() == null || comp.getId() == 0) {
            if (comp instanceof Device) {
                LicenseStatusBean licenseBean = manager.getStatus();
                int nodeLimits = licenseBean.getDeviceNumLimitation();
                int total = dao.countTotalDeviceAmount();
                logger.debug("************Device limit*********" + nodeLimits);
                // The check runs before the save, so with a limit of 50 and 50 devices stored the
                // 51st is rejected and nothing is written.
                if (total >= nodeLimits) {
                    String msg = "Device nodes exceed limits:" + nodeLimits;
                    logger.debug("**************" + msg);
                    throw new LicenseManagementException(msg,
                            2013,
                            nodeLimits);
                }
                Device device = (Device) comp;

                if (device.getMac() != null && !"".equals(device.getMac())) {
                	// The MAC is normalized before the lookup, so it matches the stored format of
                	// unmanaged devices.
                	device.setMac(MACUtils.converterMAC(device.getMac()));
                	
                    UnManagedDevice unManDev = unManagedDeviceDao
                            .getUnManagedDeviceByMac(device.getMac());
                    // A matching unmanaged record is promoted: its IP is copied onto the new
                    // device, the status becomes unknown, and the unmanaged record is deleted so
                    // the device is not listed twice.
                    if (unManDev != null) {
                        device.setDeviceIp(unManDev.getDeviceIp());
                        device.setDeviceStatus(
                                MapComponent.MapComponentStatus.unknown.ordinal());
                        unManagedDeviceDao.delete(unManDev);
                    }
                }

                // The device is saved first so the wireless info row can reference it and the
                // parent subnet recount can include it.
                dao.save(comp);
                if (device.isNWA1300NSeries()) {
                    WirelessBasicInfo wlanBasicInfo = new WirelessBasicInfo();
                    wlanBasicInfo.setDevice(device);
                    dao.save(wlanBasicInfo);
                }
                updateParentStatusJdbc(comp);

                // Listeners receive the same optional map ids the caller passed.
                for (DeviceListener listener : listeners) {
                    listener.addDevice(device, mapId);
                }
            } else {
                dao.save(comp);
            }
        }
        // add device/network/link into default map
        Map defaultMap = dao.getMapById(false, true);
        addComponent(defaultMap, comp);
        String mapName = defaultMap.getName();
        if (mapId.length >= 1) {
            Map map = dao.getMapById(false, false, mapId);
            // The second map is used only if it exists and is not the map named "DefaultMap",
            // which keeps the component from being mapped twice into the default map; the log then
            // names this map instead of the default one.
            if (map != null && !"DefaultMap".equals(map.getName())) {
                addComponent(map, comp);
                mapName = map.getName();
            }
        }
        // Log arguments per kind: device type, name, map and user for devices; name, map and user
        // for subnets; link name, both end names, map and user for links.
        if (comp instanceof Device) {
            Device device = (Device) comp;
            String type = device.getDeviceType().getName();
            String[] args = new String[] { type, device.getDisplayName(),
                    mapName, username };
            String msg = MessageI18NUtils.getMessage("device_add", args);
            systemLog.info("Device Management",
                    "Device Add", msg);
        } else if (comp instanceof Network) {
            String[] args = new String[] { comp.getDisplayName(), mapName,
                    username };
            String msg = MessageI18NUtils.getMessage("network_add", args);
            systemLog.info("Device Management",
                    "Network Add", msg);
        } else if (comp instanceof Connector) {
            Connector link = (Connector) comp;
            String[] args = new String[] { link.getDisplayName(),
                    link.getSource().getDisplayName(),
                    link.getDest().getDisplayName(), mapName, username };
            String msg = MessageI18NUtils.getMessage("link_add", args);
            systemLog.info("Device Management",
                    "Link Add", msg);
        }
    }

    /**
     * Persists the component's membership in one map; a null map is silently ignored.
     */
    private void addComponent(Map map, MapComponent comp) {
        if (map != null) {
            MappedComponent mc = new MappedComponent(comp);
            mc.setMap(map);
            dao.save(mc);
        }
    }

    /**
     * Wipes all device-related data before a rediscovery. Dependent items go first: script
     * schedules, schedule reports, customized reports and performance monitoring; then map
     * memberships, firmware upgrades, groups and alarms; then the components themselves; the
     * in-memory caches and listeners are cleared last.
     */
    public void clearOnRediscover() {
        List<Device> runningDevice = scriptScheduleDao
                .removeAssociationFromDevice();
        logger.debug("runningDevice.size()=" + runningDevice.size());
        List<ScriptSchedule> scriptList = scriptScheduleDao
                .getScriptScheduleList();
        // Each script schedule is taken off the scheduler before its row is deleted so no job
        // fires against a removed schedule.
        for (ScriptSchedule scriptSchedule : scriptList) {
            scriptScheduleManager.removeFromSchedule(scriptSchedule);
            scriptScheduleDao.delete(scriptSchedule);
        }
        
        logger.debug("remove schedule report ...");
        scheduleReportManager.removeAllScheduleReports();
        
        logger.debug("remove report ...");
        reportsManager.removeAllCustomizedReports();
        
        logger.debug("remove performance monitoring ...");
        List tcis = performanceMonitoringDao.find("from ThresholdConfigItem", null);
        // Each threshold item is detached from its parent's item collection before deletion so the
        // parent, if updated later, does not still hold it.
        for (Iterator<ThresholdConfigItem> it = tcis.iterator(); it.hasNext();) {
        	ThresholdConfigItem tci = it.next();
        	tci.getPerformanceMonitoring().getItems().remove(tci);
        	performanceMonitoringDao.delete(tci);
        }
        List indexes = performanceMonitoringDao.find("from IndexItem", null);
        for (Iterator<IndexItem> it = indexes.iterator(); it.hasNext();) {
        	IndexItem index = it.next();
        	index.getId().getPerformanceMonitoring().getItems().remove(index);
        	performanceMonitoringDao.delete(index);
        }
        List<PerformanceMonitoring> pms = performanceMonitoringDao.getPerformanceMonitoringList();
		for (Iterator<PerformanceMonitoring> it = pms.iterator(); it.hasNext();) {
			PerformanceMonitoring pm = it.next();
			// Monitors with typeid 1 are kept, only emptied of items; all others are unscheduled
			// if active, have their data table dropped, and are deleted.
			if (pm.getTypeid() == 1) {
				pm.getItems().clear();
				performanceMonitoringDao.update(pm);
				continue;
			}
			if (pm.isStatus()) {
				monitorManager.removeFromSchedule(pm);
			}
			monitorDataDao.dropTable(pm);
			performanceMonitoringDao.delete(pm);
		}
		// Clears the index cache held statically by the monitor job so polling does not reuse
		// indexes of removed devices.
		MonitorJob.indexes.clear();
		// Kind 1 tables are only cleared, while kind 2 raw-data tables are dropped.
		List<String> reportTables = pmPollingDao.getPerformanceMonitorTableNames((byte) 1);
        if (!CollectionUtils.isEmpty(reportTables)) {
        	logger.info("****Performance monitor report table cleared***"+reportTables.size());
        	for (String reportTable : reportTables) {
        		pmPollingDao.clearReportTable(reportTable);
        	}
        }
        List<String> rawDataTables = pmPollingDao.getPerformanceMonitorTableNames((byte) 2);
        if (!CollectionUtils.isEmpty(rawDataTables)) {
        	logger.info("****Performance monitor raw data table dropped***"+rawDataTables.size());
        	for (String rawDataTable : rawDataTables) {
        		pmPollingDao.dropRawDataTable(rawDataTable);
        	}
        }
		MonitorCacheManager.removeAllFromCache();
        pmPollingDao.removeAllPerformanceMonitors();
        
        // Map memberships are removed first; the components themselves are removed only after
        // groups and alarms have been deleted.
        dao.removeAllMappedComponents();
        scheFwManager.deleteAllDeviceFwUpgradeAPI();
        List<DeviceGroup> groups = groupDao.getAllDeviceGroup();
        logger.info("********Group deleted*****" + groups.size());
        for (DeviceGroup group : groups) {
            // Reports that refer to a group are updated before the group row is deleted.
            reportsManager.updateReportsWhenRemoveDeviceGroup(group);
            groupDao.delete(group);
        }
        List<Alarm> alarms = alarmDao.getAllAlarms();
        logger.info("********alarm deleted*****" + alarms.size());
        alarmDao.deleteObjectAll(alarms);
        dao.removeAllMapComponent();

        // In-memory state is cleared only after the database is emptied: alarm severities, each
        // listener and the device cache.
        AlarmStatusManager.getInstance().getAlarmSeverityMap().clear();
        for (DeviceListener listener : listeners) {
            listener.clearAllDevices();
        }
        DeviceCache.removeAllDevices();
    }

	public ValidationResult validate(long sgid, Object data, int opType) {
		return null;
	}
 
    /**
     * Runs without a Spring transaction (suspending any caller's one), so steps already done are
     * not rolled back together if a later step or a recursive call fails.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public ValidationResult removeComponent(int deviceId, String username,
            int... mapId) {
        if (StringUtils.isEmpty(username)) {
            username = "root";
        }
        // The map is looked up with the caller's map id; if it is the default map, the component
        // is deleted outright, otherwise it is only removed from that map.
        Map map = dao.getMapById(false, true, mapId);
        MapComponent comp = dao.findById(MapComponent.class,
                deviceId);
        if (comp instanceof Device) {
            Device device = (Device) comp;
            // The first vetoing interface with a non-zero error code stops the removal before
            // anything is changed, on any map.
            if (!CollectionUtils.isEmpty(removeIfaces)) {
                for (DeviceRemoveInterface iface : removeIfaces) {
                    ValidationResult result = iface.canBeRemoved(device, map);
                    if (result.getErrorCode() != 0) {
                        logger.info(
                                "Can not delete this device, errormessage: "
                                        + result.getMessage());
                        return result;
                    }
                }
            }
        }
        if (map.getType() == Map.MapType.DEFAULT_MAP.ordinal()) {
            // remove from db if default map is selected
            if (comp != null) {
                if (comp instanceof Device) {
                    // Device deletion order: TCP ports, stored and in-memory alarms, attached
                    // links (each removed through this method), firmware-upgrade and script
                    // entries, map membership and log entry, the component row, then the parent
                    // subnet status and listeners.
                    tcpPortDao.removeTcpPortsByDevice((Device) comp);

                    alarmDao.removeAlarmsByDeviceId(deviceId);
                    AlarmStatusManager.getInstance()
                            .removeAlarmStatus(deviceId);

                    removeLinks(deviceId, username, mapId);

                    List<Integer> devIds = new ArrayList<>();
                    devIds.add(deviceId);
                    scheFwManager.deleteDeviceFwUpgradeAPI(devIds);
                    scriptManager.deleteDeviceScriptAPI(devIds);
                    logger.info("**********device to be removed from repository****"
                            + comp.getId());
                    removeComponentFromMap(map, username, comp);
                    dao.removeMapComponent(comp.getId());

                    // update parent network status
                    updateParentStatusJdbc(comp);
                    for (DeviceListener listener : listeners) {
                        listener.removeDevice(deviceId, map.getId());
                    }
                } else if (comp instanceof Connector) {
                    logger.info(
                            "**********Connector removed from repository****"
                                    + comp.getId());
                    removeComponentFromMap(map, username, comp);
                    dao.removeMapComponent(comp.getId());
                } else if (comp instanceof Network) {
                    // A subnet that still has child subnets is refused with error 2016 and its
                    // display name; nothing is changed.
                    int count = dao.countChildSubnet(comp.getId());
                    if (count > 0) {
                        logger.warn("Can not delele subnet with child subnet count "
                                + count);
                        return new ValidationResult(
                                2016,
                                comp.getDisplayName());
                    }
                    removeLinks(deviceId, username, mapId);
                    Network subnet = dao.getNetworkById(true, comp.getId());
                    List<Device> members = dao
                            .getMemberDevicesBySubnet(subnet);
                    if (!CollectionUtils.isEmpty(members)) {
                        logger.info(comp.getId() + "*******network members cleared******"
                                + members.size());
                        // Each member device goes through this method on the same default map, so
                        // it is fully deleted; the first failure is returned, and members removed
                        // before it stay removed.
                        for (Device member : members) {
                            ValidationResult res = removeComponent(
                                    member.getId(), username, mapId);
                            if (res.getErrorCode() != 0) {
                                logger.info(
                                        "Can not delete this network, errormessage: "
                                                + res.getMessage());
                                return res;
                            }
                        }
                    }
                    logger.info("**********sunbet removed from repository****"
                            + comp.getId());
                    removeComponentFromMap(map, username, comp);
                    dao.removeMapComponent(comp.getId());
                }
            }
        } else {
            // On any other map only membership is removed; the component and its data remain.
            if (comp instanceof Device || comp instanceof Connector) {
                removeComponentFromMap(map, username, comp);
            } else if (comp instanceof Network) {
                int mid = map.getId();
                List<MappedComponent> components = dao.getComponentsByMap(mid,
                        comp.getId().intValue());
                if (!CollectionUtils.isEmpty(components)) {

                    // Member devices shown under this subnet in this map are removed from the map
                    // one by one; a child subnet aborts with error 2016, leaving devices already
                    // processed removed from the map.
                    for (MappedComponent mc : components) {
                        MapComponent m = mc.getComponent();
                        if (m instanceof Device) {
                            ValidationResult res = removeComponent(m.getId(),
                                    username, mid);

                            if (res.getErrorCode() != 0) {
                                logger.info(
                                        "Can not delete this network, errormessage: "
                                                + res.getMessage());
                                return res;
                            }
                        } else if (m instanceof Network) {
                            logger.warn("Can not delele subnet with child subnet!");
                            return new ValidationResult(
                                    2016,
                                    comp.getDisplayName());
                        }
                    }
                }
                removeComponentFromMap(map, username, comp);
            }
        }
        // An empty result means success; callers test for an error code of 0.
        return new ValidationResult();
    }

    /**
     * Removes every link attached to the given component by calling removeComponent for each,
     * which also writes a log entry for each link.
     */
    private void removeLinks(int tagetId, String username, int... mapId) {
        List<Connector> conns = dao.getInterfacesByDevice(tagetId);
        if (!CollectionUtils.isEmpty(conns)) {
            logger.info(tagetId + "*******links removed******"
                    + conns.size());
            for (Connector conn : conns) {
                removeComponent(conn.getId(), username, mapId);
            }
        }
    }

    private void removeComponentFromMap(Map map, String username,
            MapComponent comp) {
        int componentId = comp.getId();
        // The log entry is written only when a membership row was actually removed, so removing a
        // component that is not on the map logs nothing.
        int removed = dao.removeComponentFromMap(componentId, map);
        if (removed > 0) {
            String mapName = map.getName();
            if (comp instanceof Device) {
                String type = ((Device) comp).getDeviceType().getName();
                String[] args = new String[] { type, comp.getDisplayName(),
                        mapName, username };
                String msg = MessageI18NUtils.getMessage("device_remove", args);
                systemLog.info("Device Management",
                        "Device Remove", msg);
            } else if (comp instanceof Network) {
                String[] args = new String[] { comp.getDisplayName(), mapName,
                        username };
                String msg = MessageI18NUtils.getMessage("network_remove", args);
                systemLog.info("Device Management",
                        "Network Remove", msg);
            } else if (comp instanceof Connector) {
                Connector link = (Connector) comp;
                String[] args = new String[] { link.getDisplayName(),
                        link.getSource().getDisplayName(),
                        link.getDest().getDisplayName(), mapName, username };
                String msg = MessageI18NUtils.getMessage("link_remove", args);
                systemLog.info("Device Management",
                        "Link Remove", msg);
            }
        }
    }

    @Override
    public void createDeviceInfo(Device device) {
        DeviceType dt = null;
        Model model = null;
        String sysDesc = device.getSysDescr();
        boolean modelCreated = false;
        // Without a sysDescr the device is typed "Host" and gets no model.
        if (StringUtils.isEmpty(sysDesc)) {
            dt = deviceTypeDao.getDeviceTypeByName("Host");
            device.setDeviceType(dt);
        } else {
            String sysOid = device.getSysOid();
            if (device.isTelvetorDevice()) {
                // Only Telvetor devices get a model; other devices keep a null model whatever
                // their type.
                model = modelDao.getModelByNameOrSysOid(sysDesc, sysOid);
                if (model == null) {
                    logger.info("******New Model detected*****" + sysDesc
                            + "*****OID*****" + sysOid);
                    modelCreated = true;
                    model = new Model();
                    model.setName(sysDesc);
                    model.setSysOid(sysOid);
                    String fwOid = null;
                    // Switch models store two firmware OIDs built from the sysOid: for sysOid
                    // "1.2.3" this gives "1.2.3.1.1.0,1.2.3.1.2.0"; wireless APs get one fixed OID
                    // and other devices none.
                    if (device.isTelvetorSwitch()) {
                        String majorFwVer = sysOid + ".1.1.0";
                        String minorFwVer = sysOid + ".1.2.0";
                        fwOid = majorFwVer + "," + minorFwVer;
                    } else if (device.isTelvetorWirelessAp()) {
                        fwOid = "1.3.6.1.4.1.890.1.9.1.1.0";
                    }
                    model.setFwOid(fwOid);
                }
            }
            String type = getDeviceType(device);
            logger.debug(device.getDeviceIp()
                    + " get device type***********" + type);
            // The name returned by getDeviceType must exist as a device type, because its name is
            // read straight after.
            dt = deviceTypeDao.getDeviceTypeByName(type);
        }

        // A device typed "Others" gets no model, and a model created above for it is dropped
        // without being saved.
        if ("Others".equalsIgnoreCase(dt.getName())) {
            device.setDeviceModel(null);
        } else {
            // A newly created model takes the icons of its device type and is added to that type,
            // so both are written only in this case.
            if (modelCreated) {
                model.setIcon(dt.getIcon());
                model.setIcon_16(dt.getIcon_16());
                modelDao.save(model);

                dt.addModel(model);
                deviceTypeDao.update(dt);
            }
            device.setDeviceModel(model);
        }
        device.setDeviceType(dt);
    }

    /**
     * Maps a sysOid to a device type name; it returns "Others" unless the sysOid contains the
     * 1.3.6.1.4.1 prefix and one of the branches below matches.
     */
    private String getDeviceType(Device device) {
        String sysOid = device.getSysOid();
        logger.debug(device.getDeviceIp()
                + "***************get device sysOid***********" + sysOid);
        String type = "Others";
        if (!StringUtils.isEmpty(sysOid)
                && sysOid.contains("1.3.6.1.4.1")) {
            String nwa1300Nj = "1.3.6.1.4.1.890.1.15.4.2";
            // The order of the checks matters: the NWA1300-N OID also starts with the wireless AP
            // prefix, so it is excluded there and matched by the next branch.
            if (sysOid.startsWith("1.3.6.1.4.1.890.1.6")) {
                return "Firewall";
            } else if (sysOid.startsWith("1.3.6.1.4.1.890.1.9")
                    || (sysOid.startsWith("1.3.6.1.4.1.890.1.15")
                            && !sysOid.contains(nwa1300Nj))) {
                return "Wireless AP";
            } else if (sysOid.contains(nwa1300Nj)) {
                return "NWA1300-N Series";
            } else if (sysOid.startsWith("1.3.6.1.4.1.890.1.5")) {
                return "Switch";
            } else if (device.isRouter()) {
                device.setParentComponent(null);
                return "Router/Gateway";
            }
        }
        return type;
    }

    /**
     * Returns the firmware OIDs to poll for a device; the first stored model whose sysOid contains
     * the device's sysOid and has a non-empty firmware OID list wins, split on commas.
     */
    public List<String> getFwOid(Device device) {
        List<String> fwOids = new ArrayList<String>();
        String sysOid = device.getSysOid();
        if (!StringUtils.isEmpty(sysOid)
                && sysOid.contains("1.3.6.1.4.1")) {
            List<Model> allModels = modelDao.getModelList();
            for (Model model : allModels) {
                String modelSysOid = model.getSysOid();
                if (!StringUtils.isEmpty(modelSysOid)
                        && modelSysOid.contains(sysOid)) {
                    String fwOid = model.getFwOid();
                    if (!StringUtils.isEmpty(fwOid)) {
                        // This list is fixed-size, unlike the mutable fallback list built below.
                        return Arrays.asList(fwOid.split(","));
                    }
                }
            }

            // Without a matching model, switches fall back to the same two suffixes used when a
            // model is created; every other device gets an empty list.
            if (device.isTelvetorSwitch()) {
                fwOids.add(sysOid + ".1.1.0");
                fwOids.add(sysOid + ".1.2.0");
            }
        }
        return fwOids;
    }

    /**
     * Queries the device for its firmware using the OIDs from getFwOid, which sets the firmware on
     * the device; returns it, or "" when nothing was found.
     */
    public String discoverFirmwareVersion(Device device) {
        List<String> fwOids = getFwOid(device);
        DiscoverUtil.discoverFirmwareInfo(device, fwOids);
        String firmware = device.getFirmware();
        return StringUtils.isEmpty(firmware) ? "" : firmware;
    }

    @Override
    public void updateParentStatus(MapComponent component) {
        if (component instanceof Device) {
            // A device's parent is expected to be a Network; the cast fails for any other parent
            // type.
            Network network = (Network) component.getParentComponent();
            if (network != null) {
                network = dao.getNetworkById(true, network.getId());
                boolean updated = network.updateStatus();
                if (updated) {
                    logger.debug("**********network status updated**********");
                    dao.update(network);
                } else {
                    logger.debug(
                            "**********network status no change**********");
                }
            }
        }
    }

    /**
     * Same as updateParentStatus but goes through updateSubnetStatus, which writes only the
     * status; non-device components and devices without a parent are ignored.
     */
    public void updateParentStatusJdbc(MapComponent component) {
        if (component instanceof Device) {
            Network network = (Network) component.getParentComponent();
            if (network != null) {
                updateSubnetStatus(network.getId(), true);
            }
        }
    }

    @Override
    public Network updateSubnetStatus(int subnetId, boolean persist) {
        Network network = dao.getNetworkLoadingMembers(subnetId);
        boolean updated = network.updateStatus();
        String name = network.getDisplayName();
        if (updated) {
            logger.info("**********network status updated**********" + name);
            if (persist) {
                // The status-update DAO takes a list, so the single network is wrapped in one.
                List<MapComponent> comps = new ArrayList<MapComponent>();
                comps.add(network);
                dao.updateStatus(comps);
            }
            return network;
        }
        logger.debug("**********network status no change**********" + name);
        return null;
    }

    public PerformanceMonitoringDao getPerformanceMonitoringDao() {
        return performanceMonitoringDao;
    }

    public void setPerformanceMonitoringDao(
            PerformanceMonitoringDao performanceMonitoringDao) {
        this.performanceMonitoringDao = performanceMonitoringDao;
    }

    public ReportsDao getReportsDao() {
        return reportsDao;
    }

    public void setReportsDao(ReportsDao reportsDao) {
        this.reportsDao = reportsDao;
    }

    public void setScriptScheduleDao(ScriptScheduleDao scriptScheduleDao) {
        this.scriptScheduleDao = scriptScheduleDao;
    }

	public ScheduleReportDao getScheduleReportDao() {
		return scheduleReportDao;
	}

	public void setScheduleReportDao(ScheduleReportDao scheduleReportDao) {
		this.scheduleReportDao = scheduleReportDao;
	}

	public ScheduleReportManager getScheduleReportManager() {
		return scheduleReportManager;
	}

	public void setScheduleReportManager(
			ScheduleReportManager scheduleReportManager) {
		this.scheduleReportManager = scheduleReportManager;
	}

	public MonitorDataDao getMonitorDataDao() {
		return monitorDataDao;
	}

	public void setMonitorDataDao(MonitorDataDao monitorDataDao) {
		this.monitorDataDao = monitorDataDao;
	}

	public MonitorManager getMonitorManager() {
		return monitorManager;
	}

	public void setMonitorManager(MonitorManager monitorManager) {
		this.monitorManager = monitorManager;
	}

    public void setScriptScheduleManager(ScriptScheduleManager scriptScheduleManager) {
        this.scriptScheduleManager = scriptScheduleManager;
    }

	public void setTcpPortDao(TcpPortDao tcpPortDao) {
		this.tcpPortDao = tcpPortDao;
	}
    public TcpPortDao getTcpPortDao() {
	return tcpPortDao;
  }

  public void setReportsManager(ReportsManager reportsManager) {
    this.reportsManager = reportsManager;
  }

  public ReportsManager getReportsManager() {
    return reportsManager;
  }

	public void setPmPollingDao(MonitorPollingDao pmPollingDao) {
		this.pmPollingDao = pmPollingDao;
	}
}
