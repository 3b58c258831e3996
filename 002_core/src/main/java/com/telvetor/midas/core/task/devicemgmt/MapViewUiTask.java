/*
 * Serves the map-view screen: it pages the list of maps, loads one map's mapped components, adds
 * and deletes components, and runs customOperation, a long dispatch on the MapViewBean request
 * type. That dispatch covers saving positions, cloning components, tooltips, and creating,
 * editing, opening, deleting and duplicating maps, plus background changes. Each handler casts the
 * UiData payload to a TableBean or MapViewBean and reads and writes through DeviceMgmtDao. Adding
 * and removing components goes through DeviceService. Licence limits, duplicate MACs and refused
 * removals come back as a ValidationResult on the UiData instead of an exception. Collaborators
 * arrive through setters; only romManager and scheFwManager are checked for null before use.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.bean.devicemgmt.DeviceGroupListBean;
import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.performance.DataBean;
import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.AccountDao;
import com.telvetor.midas.core.dao.DeviceGroupDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.MonitorDataDao;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.dao.ScheduleReportDao;
import com.telvetor.midas.core.dao.ScriptScheduleDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.MappedComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpEnabledComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.devicemgmt.TcpPort;
import com.telvetor.midas.core.pojo.performance.IndexItem;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.pojo.performance.ThresholdConfigItem;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.service.cfg.romfile.RomfileManager;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.devicemgmt.LicenseManagementException;
import com.telvetor.midas.core.service.devicemgmt.MACDuplicatedException;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.service.firmwareupgrade.ScheduleFirmwareUpgradeManager;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.performance.MonitorManager;
import com.telvetor.midas.core.service.performance.MonitorRetrieveManager;
import com.telvetor.midas.core.service.report.ReportsInitManager;
import com.telvetor.midas.core.service.report.ReportsManager;
import com.telvetor.midas.core.service.report.ScheduleReportManager;
import com.telvetor.midas.core.service.script.ScriptScheduleManager;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.devicemgmt.discover.ConnectorDiscoverImpl;
import com.telvetor.midas.core.task.devicemgmt.discover.DeviceDiscoverImpl;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Overrides the AbstractUiTask hooks for list, get, add, delete and custom operations; each hook
 * receives the request UiData and returns it, usually the same instance, with its payload or
 * validation result changed.
 */
public class MapViewUiTask extends AbstractUiTask {
    private static final Logger logger = LoggerFactory.getLogger(MapViewUiTask.class);
    /**
     * Parent id that means "keep the copied parent" when a component is cloned; a parent id of 0
     * instead clears the parent.
     */
    private static final int DEFAULT_MAP = -1;
    
    /**
     * Main persistence access for maps, components, subnets, positions and backgrounds; nearly
     * every handler depends on it.
     */
    private DeviceMgmtDao dao;
    
    /**
     * Writes the event log entries raised when an edited link changes status.
     */
    public SystemEvent eventHelper;
    
    /**
     * Adds and removes components on a map; licence and duplicate-MAC checks surface from its
     * addComponent as exceptions.
     */
    private DeviceService deviceService;
	
    private Date startTime;
	
    /**
     * Written only by the NEW_MAP branch with the id of the map just saved; the other handlers use
     * a local mapId that shadows this field. The value is shared by every later call on this task
     * instance.
     */
    private int mapId;	
    
    /**
     * Optional; DELETE_MAP checks it for null before clearing ROM-file schedules for the removed
     * map.
     */
    private RomfileManager romManager;
    
    /**
     * Optional; DELETE_MAP checks it for null before removing firmware-upgrade schedules for the
     * removed map.
     */
    private ScheduleFirmwareUpgradeManager scheFwManager;
    
    /**
     * Looks up the requesting account by user name so default reports can be created for a new
     * map.
     */
    private AccountDao accountDao;
    
    private ReportsManager reportsManager;
    
    /**
     * Used by DELETE_MAP to find and delete threshold items, index items and performance monitors
     * bound to the map.
     */
    private PerformanceMonitoringDao performanceMonitoringDao;
    
    private ReportsDao reportsDao;

    private ScheduleReportDao scheduleReportDao;
    
    /**
     * Removes schedule reports tied to a map before that map is deleted.
     */
    private ScheduleReportManager scheduleReportManager;
    
    /**
     * Drops the per-monitor data table when a monitor is deleted along with its map.
     */
    private MonitorDataDao monitorDataDao;
    
    /**
     * Takes active performance monitors off the schedule before they are deleted.
     */
    private MonitorManager monitorManager;
    
    /**
     * Finds the script schedules of a map so they can be unscheduled and deleted with it.
     */
    private ScriptScheduleDao scriptScheduleDao;
    
    /**
     * Finds the device groups of a deleted map so their reports can be updated and the groups
     * removed.
     */
    private DeviceGroupDao deviceGroupDao;
    
    private ScriptScheduleManager scriptScheduleManager;
    
    /**
     * Creates the default report set for an account and a newly created map.
     */
    private ReportsInitManager reportsInitManager;
    
    /**
     * Receives the "Link Edit" entry written after a connector is edited.
     */
    private SystemLog systemLog;
    
    /**
     * Supplies the current tx/rx or cpu/memory samples shown in a component tooltip.
     */
    private MonitorRetrieveManager monitorRetrieveManager;
    
    /**
     * Gives the server IP that device discovery needs when a device is added.
     */
    public SystemInfo sysinfo;
    
    
    public void setSysinfo(SystemInfo sysinfo) {
		this.sysinfo = sysinfo;
	}

	public void setDao(DeviceMgmtDao dao) {
        this.dao = dao;
    }

    public void setEventHelper(SystemEvent eventHelper) {
        this.eventHelper = eventHelper;
    }
    
    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }   

    public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}
    
    public void setDeviceGroupDao(DeviceGroupDao deviceGroupDao) {
    	this.deviceGroupDao = deviceGroupDao;
    }
    
    @Override
    protected UiData uiGetList(UiData data) {
        logger.debug("****** get map list ******");
        TableBean bean = (TableBean)data.getData();
        logger.info("from action : page = " + bean.getPage() + 
        		"; rows = " + bean.getRows() + 
        		"; sidx = " + bean.getSidx() + 
        		"; sord = " + bean.getSord() + 
        		"; totalrows = " + bean.getTotalRows() +
        		"; listSize = " + (bean.getList() == null ? 0: bean.getList().size()));
        // Converts the 1-based page number into a row offset: page 3 with 10 rows per page starts
        // at row (3-1)*10 = 20 and fetches at most 10 rows.
        int firstRow=(bean.getPage()-1)*bean.getRows();
	    int maxRow=bean.getRows();
	    
		List<Map> maps = new ArrayList<Map>();
		maps = dao.getMapsByCondition(bean,firstRow,maxRow);
		bean.setList(maps);
		// The total row count is the size of the full map list, whatever condition
		// getMapsByCondition applied to the page itself.
		bean.setTotalRows(dao.getAllMaps().size());	
		logger.info("from DB : page = " + bean.getPage() + 
        		"; rows = " + bean.getRows() + 
        		"; sidx = " + bean.getSidx() + 
        		"; sord = " + bean.getSord() + 
        		"; totalrows = " + bean.getTotalRows() +
        		"; listSize = " + (bean.getList() == null ? 0: bean.getList().size()));
		data.setData(bean);
        return data;
    }

    @Override
    protected UiData uiGet(UiData data) {
        MapViewBean bean = (MapViewBean) data.getData();
        int mapId = bean.getMapId();
        int subnetId = bean.getSubnetId();
        logger.debug("******** Generate Map view with map id = " + mapId + " and subnet id = " + subnetId);
        List<MappedComponent> components = dao.getComponentsByMap(mapId, subnetId);
        
         // Subnet path entries are only added when a subnet is being viewed (subnetId > 0). Ids
         // whose network is no longer found are skipped.
         int[] subnetPath = bean.getSubnetPath();
        if (subnetId > 0 && subnetPath != null && subnetPath.length > 0){
             for (int i=0; i<subnetPath.length; i++) {
                 MapComponent subnet = dao.findById(Network.class, subnetPath[i]);
                 if (subnet != null) {
                 	MappedComponent mmc = new MappedComponent(subnet);
                 	mmc.setNetworkBg(dao.queryNetworkBackground(mapId, subnet));
                 	// Each subnet is inserted at index 0, so the path ends up reversed at the
                 	// front of the list: a path of [a, b, c] yields [c, b, a, ...components].
                 	// Every entry carries its map-specific background.
                 	components.add(0, mmc);
                 }
             }
         }
         
        
        bean.setComponents(components);
        // The two boolean flags choose what getMapById loads. uiGet passes (false, true); every
        // other lookup in this file passes (false, false).
        Map map = dao.getMapById(false, true, mapId);
        bean.setMap(map);
        return data;
    }

    @Override
    protected UiData uiAdd(UiData data) {
    	String username = data.getUsername();
    	logger.debug("******Add Map component************" + username);
        MapViewBean bean = (MapViewBean) data.getData();
        MapViewBean.RequestType rt = bean.getRequestType();
        
        int parentId = bean.getParentId();
    	logger.debug("parentId : " + parentId + "| " + "mapId : " + bean.getMapId());
        // Looked up before the switch because all three component kinds get the same parent; an id
        // with no component gives a null parent.
        MapComponent parentComponent = dao.findById(MapComponent.class, parentId);
        MapComponent newComponent = null;
        switch (rt) {
        case ADD_DEVICE:
        case ADD_NETWORK:
            newComponent = bean.getNewComponent();
            break;
        // A link needs both end points resolved from their ids; the new component must be a
        // Connector here or the casts below throw ClassCastException.
        case ADD_LINK:
        	newComponent = bean.getNewComponent();
        	int sourceId = bean.getSourceId();
        	MapComponent source = dao.findById(MapComponent.class, sourceId);
        	((Connector)newComponent).setSource(source);
        	int destId = bean.getDestId();
        	MapComponent dest = dao.findById(MapComponent.class, destId);
        	((Connector)newComponent).setDest(dest);  
        	break;
        // Any other request type returns the request untouched, without saving anything.
        default:
            logger.warn("What device type you offer:" + rt.toString());
            return data;
        }            

        if (newComponent != null) {
            newComponent.setParentComponent(parentComponent);
            // Copy polling setting
            if (newComponent instanceof SnmpEnabledComponent) {
                // Polling settings are copied from the global auto-discover setting into
                // SNMP-capable components, so new objects start with the system-wide polling
                // configuration.
                AutoDiscoverSetting setting = dao.getAutoDiscoverSetting();
                ((SnmpEnabledComponent)newComponent).copyPollingSetting(setting.getPollingMethod());
                if (newComponent instanceof Device) {
                	Device dev = (Device)newComponent;
                	String type = dev.getDeviceType().getName();
                	// Devices whose type name is "Host" are switched to ping polling, overriding
                	// the copied polling type.
                	if ("Host".equals(type)) {
                		dev.getPollingMethod().setPollingType(PollingMethod.PollingType.Ping.ordinal());
                	}
                	// A device added without an IP cannot be polled, so it starts in the
                	// unregister status instead of the default.
                	if (StringUtils.isEmpty(dev.getDeviceIp())) {
                		dev.setDeviceStatus(MapComponent.MapComponentStatus.unregister.ordinal());
                	}
                }
            }            
            try {
				deviceService.addComponent(newComponent, username  , bean.getMapId()); 
			} catch (LicenseManagementException ex) {
				ValidationResult result = new ValidationResult();
				result.setErrorCode(ex.getErrorCode());
				result.setMessage(String.valueOf(ex.getNodeLimits()));
				data.setValidationResult(result);
				return data;
			} catch(MACDuplicatedException ex) {
                ValidationResult result = new ValidationResult();
                result.setErrorCode(ex.getErrorCode());
                result.setMessage(ex.getMessage());
                data.setValidationResult(result);
                return data;
            }

            // The bean is given back the saved instance so the client receives the persisted
            // state.
            bean.setNewComponent(newComponent);
            
            // Discovery runs only for a non-empty IP and only for devices and connectors;
            // createDiscoverImpl returns null for anything else.
            if (newComponent.getDeviceIp() != null && !"".equals(newComponent.getDeviceIp())) {
                DiscoverInterface discover = createDiscoverImpl(newComponent);
                if (discover != null) {
                    discover.setDao(dao);
                    discover.setService(deviceService);
                    if(discover instanceof DeviceDiscoverImpl){
                   ((DeviceDiscoverImpl) discover).setServerIP(sysinfo.getServerIP());
                    }
                    // The true flag here, compared with false for an edited link in
                    // customOperation, is the only difference between discovery on creation and on
                    // edit.
                    discover.discover(newComponent, true);
                }
            }
        }
        data.setData(bean);
        return data;
    }
    
    /**
     * Chooses the discovery strategy by runtime type: Device gets DeviceDiscoverImpl, Connector
     * gets ConnectorDiscoverImpl, and every other component gets null. Callers must set the dao
     * and service before discovering.
     */
    private DiscoverInterface createDiscoverImpl(MapComponent component) {
        DiscoverInterface discover = null;
        if (component instanceof Device) {
            discover = new DeviceDiscoverImpl();
        } else if (component instanceof Connector) {
            discover = new ConnectorDiscoverImpl();
        } else {
            logger.debug("****Unsupport discover for ****" + component.getType());
        }
        return discover;
    }

	@Override
    protected UiData uiDelete(UiData data) {
		String username = data.getUsername();
		logger.debug("******Delete components************" + username);
		MapViewBean bean = (MapViewBean) data.getData();
		int mapId = bean.getMapId();
		List<Integer> removedObjectIds = bean.getRemovedObjectIds();
		List<MapComponent> comps = dao.getComponentsByIds(removedObjectIds);
		// sort by class such that connector is list in top of queue.
		MapComponent.sortByClass(comps);
		// the connector will be removed from map first.
		ValidationResult result = removeComponents(mapId, comps, username);
		data.setValidationResult(result);
		return data;
    }
	
	/**
	 * Removes components one at a time in list order and stops at the first result that is not ok.
	 * Components already removed before that point stay removed. An empty list returns a default
	 * ValidationResult at once.
	 */
	private ValidationResult removeComponents(int mapId, List<MapComponent> comps, String username) {
		for (MapComponent comp : comps) {
			ValidationResult result = deviceService.removeComponent(comp.getId(), username, mapId);
			if (!result.isOk()) {
				return result;					
			}
		}
		return new ValidationResult();
	}
	
	@Override
	protected Object customOperation(UiData uiData) {
		MapViewBean bean = (MapViewBean) uiData.getData();
		MapViewBean.RequestType rt = bean.getRequestType();
		logger.debug(rt + "******Custom operation for map******** mapId = " + bean.getMapId() + ", current user : " + uiData.getUsername());
		if (rt == MapViewBean.RequestType.SAVE_POSITION) {
			logger.debug("******Save positions************");
			List<MappedComponent> componentsToSavePosition = bean.getComponentsToSavePosition();
			if (!CollectionUtils.isEmpty(componentsToSavePosition)) {
				int mapId = bean.getMapId();
				// Nothing is written when the client sends no positions.
				dao.savePositions(componentsToSavePosition, mapId);
			}
		}else if (rt == MapViewBean.RequestType.CLONE_OBJECT){
			logger.debug("******Clone Component************");
			int id = bean.getCloneObjId();
			MapComponent compInDb = dao.findById(MapComponent.class, id);
			try {
				// Needs a public no-argument constructor on the concrete class.
				// BeanUtils.copyProperties then copies property references shallowly, which is why
				// the nested objects below are rebuilt. If the id matches no component, compInDb
				// is null and the resulting exception falls into the generic catch below.
				MapComponent newComponent = (MapComponent) compInDb.getClass().newInstance();
				BeanUtils.copyProperties(compInDb, newComponent);
				// The copy has no id, so it is distinct from the original when it is added.
				newComponent.setId(null);
				if (newComponent instanceof Device) {
					Device device = (Device)newComponent;
					// These device collections are dropped rather than shared, so the clone starts
					// with no scripts, account groups or performance monitors.
					device.setScriptScriptList(null);
					device.setAccountGroupList(null);
					device.setPerformanceMonitorSet(null);
					if (device.getSnmp() != null) {
						// SNMP settings, polling method and TCP ports are copied into fresh
						// objects with null ids. The clone then owns its own settings instead of
						// referencing the original's.
						SnmpProtocol snmp = new SnmpProtocol();
						BeanUtils.copyProperties(device.getSnmp(), snmp);
						snmp.setId(null);
						device.setSnmp(snmp);
					}
					if (device.getPollingMethod() != null) {
						PollingMethod pm = new PollingMethod();
						BeanUtils.copyProperties(device.getPollingMethod(), pm);
						pm.setId(null);													
						device.setPollingMethod(pm);
					}
					if (device.getTcpPorts() != null) {
						List<TcpPort> tcpPorts = new ArrayList<TcpPort>();
						for (TcpPort port: device.getTcpPorts()) {
							TcpPort copiedPort = new TcpPort();
							BeanUtils.copyProperties(port, copiedPort);
							copiedPort.setId(null);
							tcpPorts.add(copiedPort);
						}
						device.setTcpPorts(tcpPorts);
					}
				} 
				
				// Parent choice: 0 makes the clone top-level, DEFAULT_MAP (-1) keeps the parent
				// copied from the original, and any other value is looked up as the new parent.
				if (bean.getParentId() == 0) {
					newComponent.setParentComponent(null);
				} else if (bean.getParentId() == DEFAULT_MAP) {
				} else {
					MapComponent parentComp = dao.findById(MapComponent.class, bean.getParentId());
					newComponent.setParentComponent(parentComp);
				}
				deviceService.addComponent(newComponent, uiData.getUsername(), bean.getMapId());
				bean.setNewComponent(newComponent);
			}catch(LicenseManagementException ex) {
				ValidationResult result = new ValidationResult();
				result.setErrorCode(ex.getErrorCode());
				result.setMessage(String.valueOf(ex.getNodeLimits()));
				uiData.setValidationResult(result);
				return uiData;
			}catch (Exception e) {
				e.printStackTrace();
				uiData.setValidationResult(new ValidationResult(1, e.getMessage()));
				return uiData;
			}
			// re-get for refresh
			Map map = dao.getMapById(false, true, bean.getMapId());
			bean.setMap(map);
		}
        else if (rt == MapViewBean.RequestType.REQUEST_INTERVAL){
            logger.debug("******Request interval************");
            // Builds the tooltip map for one component. Keys are tx/rx for connectors and
            // cpu/memory for devices, and every value is a display string.
            int cid = bean.getTooltipId();
            MapComponent cmp = dao.findById(MapComponent.class, cid);
            
            HashMap<String, String> tipHash = new HashMap<String, String>();
            // Any status other than online fills all four keys with "N/A" and skips the monitor
            // lookup.
            if (cmp.getDeviceStatus() != MapComponent.MapComponentStatus.online.ordinal()) {
            	tipHash.put("tx", "N/A");
            	tipHash.put("rx", "N/A");
            	tipHash.put("cpu", "N/A");
            	tipHash.put("memory", "N/A");
            } else {
                // The timestamp is truncated to the start of the current minute in milliseconds:
                // 125,000 ms becomes 125 s, then 2 min, then 120,000 ms.
                DataBean resultBean = monitorRetrieveManager.getDataByMapComponent(cmp, ((System.currentTimeMillis()/1000/60)*60*1000));
                if (cmp instanceof Connector) {
                    // A negative sample means no value and is shown as "N/A"; zero and above are
                    // formatted.
                    if (resultBean.getTx() >= 0.0f) {
                    	tipHash.put("tx", formatTrafficSpeed(resultBean.getTx()));
                    } else {
                    	tipHash.put("tx", "N/A");
                    }
                    if (resultBean.getRx() >= 0.0f) {
                    	tipHash.put("rx", formatTrafficSpeed(resultBean.getRx()));
                    } else {
                    	tipHash.put("rx", "N/A");
                    }
                    logger.debug("~~~~~~ tx = "+resultBean.getTx()+"; rx = "+resultBean.getRx());
                }else if (cmp instanceof Device) {
                    if (resultBean.getCpu() >= 0.0f) {
                    	// Cpu and memory are appended with a percent sign as raw float text, with
                    	// no rounding.
                    	tipHash.put("cpu", resultBean.getCpu() + "%");
                    } else {
                    	tipHash.put("cpu", "N/A");
                    }
                    if (resultBean.getMemory() >= 0.0f) {
                    	tipHash.put("memory", resultBean.getMemory() + "%");
                    } else {
                    	tipHash.put("memory", "N/A");
                    }
                    logger.debug("~~~~~~ cpu = "+resultBean.getCpu()+"; memory = "+resultBean.getMemory());
                }
            }
            bean.setTooltipHash(tipHash);
        }
        
        else if (rt == MapViewBean.RequestType.NEW_MAP){
        	
        	logger.debug("******create map************");
        	// Creates a customized map from the bean's map plus the selected devices and subnets,
        	// saves it, and creates default reports for the requesting account. On success the
        	// payload becomes the saved Map; with no map it becomes null.
        	Map map = bean.getMap();
        	if (map != null) {
        		logger.debug("mapName = " + map.getName() + " ; iconSize = "+ map.getIconSize()
        				+ " ; bgiconId = " + (map.getBgIcon() != null ? map.getBgIcon().getId() : "null")
        				+ " ; discoverType = " + map.getDiscoveryType()
        				+ " ; description = " + map.getDescription());
        		List<MappedComponent> members = new ArrayList<MappedComponent>();
        		// The selection strings are comma-separated ids, such as "3,7,12". An empty string
        		// means no selection. A non-numeric or empty entry, as in "3,,7", makes
        		// Integer.parseInt throw NumberFormatException.
        		if(!"".equals(bean.getSelectedDev())) {
                    String devIds = bean.getSelectedDev();
                    List<Integer> devIdList = new ArrayList<Integer>();
                    String[] devId = devIds.split(",");
                    for (String id : devId) {
                        devIdList.add(Integer.parseInt(id));
                    }                	
                	List<Device> deviceList = dao.getDevicesByIds(devIdList);
                	for(Device device : deviceList) {
                		MappedComponent m = new MappedComponent();
                		m.setMap(map);
                		m.setComponent(device);
                		members.add(m);
                	}
                }
        		
            	if(!"".equals(bean.getSelectSubnet())) {
            		String subnetIds = bean.getSelectSubnet();
            		String[] subnetId = subnetIds.split(",");
                	for(String id : subnetId) {
                		// Subnets are fetched one id at a time; each becomes a MappedComponent
                		// bound to the new map.
                		Network subnet = dao.getSubnetById(Integer.parseInt(id));
                		MappedComponent m = new MappedComponent();
                		m.setMap(map);
                		m.setComponent(subnet);
                		members.add(m);
                	}                	
            	}   
        		map.setMembers(members);
            	// Maps made here are always typed CUSTOMIZED_MAP, which matters because DELETE_MAP
            	// refuses to delete maps of DEFAULT_MAP type.
            	map.setType(Map.MapType.CUSTOMIZED_MAP.ordinal());        		
        		dao.save(map);        	
            	// Records the generated id in the shared mapId field, then reloads the map by that
            	// id for the response and for report initialisation.
            	this.mapId=map.getId();

        		Map theMap = dao.getMapById(false, false, this.mapId);
        		uiData.setData(theMap);
                logger.debug("-------------------------init default reports for new map--------------------------------");
                String accountName = uiData.getUsername();
                logger.debug("------accountName--------" + accountName);
                Account account = accountDao.getAccountByName(accountName);
                reportsInitManager.initDefaultReportsForCurrentAccountAndMap(account, theMap);
        	}else {
        		uiData.setData(null);
        		logger.debug("add map false");
        	}
        } else if (rt == MapViewBean.RequestType.GET_COMPONENT){
            // Returns the component and, when it is mapped onto the given map, a one-element
            // component list carrying its map-specific data.
            int mid = bean.getMapId();
            int cid = bean.getComponentId();
            Map map = dao.getMapById(false, false, mid);
            MapComponent cmp = dao.findById(MapComponent.class, cid);
            bean.setNewComponent(cmp);
            
            MappedComponent mcmp = dao.getMappedComp(map, cmp);
            if (mcmp != null && mcmp.getComponent() != null){
            	ArrayList<MappedComponent> mcmpList = new ArrayList<MappedComponent>();
            	mcmpList.add(mcmp);
            	bean.setComponents(mcmpList);
            	logger.debug("get component :: mid = "+ mid +"; cid = "+cid + "; msize = "+mcmpList.size());
            }

        } else if (rt == MapViewBean.RequestType.EDIT_CONNECTOR){
            // Copies six editable fields from the client's connector onto the stored one, saves
            // it, rediscovers it and compares status. A changed status raises an event for each
            // end point that is a Device.
            Connector cLink = (Connector)bean.getNewComponent();
            if (cLink != null){
		        logger.debug("from client :: name = "+cLink.getDisplayName()+"; id = "+cLink.getId()+"; index = "+cLink.getIfIndex()+"; ip = "+cLink.getDeviceIp()+"; cType = "+cLink.getComponentType()+"; iType = "+cLink.getIfSpeedType()+"; description = "+cLink.getDescription());
            	Connector sLink = (Connector)dao.findById(MapComponent.class, cLink.getId());
            	if (sLink != null){
	            	sLink.setDisplayName(cLink.getDisplayName());
	            	sLink.setIfIndex(cLink.getIfIndex());
	            	sLink.setDeviceIp(cLink.getDeviceIp());
	            	sLink.setComponentType(cLink.getComponentType());
	            	sLink.setIfSpeedType(cLink.getIfSpeedType());
	            	sLink.setDescription(cLink.getDescription());
                    // Status is captured before saving and rediscovery so the change caused by
                    // this edit can be detected.
                    int beforeStatus = sLink.getDeviceStatus();
                    // Save connector changes to db
	            	dao.update(sLink);
			        logger.debug("from server(merge) :: name = "+sLink.getDisplayName()+"; id = "+sLink.getId()+"; index = "+sLink.getIfIndex()+"; ip = "+sLink.getDeviceIp()+"; cType = "+sLink.getComponentType()+"; iType = "+sLink.getIfSpeedType()+"; description = "+sLink.getDescription());
                    String username = uiData.getUsername();
                    // The log message needs the link name, both end-point names and the user, in
                    // that order, for the "link_edit" i18n template.
                    String[] args = {sLink.getDisplayName(),sLink.getSource().getDisplayName(),sLink.getDest().getDisplayName(),username};
                    String msg = MessageI18NUtils.getMessage("link_edit", args);
                    systemLog.info("Device Management","Link Edit", msg);
                    DiscoverInterface discover = createDiscoverImpl(sLink);
                    if (discover != null) {
                        discover.setDao(dao);
                        discover.setService(deviceService);
                        discover.discover(sLink,false);
                    }
                    // Re-read after discovery because discovery updates status in the database,
                    // not in sLink.
                    Connector dLink = (Connector)dao.findById(MapComponent.class, cLink.getId());
			        logger.debug("from server(discovery) :: name = "+dLink.getDisplayName()+"; id = "+dLink.getId()+"; index = "+dLink.getIfIndex()+"; ip = "+dLink.getDeviceIp()+"; cType = "+dLink.getComponentType()+"; iType = "+dLink.getIfSpeedType()+"; description = "+dLink.getDescription());
                    // Scan the connector status
                    int afterStatus = dLink.getDeviceStatus();
                    logger.debug("~~~~~~ beforeStatus = "+beforeStatus + "; afterStatus = "+afterStatus);
            		if (afterStatus != beforeStatus){
                        List<String> messageParams = new ArrayList<String>();
                        messageParams.add(String.valueOf(dLink.getIfIndex()));
                        messageParams.add(dLink.getDisplayName());
                        // Stays 0 when the new status is neither online nor offline; an event is
                        // still written with that id.
                        int eventId = 0;
                        if (afterStatus == MapComponent.MapComponentStatus.online.ordinal()) {
                        	eventId = 261; // Self defined event - Link On
                        } else if (afterStatus == MapComponent.MapComponentStatus.offline.ordinal()) {
                        	eventId = 262; // Self defined event - Link Off
                        }
                        // Write event log for source and dest
                        if (dLink.getSource() instanceof Device) {
                        	eventHelper.addLog(eventId, dLink.getSource().getId(), messageParams);
                        }
                        if (dLink.getDest() instanceof Device) {
                        	eventHelper.addLog(eventId, dLink.getDest().getId(), messageParams);
                        }
                    }
            	}
            	// Set even when the stored connector was not found, in which case the client
            	// receives null.
            	bean.setNewComponent(sLink);
            }
        } else if (rt == MapViewBean.RequestType.OPEN_MAP) {
        	logger.debug("****** Open map ******");
        	int mapId = bean.getMapId();
        	// A non-empty mapIds array takes precedence and loads several maps into bean.maps.
        	// Otherwise a non-negative mapId loads a single map, and a negative one loads nothing.
        	Integer[] mapIds = bean.getMapIds();
        	if (mapIds != null && mapIds.length > 0) {
        		List<Map> maps = new ArrayList<Map>();
        		for (int i = 0; i < mapIds.length; i++) {
        			maps.add(dao.getMapById(false, false, mapIds[i].intValue()));
        		}
        		bean.setMaps(maps);
        		logger.debug("map size : " + maps.size());
        	} else if (mapId >= 0) {
	        	Map map = dao.getMapById(false, false, mapId);
	            bean.setMap(map);
	    		if(map != null) {
	    			logger.debug("mapId = " + map.getId() +" ; mapName = " + map.getName()
	    					+ " ; iconSize = " + map.getIconSize()
	    					+ " ; bgiconId = " + (map.getBgIcon() != null ? map.getBgIcon().getId() : "null")
	    					+ " ; discoverType = " + map.getDiscoveryType()
	    					+ " ; description = " + map.getDescription()
	    					+ " ; accountsSize = " + (map.getAccounts() != null ? map.getAccounts().size() : "null"));
	    		}else {
	    			logger.debug("map is null");
	    		}
        	}
    		logger.debug("is same bean ? " + (bean.hashCode() == uiData.getData().hashCode()));
        } else if (rt == MapViewBean.RequestType.EDIT_MAP) {
        	logger.debug("****** Edit map ******");
            // Applies the edited member selection to the map. When both selection strings are
            // empty, every member is removed. Otherwise the selection is diffed against the
            // original device and subnet lists sent by the client. Either way the payload becomes
            // the map, and the map is saved unless a removal is refused.
            Map map = bean.getMap();
            logger.debug("map = " + map);
            if (map != null) {
            	List<Device> editedDeviceList = new ArrayList<Device>();
            	
	            if ("".equals(bean.getSelectedDev()) && "".equals(bean.getSelectSubnet())) {
	            	//remove all objects
	            	List<MappedComponent> mappedCompList = map.getMembers();
	            	logger.debug("..........remove all objects ::  numbers size = " + mappedCompList.size());
	            	Iterator iterator = mappedCompList.iterator();
	            	
	            	// Each member is removed through DeviceService first and taken out of the
	            	// member list only once that succeeds. The first refusal returns the map as it
	            	// stands, without dao.update.
	            	while(iterator.hasNext()) {
	            		MapComponent mc = ((MappedComponent) iterator.next()).getComponent();
	            		
	                    ValidationResult result = deviceService.removeComponent(mc.getId(), uiData.getUsername(), map.getId());
                         if (!result.isOk()) {
                             uiData.setValidationResult(result);
                             uiData.setData(map);
                             return uiData;
                         }
	            		iterator.remove();
	            	} 
	            }else {
		            //get edit device & subnet list	
		            List<Integer> devIdList = new ArrayList<Integer>();
		            if (!"".equals(bean.getSelectedDev())) {
		                String devIds = bean.getSelectedDev();
		                String[] devId = devIds.split(",");
		                for (String id : devId) {
		                    devIdList.add(Integer.parseInt(id));
		                }            
		            	
		                editedDeviceList = dao.getDevicesByIds(devIdList);
		            }
	            	logger.debug(".........editedDeviceList got............"+ editedDeviceList);
	            	
	            	List<Network> editedSubnetList = new ArrayList<Network>();
	            	if(!"".equals(bean.getSelectSubnet())) {
	            		String subnetIds = bean.getSelectSubnet();
	            		String[] subnetId = subnetIds.split(",");
	                	for(String id : subnetId) {
	                		Network subnet = dao.getSubnetById(Integer.parseInt(id));
	                		editedSubnetList.add(subnet);
	                	}                	
	            	}
	            	logger.debug(".........editedSubnetList got............"+ editedSubnetList);	  
	            	
	            	//get original device & subnet list
	            	List<Device> originalDevList = bean.getOriginalDeviceList();
	            	logger.debug(".........originalDevList got............"+ originalDevList);
	            	
	            	List<Network> originalSubnetList = bean.getOriginalSubnetList();
	            	logger.debug(".........originalSubnetList got............"+ originalSubnetList);
	            	
	            	//get all delete subnet list
	            	List<Network> delSubnetList = new ArrayList<Network>();
	            	// The diffs use List.contains, so they depend on equals of Network and Device.
	            	// With original devices {1, 2} and a selection of "2,3", device 1 is deleted
	            	// and device 3 is added.
	            	for(Network delSubnet : originalSubnetList) {
	            		if(!editedSubnetList.contains(delSubnet)) {
	            			delSubnetList.add(delSubnet);
	            		}
	            	}
	            	logger.debug(".........delSubnetList got............"+ delSubnetList);
	            	
	            	//get all add subnet list
	            	List<Network> addSubnetList = new ArrayList<Network>();
	            	for(Network addSubnet : editedSubnetList) {
	            		if(!originalSubnetList.contains(addSubnet)) {
	            			addSubnetList.add(addSubnet);
	            		}
	            	}
	            	logger.debug(".........addSubnetList got............"+ addSubnetList);
	            	
	            	//get all delete device list
	            	List<Device> delDeviceList = new ArrayList<Device>();
	            	for(Device delDevice : originalDevList) {
	            		if(!editedDeviceList.contains(delDevice)) {
	            			delDeviceList.add(delDevice);
	            		}
	            	}
	            	logger.debug(".........delDeviceList got............"+ delDeviceList);
	            	
	            	//get all add device list
	            	List<Device> addDeviceList = new ArrayList<Device>();
	            	for(Device addDevice : editedDeviceList) {
	            		if(!originalDevList.contains(addDevice)) {
	            			addDeviceList.add(addDevice);
	            		}
	            	}
	            	logger.debug(".........addDeviceList got............"+ addDeviceList);
	                
	            	//get addMapComponentList
	            	List<MapComponent> addMapComponentList = new ArrayList<MapComponent>();
	            	for(Network addSubnet : addSubnetList) {
	            		addMapComponentList.add(addSubnet);
	            	}
	            	for(Device addDevice : addDeviceList) {
	            		addMapComponentList.add(addDevice);
	            	}
	            	
	            	//get delMapComponentList
	            	List<MapComponent> delMapComponentList = new ArrayList<MapComponent>();
	            	for(Network addSubnet : delSubnetList) {
	            		delMapComponentList.add(addSubnet);
	            	}
	            	for(Device addDevice : delDeviceList) {
	            		delMapComponentList.add(addDevice);
	            	}
	            	
	            	//remove objects from this map
	            	List<MappedComponent> mappedCompList = map.getMembers();
	            	
	            	logger.debug("..........getMembers size = " + mappedCompList.size());
	            	Iterator iterator = mappedCompList.iterator();
	            	
	            	// search devices' related links 
	            	while(iterator.hasNext()) {
	            		MapComponent mc = ((MappedComponent) iterator.next()).getComponent();
	            		if (mc instanceof Connector) {
	            			Connector conn = (Connector)mc;
	            			if(delMapComponentList.contains(conn.getDest())||delMapComponentList.contains(conn.getSource())) {
	            				delMapComponentList.add(mc);		
	            			}    			
	            		}  
	            	}
	            	
	            	logger.debug("..........after search links :: number size = " + mappedCompList.size());
                iterator = mappedCompList.iterator();
                	
	            	// Second pass removes every queued member through DeviceService. It stops at
	            	// the first refusal and returns the map without saving.
	            	while(iterator.hasNext()) {
	            		MapComponent mc = ((MappedComponent) iterator.next()).getComponent();
	            		
	            		if(delMapComponentList.contains(mc)) {
                            ValidationResult result = deviceService.removeComponent(mc.getId(), uiData.getUsername(), map.getId());
                            if (!result.isOk()) {
                                uiData.setValidationResult(result);
                                uiData.setData(map);
                                return uiData;
                            }
	            			iterator.remove();	
	            		}
	            	}
	            	logger.debug("..........after delete objects :: number size = " + mappedCompList.size());
	            	
	            	//add all EditedDevices to Map
	            	for (MapComponent comp : addMapComponentList) {
	                    // Newly selected objects are added at position (0, 0); their real
	                    // coordinates come from a later SAVE_POSITION.
	                    mappedCompList.add(new MappedComponent(map, comp, 0, 0));
	                }
	            	logger.debug("..........after add objects ::  numbers size = " + mappedCompList.size());
            	
	            }
            	dao.update(map);
            }
            uiData.setData(map);
        }else if(rt == MapViewBean.RequestType.DELETE_MAP) {
        	logger.debug("****** delete map ******");
    		// Deletes each listed map together with its dependent data. Schedule reports, reports,
    		// threshold items, index items and monitors go first, then script schedules, then the
    		// map row, then ROM and firmware schedules and device groups. Maps of DEFAULT_MAP type
    		// are skipped. A null or empty list yields an error result with code 1.
    		List<Map> maps = bean.getMaps();
    		if(maps != null && maps.size() > 0) {
    			Map dmap = null;
    			for(Map map : maps) {
    				int mapid = map.getId();
                    logger.debug("for :: mapid = " + mapid);

                    if(map.getType() == Map.MapType.DEFAULT_MAP.ordinal()) {
                    	logger.debug("*** default map, cann't delete ***");
                    	continue;
                    }			    

                    // remove all schedule reports related with map
                    logger.debug("remove schedule report ...");
                    
                    scheduleReportManager.deleteScheduleReportsByMapId(mapid);   	

                    // remove all reports related with map
                    logger.debug("remove report ...");

                    this.reportsManager.removeAllReportsWhenRemoveMap(mapid);   

                    // remove all performance monitor related with map
                    logger.debug("remove performance monitoring ...");
                    
                    // Threshold items are detached from their monitor's item collection before
                    // deletion, so the monitor no longer holds a reference to a deleted row.
                    List tcis = performanceMonitoringDao.find("from ThresholdConfigItem tci where tci.performanceMonitoring.map.id=?",new Object[]{mapid});
                    for(ThresholdConfigItem tci : (List<ThresholdConfigItem>)tcis){
                    	tci.getPerformanceMonitoring().getItems().remove(tci);
                    	this.performanceMonitoringDao.delete(tci);
                    }
                    
                    List indexes = performanceMonitoringDao.find("from IndexItem ii where ii.id.performanceMonitoring.id in (select pm.id from PerformanceMonitoring pm where pm.map.id=?)",new Object[]{mapid});
                    for(IndexItem index : (List<IndexItem>)indexes){
                    	index.getId().getPerformanceMonitoring().getItems().remove(index);
                    	this.performanceMonitoringDao.delete(index);
                    }
                    List pms = performanceMonitoringDao.find("from PerformanceMonitoring pm where pm.map.id=?",new Object[]{mapid});
                    for(PerformanceMonitoring pm : (List<PerformanceMonitoring>)pms ){
                    	// Monitors whose type id is 1 are emptied and kept. The others are
                    	// unscheduled if active, lose their data table, and are deleted.
                    	if(pm.getTypeid() == 1){
                    		pm.getItems().clear();
                    		this.performanceMonitoringDao.update(pm);
                    	}else{
                    		if (pm.isStatus()) {
          	      		   	this.monitorManager.removeFromSchedule(pm);
                  		}
          	      			this.monitorDataDao.dropTable(pm);
                    		this.performanceMonitoringDao.delete(pm);                    		
                    	}
                    }
										
					// remove all script monitor related with map
					List<ScriptSchedule> scriptList = this.scriptScheduleDao.getScriptScheduleListByMap(mapid);
					for (ScriptSchedule scriptSchedule : scriptList) {
						this.scriptScheduleManager.removeFromSchedule(scriptSchedule);
						// The script's log file path is the command log directory followed by the
						// schedule's log file name; it is deleted only if present.
						File log = new File(CommonInfo.getInstance().getCmdLogDir() + scriptSchedule
								.getLogFile());
						if (log.exists()) {
							log.delete();
						}
						this.scriptScheduleDao.delete(scriptSchedule);
					}
                    	
                    // remove map and all of its components
                    logger.debug("will be delete map :: mapid = " + mapid);
					dmap = dao.getMapById(false, false, mapid);
                    // Accounts are cleared and saved first, then the map is fetched again and
                    // deleted as a separate step.
                    dmap.setAccounts(null);
					dao.update(dmap);
                    logger.debug("have cleared accounts");
					Map removeMap = dao.getMapById(false, false, mapid);
            		logger.debug("reget map");
    	            dao.delete(removeMap);
            		logger.debug("have deleted map");
                    if (this.romManager != null) {
                        this.romManager.deleteRelateScheduleListByMapId(mapid);
                    }else {
                    	logger.debug("romManager is null");
                    }
                    if (this.scheFwManager != null) {
                    	this.scheFwManager.deleteDeviceFwUpgradeByMapId(mapid);
                    } else {
                    	logger.debug("ScheduleFirmwareUpgrade is null");
                    }
                    
                    DeviceGroupListBean deviceGroupBean = new DeviceGroupListBean();
                    deviceGroupBean.setMapId(mapid);
                    List<DeviceGroup> deviceGroupList = deviceGroupDao.getDeviceGroupsByMapId(deviceGroupBean);
                    // Reports referring to each device group are updated before the group itself
                    // is deleted.
                    for (DeviceGroup deviceGroup : deviceGroupList) {
                    	reportsManager.updateReportsWhenRemoveDeviceGroup(deviceGroup);
                    	
                    	deviceGroupDao.delete(deviceGroup);
                    }
            		
    			}
    			// Success is reported even when every listed map was skipped as a default map.
    			uiData.setData(new ValidationResult());
    		}else {
    			uiData.setData(new ValidationResult(1, "delete false from server!"));
    		}
        }  else if(rt == MapViewBean.RequestType.CHANG_BG) {
            logger.debug("****** Change map BG ******");
            // A null icon leaves everything unchanged. A positive subnet id sets that subnet's
            // background for this map only; otherwise the map's own background is replaced.
            CustomIcon bg = bean.getBgIcon();
            
            if(bg != null){
                int subnetId = bean.getSubnetId();
                if (subnetId > 0) {
                	logger.debug("change network bg");
                    Network network = dao.getSubnetById(subnetId);
                    dao.updateNetworkBackground(bean.getMapId(), network, bg);
                } else {
		            Map map = dao.getMapById(false, false, bean.getMapId());
		    		map.setBgIcon(bg);
	            	dao.update(map);
                }
        	}
        } else if (rt == MapViewBean.RequestType.ACCESS_SET) {
        	logger.debug("****** Access set map ******");
            Map map = bean.getMap();
            if(map != null){
            	dao.update(map);
        	}
            // The payload becomes the map id, or null when no map was sent.
            uiData.setData(map != null ? map.getId() : null);
        } else if (rt == MapViewBean.RequestType.DUPLICATE_MAP) {
        	logger.debug("******  task duplicate map ******");
            int id = bean.getMapId();
            logger.debug("from ui mapid = " + id);
			if (id >= 0) {
				Map sMap = dao.getMapById(false, false, id);
				if (sMap != null) {
					logger.debug("--- source map ---");
		    		logger.debug("mapName = " + sMap.getName() + " ; iconSize = "+ sMap.getIconSize()
		    				+ " ; bgiconId = " + (sMap.getBgIcon() != null ? sMap.getBgIcon().getId() : "null")
		    				+ " ; discoverType = " + sMap.getDiscoveryType()
		    				+ " ; description = " + sMap.getDescription());
					
					String name = sMap.getName();
					// The copy's name is the first 12 characters of the source name, "_" and the
					// current time as yyyy-MM-dd HH:mm:ss; "Headquarters-East" becomes
					// "Headquarters_" followed by the time.
					name = name.length() > 12 ? name.substring(0, 12) : name;
					name = name + "_" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
					logger.debug("copy map name = " + name);
					Map tMap = sMap.copyMapWithMembers(name, sMap.getDescription());
					tMap.setIconSize(sMap.getIconSize());
	                tMap.setBgIcon(sMap.getBgIcon());
	                tMap.setDiscoveryType(sMap.getDiscoveryType());
	                // Wrapping the accounts in a new HashSet gives the copy its own set instead of
	                // sharing the source map's collection.
	                Set<Account> accountSet = new HashSet<Account>(sMap.getAccounts());
	                tMap.setAccounts(accountSet);
	                tMap.setDescription(sMap.getDescription());
	                
	                logger.debug("--- target map ---");
	                logger.debug("mapName = " + tMap.getName() + " ; iconSize = "+ tMap.getIconSize()
	    				+ " ; bgiconId = " + (tMap.getBgIcon() != null ? tMap.getBgIcon().getId() : "null")
	    				+ " ; discoverType = " + tMap.getDiscoveryType()
	    				+ " ; description = " + tMap.getDescription());
					dao.save(tMap);
					uiData.setData(tMap);
				} else {
					logger.debug("source map is null");
					uiData.setData(null);
				}
			} else {
				logger.debug("map is wrong from ui");
			}
        } else if (rt == MapViewBean.RequestType.DEVICE_VIEW) {
        	// The device type id arrives as text and is parsed with Integer.valueOf, so
        	// non-numeric input throws NumberFormatException.
        	String deviceType = bean.getDeviceTypeId();
        	List<Device> devices = dao.getDeviceByType(Integer.valueOf(deviceType), bean.getMapId());
        	bean.setMemberDevices(devices);
        	logger.debug("********************device size*************" + devices.size());
        } else if (rt == MapViewBean.RequestType.GET_ALL_MAPS) {
        	logger.debug("****** get all maps list ******");
            List<Map> maps = dao.getAllMaps();
            bean.setMaps(maps);
            logger.debug("all maps list size : " + maps.size());
			uiData.setData(bean);
		} else if (rt == MapViewBean.RequestType.GET_DEFAULT_MAP) {
        	logger.debug("****** get default map ******");
            Map map = dao.getDefaultMap();
            bean.setMap(map);
            logger.debug("map name : " + map.getName());
			uiData.setData(bean);
		}
		return uiData;
	}
	
	/**
	 * Converts a bits-per-second value for display: above 1024 it is divided by 1024 and shown
	 * with one decimal, so 2048 gives "2.0 kbps". Otherwise it is shown whole, so exactly 1024
	 * gives "1024 bps".
	 */
	private static String formatTrafficSpeed(double traffic) {
		if (traffic > 1024) {
			return String.format("%.1f kbps", traffic / 1024);
		} else {
			return String.format("%.0f bps", traffic);
		}
	}

	/**
	 * Optional dependency; DELETE_MAP skips ROM-file schedule cleanup when it was never set.
	 */
	public void setRomManager(RomfileManager romManager) {
		this.romManager = romManager;
	}

	/**
	 * Optional dependency; DELETE_MAP skips firmware-upgrade cleanup when it was never set.
	 */
	public void setScheFwManager(ScheduleFirmwareUpgradeManager scheFwManager) {
		this.scheFwManager = scheFwManager;
	}

	public void setAccountDao(AccountDao accountDao) {
		this.accountDao = accountDao;
	}

	public PerformanceMonitoringDao getPerformanceMonitoringDao() {
		return performanceMonitoringDao;
	}

	/**
	 * Needed by DELETE_MAP for the threshold, index and monitor queries; not null-checked.
	 */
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

	public ScheduleReportDao getScheduleReportDao() {
		return scheduleReportDao;
	}

	public void setScheduleReportDao(ScheduleReportDao scheduleReportDao) {
		this.scheduleReportDao = scheduleReportDao;
	}

	public ScheduleReportManager getScheduleReportManager() {
		return scheduleReportManager;
	}

	/**
	 * Needed by DELETE_MAP to delete schedule reports; not null-checked.
	 */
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

	/**
	 * Needed by DELETE_MAP to unschedule active monitors; not null-checked.
	 */
	public void setMonitorManager(MonitorManager monitorManager) {
		this.monitorManager = monitorManager;
	}

	public void setScriptScheduleDao(ScriptScheduleDao scriptScheduleDao) {
		this.scriptScheduleDao = scriptScheduleDao;
	}

	public void setScriptScheduleManager(ScriptScheduleManager scriptScheduleManager) {
		this.scriptScheduleManager = scriptScheduleManager;
	}
	
	public void setReportsManager(ReportsManager reportsManager) {
		this.reportsManager = reportsManager;
	}
	
	/**
	 * Needed by NEW_MAP to create default reports; not null-checked.
	 */
	public void setReportsInitManager(ReportsInitManager reportsInitManager) {
		this.reportsInitManager = reportsInitManager;
	}
	
	/**
	 * Needed by the REQUEST_INTERVAL tooltip branch for online components; not null-checked.
	 */
	public void setMonitorRetrieveManager(MonitorRetrieveManager monitorRetrieveManager) {
		this.monitorRetrieveManager = monitorRetrieveManager;
	}

}
