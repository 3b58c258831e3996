/*
 * Keeps per-device side data in step with device add, remove and clear-all notifications: the
 * syslog device IP set, five per-switch port setting rows, VLAN sync state, the urgent DB sync
 * queue and DeviceCache. Collaborators arrive through setters, and the handlers use them with no
 * null checks, so they must be injected before any event is delivered. Port rows and queued sync
 * features are created only for a switch added on the map named "DefaultMap", and port rows are
 * removed only when the removal map is that map. VLAN and queue rows are dropped for every removed
 * device. clearAllDevices wipes whole tables rather than working per device.
 */
package com.telvetor.midas.core.service.devicemgmt;

import com.telvetor.midas.core.dao.AuthenticationSetScalarDao;
import com.telvetor.midas.core.dao.BandwidthSetScalarDao;
import com.telvetor.midas.core.dao.BasicSetScalarDao;
import com.telvetor.midas.core.dao.BroadcastSetScalarDao;
import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.SecuritySetScalarDao;
import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.DBSyncUrgentQueue.DBSyncUrgentQueueItem;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.portmgmt.AuthenticationSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BasicSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.SecuritySetScalar;
import com.telvetor.midas.core.pojo.vlan.VlanSyncInfo;
import com.telvetor.midas.core.service.cfg.romfile.RomfileManager;
import com.telvetor.midas.core.service.dashboard.DeviceCache;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.service.startup.DeviceMgmtInit;
import com.telvetor.midas.core.service.syslog.SyslogManager;
import com.telvetor.midas.core.task.syncdaemon.SyncItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceListenerCoreBundleImpl implements DeviceListener {
	private static final Logger logger = LoggerFactory
			.getLogger(DeviceListenerCoreBundleImpl.class);

	/**
	 * Used to look up maps and to save the default port rows; removal and clearing go through the
	 * five typed DAOs below instead.
	 */
	private DeviceMgmtDao dao;
	private RomfileManager romManager;
	
	private SyslogManager syslogManager;

	private DBSyncUrgentQueueDao urgentSyncQueuedao;
	private VlanDao daoVlan;
	
	/**
	 * These five DAOs serve only the removal and clear paths, each owning one kind of per-device
	 * port setting row.
	 */
	private BasicSetScalarDao basicSettingDao;
	private BandwidthSetScalarDao bandwidthDao;
	private BroadcastSetScalarDao broadcastDao;
	private SecuritySetScalarDao securityDao;
	private AuthenticationSetScalarDao authDao;

	/**
	 * Supplies, by model name, the list of sync features queued when a switch joins the default
	 * map.
	 */
	private DeviceMgmtInit mgmtInit;
	private SystemEvent eventHelper;

	public void setRomManager(RomfileManager romManager) {
		this.romManager = romManager;
	}

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}
	
	public void setDaoVlan(VlanDao daoVlan) {
		this.daoVlan = daoVlan;
	}
	
	public void setSyslogManager(SyslogManager syslogManager) {
		this.syslogManager = syslogManager;
	}

	public void setUrgentSyncQueuedao(DBSyncUrgentQueueDao urgentSyncQueuedao) {
		this.urgentSyncQueuedao = urgentSyncQueuedao;
	}

	public void setBasicSettingDao(BasicSetScalarDao basicSettingDao) {
		this.basicSettingDao = basicSettingDao;
	}

	public void setBandwidthDao(BandwidthSetScalarDao bandwidthDao) {
		this.bandwidthDao = bandwidthDao;
	}

	public void setBroadcastDao(BroadcastSetScalarDao broadcastDao) {
		this.broadcastDao = broadcastDao;
	}

	public void setSecurityDao(SecuritySetScalarDao securityDao) {
		this.securityDao = securityDao;
	}

	public void setAuthDao(AuthenticationSetScalarDao authDao) {
		this.authDao = authDao;
	}

	public void setMgmtInit(DeviceMgmtInit mgmtInit) {
		this.mgmtInit = mgmtInit;
	}

	public void setEventHelper(SystemEvent eventHelper) {
		this.eventHelper = eventHelper;
	}

	@Override
	public void addDevice(Device device, int... mapId) {
		// The device must be non-null; its id keys every row written below.
		int deviceId =device.getId();
		logger.debug("**********Core bundle add device event handler:" + deviceId);
		//add device to the syslog device IP set
		syslogManager.addToDevIPSet(device);
		boolean isTelvetorSwitch=device.isTelvetorSwitch();
		// Short-circuit means the map lookup runs only for switches. A switch on DefaultMap gets
		// port rows, queued sync items and VLAN sync info; a switch on another map gets only VLAN
		// sync info; a non-switch gets only the syslog and cache entries.
		if (isTelvetorSwitch && isDefaultMap(mapId)) {
			createPortDefaultDataForSwitch(device);
			
			// queue the sync features supported by this model
			Model model=device.getDeviceModel();
			// Stays null when the device has no model; CollectionUtils.isEmpty treats null like an
			// empty list, so nothing is queued.
			List<SyncItem> items = null;
			if(model!=null){
				items = mgmtInit
					.getSyncFeatures(model.getName());
			}
			if (!CollectionUtils.isEmpty(items)) {
				for (SyncItem item : items) {
					// One queue row per feature, copying device id, function id and version. A
					// model with three sync features yields three inserts.
					DBSyncUrgentQueueItem syscItem = new DBSyncUrgentQueueItem();
					syscItem.deviceId = deviceId;
					syscItem.FunctionId = item.FunctionId;
					syscItem.setVersion(item.getVersion());
					this.urgentSyncQueuedao.InsertDBSyncQueue(syscItem);
				}
			}				
			
		}
		// Every switch gets a VLAN sync record whatever its map, starting with syncOK false so it
		// counts as not yet synchronised.
		if (isTelvetorSwitch) {
			// add to VlanSyncInfo(hibernate)
			VlanSyncInfo vlanSyncInfoItem = new VlanSyncInfo();
			vlanSyncInfoItem.setDeviceid(deviceId);
			vlanSyncInfoItem.setSyncOK(false);
			daoVlan.saveOrUpdateVlanSyncInfo(vlanSyncInfoItem);
		}
		// The cache entry is added last, after the persistence steps above.
		DeviceCache.addDevice(device);
	}

	/**
	 * The varargs map ids pass straight to getMapById. Putting the constant first makes a null map
	 * name compare as false. The name match ignores case, so "defaultmap" also counts.
	 */
	private boolean isDefaultMap(int... mapId) {
		Map map = dao.getMapById(false, true, mapId);
		boolean result = "DefaultMap".equalsIgnoreCase(map.getName());
		return result;
	}

	/**
	 * Saves one row for each of the five setting types with only the device id set, leaving every
	 * other field at its pojo default.
	 */
	private void createPortDefaultDataForSwitch(Device device) {
		logger.debug("********create default port data for switch************");
		int deviceId = device.getId();
		BasicSetScalar setting = new BasicSetScalar();
		setting.setDeviceId(deviceId);
		dao.save(setting);
		
		BandwidthSetScalar bandwidth = new BandwidthSetScalar();
		bandwidth.setDeviceId(deviceId);
		dao.save(bandwidth);

		BroadcastSetScalar bss = new BroadcastSetScalar();
		bss.setDeviceId(deviceId);
		dao.save(bss);

		SecuritySetScalar security = new SecuritySetScalar();
		security.setDeviceId(deviceId);
		dao.save(security);

		AuthenticationSetScalar authentication = new AuthenticationSetScalar();
		authentication.setDeviceId(deviceId);
		dao.save(authentication);
	}

	@Override
	public void removeDevice(int id, int mapId) {
		logger.debug("**********Core bundle remove device event handler:"+id);
		List<Integer> devIds=new ArrayList<Integer>();
		devIds.add(id);
		//remove device from the syslog device IP set
		syslogManager.removeDevIP(id);
		// Mirrors addDevice, which creates port rows only on the default map. There is no switch
		// check here; for a non-switch the lookups simply find no rows.
		if (isDefaultMap(mapId)) {
			removePortDataForSwitch(id);
		}
		// Cache, VLAN and sync-queue cleanup run for every removal regardless of map, after the
		// port data step.
		DeviceCache.removeDevice(id);
		//vlan
		daoVlan.delAllVlanGroup(id);
		daoVlan.delAllPortSetting(id);
		daoVlan.delVlanSyncInfo(id);
		urgentSyncQueuedao.delDBSyncQueuesByDevId(id);
	}
	
	/**
	 * Each lookup may return null when no row exists, and then that delete is skipped. The five
	 * steps are independent, so one missing row does not stop the others.
	 */
	private void removePortDataForSwitch(int deviceId) {
		BasicSetScalar bs = basicSettingDao.findBasicSettingByDeviceId(deviceId);
		if (bs != null) {
			basicSettingDao.delete(bs);
		}
		
		BandwidthSetScalar bandwidth = bandwidthDao.findBandwidthByDeviceId(deviceId);
		if (bandwidth != null) {
			bandwidthDao.delete(bandwidth);
		}
		
		BroadcastSetScalar broadcast = broadcastDao.findByDeviceId(deviceId);
		if (broadcast != null) {
			broadcastDao.delete(broadcast);
		}

		SecuritySetScalar security = securityDao.findByDeviceId(deviceId);
		if (security != null) {
			securityDao.delete(security);
		}
		
		AuthenticationSetScalar auth = authDao.findByDeviceId(deviceId);
		if (auth != null) {
			authDao.delete(auth);
		}
	}

	@Override
	public void clearAllDevices(int... mapId) {
		logger.debug("**********Core bundle clear all device event handle");
		romManager.deleteAllScheduleList();
		//refresh the device IP set
		syslogManager.updateDevIPSet();
		//delete all logs
		syslogManager.deleteAllLogs();
		
		clearPortDataForSwitch();
		daoVlan.delAllVlanGroup();
		daoVlan.delAllPortSetting();
		daoVlan.delAllVlanGroupDisplay();
		daoVlan.delAllVlanSyncInfo();
		urgentSyncQueuedao.delAllDBSyncQueues();
		
	}

	/**
	 * Loads each whole table and deletes the list in one call, skipping the call when the list is
	 * null or empty.
	 */
	private void clearPortDataForSwitch() {
		List<BasicSetScalar> bs = basicSettingDao.findScalarList();
		if (!CollectionUtils.isEmpty(bs)) {
			basicSettingDao.deleteObjectAll(bs);
		}
		
		List<BandwidthSetScalar> bandwidth = bandwidthDao.findScalarList();
		if (!CollectionUtils.isEmpty(bandwidth)) {
			bandwidthDao.deleteObjectAll(bandwidth);
		}

		List<BroadcastSetScalar> broadcast = broadcastDao.findScalarList();
		if (!CollectionUtils.isEmpty(broadcast)) {
			broadcastDao.deleteObjectAll(broadcast);
		}

		List<SecuritySetScalar> security = securityDao.findScalarList();
		if (!CollectionUtils.isEmpty(security)) {
			securityDao.deleteObjectAll(security);
		}

		List<AuthenticationSetScalar> auth = authDao.findScalarList();
		if (!CollectionUtils.isEmpty(auth)) {
			authDao.deleteObjectAll(auth);
		}

	}

}
