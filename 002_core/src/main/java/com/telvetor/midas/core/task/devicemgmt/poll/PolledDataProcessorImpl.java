/*
 * Persists the results of a polling round and judges when a component has been down long enough to
 * be removed. process works through the status changes, the obsolete components and the service
 * changes held in a PollingObjects. It writes statuses, raises events, recalculates parent
 * subnets, removes obsolete components and saves port changes. isObsolete keeps an in-memory
 * record of when each component first went down and compares it with the auto-discover setting,
 * which init loads from the DAO.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod;
import com.telvetor.midas.core.pojo.devicemgmt.TcpPort;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.event.SystemEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring's class-level transaction annotation applies to every public method of this class.
 */
@Transactional
public class PolledDataProcessorImpl implements PolledDataProcessor {
    private final static Logger logger = LoggerFactory.getLogger(PolledDataProcessorImpl.class);
    /**
     * Maps a component id to the time it was first seen offline or unknown; isObsolete adds and
     * removes entries, which live only in memory.
     */
    private ConcurrentMap<Integer, Date> pollingMap = new ConcurrentHashMap<Integer, Date>();
    private SystemEvent eventHelper;
    private DeviceMgmtDao dao;
    private DeviceService service;
    /**
     * true while process runs: set at its start and cleared at its end.
     */
    private boolean isRunning;
    /**
     * Loaded by init and read by isObsolete and getPollingMethod, so init must run before either
     * of them.
     */
    private AutoDiscoverSetting setting;

    public void setEventHelper(SystemEvent eventHelper) {
        this.eventHelper = eventHelper;
    }

    public void setDao(DeviceMgmtDao dao) {
        this.dao = dao;
    }

    public void setService(DeviceService service) {
        this.service = service;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void process(PollingObjects polledData) {
        logger.info("**********Process the polled data now***********");
        isRunning = true;
        long begin = System.currentTimeMillis();
        Date now = new Date();
        Collection<MapComponent> compsToUpdate = polledData.getCompsToUpdate();
        if (!CollectionUtils.isEmpty(compsToUpdate)) {
            logger.info("**********Components status changed with sizes:" + compsToUpdate.size());
            // Statuses are written in one batch before events are logged and subnets are
            // recalculated.
            dao.updateStatus(compsToUpdate);
            // A set, so a subnet with several changed children is recalculated only once.
            Set<Integer> subnetsToBeUpdated = new HashSet<Integer>();
            for (MapComponent component : compsToUpdate) {
                MapComponent parent = component.getParentComponent();
                if (parent != null) {
                    subnetsToBeUpdated.add(parent.getId());
                }
                List<String> messageParams = new ArrayList<String>();
                if (component instanceof Device) {
                    messageParams.add(component.getDeviceIp());
                    messageParams.add(component.getDisplayName());
                    Device device = (Device) component;
                    messageParams.add(device.getDeviceType().getName());
                    // Device events carry the IP, the display name and the device type name.
                    eventHelper.addLog(getEventIdForStatusChange(component, component.getDeviceStatus()),
                            component.getId(), messageParams);
                } else if (component instanceof Connector) {
                    Connector link = (Connector) component;
                    messageParams.add(String.valueOf(link.getIfIndex()));
                    messageParams.add(component.getDisplayName());
                    // A link event is logged against each endpoint that is a Device, so a link
                    // between two devices produces two log entries with the same parameters.
                    if (link.getSource() instanceof Device) {
                        eventHelper.addLog(getEventIdForStatusChange(component, component.getDeviceStatus()),
                                link.getSource().getId(), messageParams);
                    }
                    if (link.getDest() instanceof Device) {
                        eventHelper.addLog(getEventIdForStatusChange(component, component.getDeviceStatus()),
                                link.getDest().getId(), messageParams);
                    }
                }
            }

            List<MapComponent> networks = new ArrayList<MapComponent>();
            for (int subnetId : subnetsToBeUpdated) {
                // Recomputes the parent's status from its children; only non-null results are
                // batch-saved below.
                Network network = service.updateSubnetStatus(subnetId, false);
                if (network != null) {
                    networks.add(network);
                }
            }

            if (!CollectionUtils.isEmpty(networks)) {
                logger.info("****Network status updated***" + networks.size());
                dao.updateStatus(networks);
            }
        }

        Collection<MapComponent> obsoletComps = polledData.getObsoleteComps();
        if (!CollectionUtils.isEmpty(obsoletComps)) {
            logger.info("**********Components are obsolete:" + obsoletComps.size());
            for (MapComponent component : obsoletComps) {
                // Each obsolete component is removed through the service by its id.
                service.removeComponent(component.getId(), null);
            }
        }

        Collection<MapComponent> compsServiceChanged = polledData.getCompsServiceChanged();
        if (!CollectionUtils.isEmpty(compsServiceChanged)) {
            logger.info("**********Components Service status changed:" + compsServiceChanged.size());
            for (MapComponent component : compsServiceChanged) {
                component.setLastUpdateDate(now);
                dao.saveOrUpdate(component);
                if (component instanceof Device) {
                    Device device = (Device) component;
                    List<TcpPort> ports = device.getTcpPorts();
                    // Only ports flagged as changed raise an event: 263 when the port status is
                    // true, 264 otherwise.
                    for (TcpPort port : ports) {
                        if (port.isStatusChanged()) {
                            List<String> messageParams = new ArrayList<String>();
                            messageParams.add(String.valueOf(port.getPortNumber()));
                            messageParams.add(device.getDisplayName());
                            int eventId = port.isStatus() ? 263 : 264;
                            eventHelper.addLog(eventId, component.getId(), messageParams);
                        }
                    }
                }
            }
        }
        polledData.destroy();
        long end = System.currentTimeMillis();
        logger.info("*************Finish process polled data***********" + (end - begin));
        isRunning = false;
    }

    @Override
    public boolean isObsolete(MapComponent mc) {
        int status = mc.getDeviceStatus();
        if (status == MapComponent.MapComponentStatus.offline.ordinal() || status == MapComponent.MapComponentStatus.unknown.ordinal()) {
            Integer id = mc.getId();
            Date old = pollingMap.get(id);
            Date current = new Date();
            if (old == null) {
                pollingMap.put(id, current);
            } else {
                // days since the component was first seen offline or unknown
                short timeDied = (short) ((current.getTime() - old.getTime()) / 86400000L);
                short timeToLive = setting.getTimeToLive();
                if (setting.isEnableAutoRemove() && timeToLive != 0 && timeDied > timeToLive) {
                    // mark object is obsolete
                    return true;
                }
            }
        } else {
            pollingMap.remove(mc.getId());
        }
        return false;
    }

    @Override
    public PollingMethod getPollingMethod() {
        return setting == null ? null : setting.getPollingMethod();
    }

    /**
     * Maps a component's new status to an event id: for a Device, online gives 259 and offline
     * 260; for a Connector, online gives 261 and offline 262. Any other status or type gives 0.
     */
    private int getEventIdForStatusChange(MapComponent component, int status) {
        int eventId = 0;
        if (component instanceof Device) {
            if (status == MapComponent.MapComponentStatus.online.ordinal()) {
                eventId = 259;
            } else if (status == MapComponent.MapComponentStatus.offline.ordinal()) {
                eventId = 260;
            }
        } else if (component instanceof Connector) {
            if (status == MapComponent.MapComponentStatus.online.ordinal()) {
                eventId = 261;
            } else if (status == MapComponent.MapComponentStatus.offline.ordinal()) {
                eventId = 262;
            }
        }
        return eventId;
    }

    @Override
    public void init() {
        // The agent calls this at the start of each round, so setting changes take effect on the
        // next poll.
        setting = dao.getAutoDiscoverSetting();
    }
}
