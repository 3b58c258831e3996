/*
 * Serves the auto-discovery settings screen. It reads and saves the single discovery setting
 * obtained through the device DAO, edits that setting's filter, subnet-seed and IP-range lists,
 * and starts or stops the discovery engine. Each request loads the stored setting again through
 * getSetting instead of keeping it in a field. Saving a whole setting goes through
 * saveAndStartSchedule, which keeps the stored child lists and reschedules the discovery job when
 * scheduled discovery is enabled. Starting discovery saves first and only then hands the setting
 * to the engine.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.DiscoverFilter;
import com.telvetor.midas.core.pojo.devicemgmt.IpRange;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.SubnetSeed;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverEngine;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoDiscoverUiTask extends AbstractUiTask{
	private Logger logger = LoggerFactory.getLogger(AutoDiscoverUiTask.class);

	private DeviceMgmtDao dao;
	private ScheduleManager manager ;
	private DeviceTypeDao deviceTypeDao;
	private DiscoverEngine discoverEngine;

	public void setManager(ScheduleManager manager) {
		this.manager = manager;
	}

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	public void setDeviceTypeDao(DeviceTypeDao deviceTypeDao) {
		this.deviceTypeDao = deviceTypeDao;
	}

	public void setDiscoverEngine(DiscoverEngine discoverEngine) {
		this.discoverEngine = discoverEngine;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		AutoDiscoverSetting setting = getSetting();
		// An empty port list is treated as a setting that was never filled in, so init() runs on
		// it before it goes to the UI.
		if(setting.getPorts().size() == 0){
			setting.init();
		}
		// Here the payload is the current map id, not a setting. Any other payload type fails the
		// cast with a ClassCastException.
		int mapId = (Integer) data.getData();
		Map map = dao.getMapById(false, false, mapId);
		// The flag is true only when the map's name equals the literal exactly. The comparison is
		// case-sensitive, and a null name gives false.
		setting.setDefaultMap("DefaultMap".equals(map.getName()));
		data.setData(setting);
		return data;
	}
	@Override
	protected UiData customOperation(UiData data) {
		// Operation types are checked one after another. An unknown type falls through, and the
		// request is returned unchanged.
		int optype = data.getOpType();
		if(optype == OpType.OP_DEVICE_AUTO_DISCOVER){
			// start or stop discovery
			discoverDevices(data);
		}else if(optype == OpType.OP_DISCOVER_FILTER){
			// load a filter, or a new one when no id is given
			String id = (String) data.getData();
			DiscoverFilter filter = null;
			if(StringUtils.isEmpty(id)){
				filter = new DiscoverFilter();
			}else{
				filter = dao.findById(DiscoverFilter.class,Integer.valueOf(id));
			}
			data.setData(filter);
		}else if(optype == OpType.OP_DISCOVER_FILTER_SET){
			// save a filter
			DiscoverFilter filter = (DiscoverFilter) data.getData();
			// A filter without an id is new, so it is added to the setting's filter list and saved
			// by updating the setting. A filter with an id is updated on its own.
			if(filter.getId() == null){
				AutoDiscoverSetting setting =getSetting();
				setting.getFilters().add(filter);
				dao.update(setting);
			}else{
				dao.update(filter);
			}
		}else if(optype == OpType.OP_DISCOVER_SUBNET_SEED){
			// load a subnet seed, or a new one when the id is missing or not numeric
			String id = (String) data.getData();
			SubnetSeed seed = null;
			// A non-numeric id falls back to a new seed instead of reaching Integer.valueOf, which
			// would throw NumberFormatException.
			if(StringUtils.isEmpty(id) || !StringUtils.isNumeric(id)){
				seed = new SubnetSeed();
			}else{
				seed = dao.findById(SubnetSeed.class,Integer.valueOf(id));
			}
			data.setData(seed);
		}else if(optype == OpType.OP_DISCOVER_SUBNET_SEED_SET){
			// save a subnet seed
			SubnetSeed seed = (SubnetSeed) data.getData();
			AutoDiscoverSetting setting = getSetting();
			// Saving any subnet seed switches the scope to whole-network mode. The scope is stored
			// as the enum ordinal, so reordering DiscoverType changes the meaning of stored
			// values.
			setting.setScope(AutoDiscoverSetting.DiscoverType.EntireNetwork.ordinal());
			if(seed.getId() == null){
				setting.getSubnetSeeds().add(seed);
				dao.update(setting);
			}else{
				// For an existing seed, the setting is updated first so the scope change is kept,
				// and then the seed itself is updated.
				dao.update(setting);
				dao.update(seed);
			}
		}else if(optype == OpType.OP_DISCOVER_RANGE_SEED){
			// load an ip range, or a new one when no id is given
			String id = (String) data.getData();
			IpRange range = null;
			if(StringUtils.isEmpty(id)){
				range = new IpRange();
			}else{
				range = dao.findById(IpRange.class,Integer.valueOf(id));
			}
			data.setData(range);
		}else if(optype == OpType.OP_DISCOVER_RANGE_SEED_SET){
			// save an ip range
			IpRange range = (IpRange) data.getData();
			AutoDiscoverSetting setting = getSetting();
			// Saving an IP range switches the scope to IP-range mode in the same ordinal form.
			setting.setScope(AutoDiscoverSetting.DiscoverType.IpRange.ordinal());
			if(range.getId() == null){
				setting.getIpRanges().add(range);
				dao.update(setting);
			}else{
				dao.update(setting);
				dao.update(range);
			}
		}else if(optype == OpType.OP_DISCOVER_FILTER_DELETE){
			// remove a filter
			String id = (String) data.getData();
			AutoDiscoverSetting setting = getSetting();
			// The id must be numeric, otherwise Integer.valueOf throws. Removal depends on the
			// loaded entity being equal to an element of the setting's list.
			DiscoverFilter filter = dao.findById(DiscoverFilter.class,Integer.valueOf(id));
			setting.getFilters().remove(filter);
			dao.update(setting);
		}else if(optype == OpType.OP_DISCOVER_SUBNET_SEED_DELETE){
			// remove a subnet seed
			String id = (String) data.getData();
			AutoDiscoverSetting setting = getSetting();
			SubnetSeed subnet = dao.findById(SubnetSeed.class,Integer.valueOf(id));
			setting.getSubnetSeeds().remove(subnet);
			dao.update(setting);
		}else if(optype == OpType.OP_DISCOVER_RANGE_SEED_DELETE){
			// remove an ip range
			String id = (String) data.getData();
			AutoDiscoverSetting setting = getSetting();
			IpRange range = dao.findById(IpRange.class,Integer.valueOf(id));
			setting.getIpRanges().remove(range);
			dao.update(setting);
		}else if(optype == OpType.OP_DISCOVER_FILTER_GET){
			data.setData(getSetting().getFilters());
		}else if(optype == OpType.OP_DISCOVER_SUBNET_SEED_GET){
			data.setData(this.getSetting().getSubnetSeeds());
		}else if(optype == OpType.OP_DISCOVER_RANGE_SEED_GET){
			data.setData(this.getSetting().getIpRanges());
		}
		return data;
	}

	/**
	 * Each call fetches the setting from the DAO; this task keeps no copy.
	 */
	private AutoDiscoverSetting getSetting(){
		return dao.getAutoDiscoverSetting();
	}

	private void discoverDevices(UiData data){
		AutoDiscoverSetting setting = (AutoDiscoverSetting) data.getData();
		// The engine's static isRunning flag decides the action, so this one operation toggles: a
		// running discovery is stopped, otherwise a new one starts.
		boolean status = DiscoverEngine.isRunning;
		logger.debug("****Discover status*****"+status);
		if(status){
			logger.info("*********Stop discover now********");
			discoverEngine.stop(data.getUsername());
		}else{
			logger.debug("*****Discover with Auto Discover Setting:"+setting.toString());
			// The submitted setting is saved, with the stored child lists copied in, before the
			// engine receives it. This way the engine runs with the same filters, seeds and ranges
			// that are stored.
			saveAndStartSchedule(setting);
			discoverEngine.setSetting(setting);
			// init() must run after the setting is handed over and before start().
			discoverEngine.init();
			discoverEngine.start(data.getUsername());
		}
	}

	@Override
	protected UiData uiEdit(UiData data) {
		AutoDiscoverSetting setting = (AutoDiscoverSetting) data.getData();
		logger.debug("*****Save AutoDiscoverSetting*****"+setting);
		saveAndStartSchedule(setting);
		return data;
	}

	/**
	 * The incoming setting's filter, IP-range and subnet-seed lists are replaced by the stored
	 * ones, so a form save cannot drop or change them and only its other fields come from the
	 * form. The trigger is rescheduled only when scheduled discovery is enabled; this method
	 * leaves it alone otherwise.
	 */
	private void saveAndStartSchedule(AutoDiscoverSetting setting){
		AutoDiscoverSetting settingInDb = getSetting();
		setting.setFilters(settingInDb.getFilters());
		setting.setIpRanges(settingInDb.getIpRanges());
		setting.setSubnetSeeds(settingInDb.getSubnetSeeds());
		dao.update(setting);
		if(setting.isEnableScheduleDiscover()){
			manager.reScheduleJob("discoverJobTrigger",setting.getCronExpressionForDiscover());
		}
	}
}
