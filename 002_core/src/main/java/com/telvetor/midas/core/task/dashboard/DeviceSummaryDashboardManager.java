/*
 * Builds the device summary dashboard widget for one user and map: alarm counts, total device
 * counts and offline device counts, each split over seven fixed device types. getBean loads the
 * user's "device.summary" setting condition, or a freshly initialised default when none is stored.
 * It then fills the alarm figures from an event query shaped by that condition, and the device
 * figures from two DeviceSummaryDao queries grouped by device type. The three mapping loops share
 * one pattern: match each row's type string to a bean setter and stop early once all seven types
 * have been seen. Elapsed times of each step are logged at debug level.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DeviceSummaryBean;
import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.report.EventSummaryDetailBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceSummaryDao;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceStatBean;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceSummaryParam;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * manager for device summary dash board
 * 
 */
public class DeviceSummaryDashboardManager extends DashboardManager {

	private static final Logger logger = LoggerFactory
			.getLogger(DeviceSummaryDashboardManager.class);

	/**
	 * Read only by countDevice; the summary figures come from deviceSummaryDao.
	 */
	private DeviceMgmtDao deviceDao;
	private DeviceSummaryDao deviceSummaryDao;
	
	public void setDeviceSummaryDao(DeviceSummaryDao deviceSummaryDao) {
		this.deviceSummaryDao = deviceSummaryDao;
	}

	/**
	 * mapId passes through unchanged to both the alarm map condition and the device search param.
	 */
	public DeviceSummaryBean getBean(Integer mapId, String userName) {
		long systemTime0 = System.currentTimeMillis();
		DeviceSummaryBean bean = new DeviceSummaryBean();
		// A stored condition takes precedence over the default, so the alarm threshold and time
		// range come from the user's own setting.
		DashboardSettingCondition condition = this.getConditionDao()
				.getByDashboardNameAndUserName("device.summary", userName);
		if (logger.isDebugEnabled()) {
			logger.debug("Device summary conditon : " + condition);
		}
		if (condition == null) {
			condition = this
					.initDashboardSettingCondition("device.summary");
		}
		bean.setCondition(condition);
		long systemTime1 = System.currentTimeMillis();
		logger.debug("get device summary condition, cost time: "+ (systemTime1 - systemTime0) );
		// Alarms come first because they depend on the condition; the device counts use only the
		// map id.
		getAlarmNumber(condition, bean, mapId);
		getDeviceNumber(bean, mapId);
		return bean;
	}

	private void getAlarmNumber(DashboardSettingCondition condition,
			DeviceSummaryBean bean, Integer mapId) {
		long systemTime1 = System.currentTimeMillis();
		EventViewParam param = new EventViewParam();
		// The condition's alarm-statistics threshold is passed with
		// EventViewParam.SERVERITY_FLAG_NOT_SMALLER, then the time range and map filter are added
		// to the same param before the single grouped query runs.
		getAlarmSeverityCondition(param, condition.getThresholdOfAlarmStatistics(), EventViewParam.SERVERITY_FLAG_NOT_SMALLER);
		getAlarmTimeCondition(param, condition);
		getAlarmMapCondition(param, mapId);
		long systemTime2 = System.currentTimeMillis();
		logger.debug("set Alarm Condition, cost time: " + (systemTime2 - systemTime1));
		// Each row's amount is narrowed with intValue before it is stored in the bean.
		List<EventSummaryDetailBean> alarmCounts = getAlarmAmountByConditionGroupByDeviceTye(param);
		long systemTime3 = System.currentTimeMillis();
		logger.debug("get alarm data from db, cost time: " + (systemTime3 - systemTime2));
		boolean hasFoundSwitch = false;
		boolean hasFoundRoute = false;
		boolean hasFoundFirewall= false;
		boolean hasFoundWirelessAP = false;
		boolean hasFoundHost = false;
		boolean hasFoundOthers = false;
		boolean hasFoundNWA1300 = false;
		// The seven flags only drive the early break: the all-found check runs at the top of each
		// iteration, so after the seventh type is found the loop stops on the next row. A repeated
		// type is not skipped and overwrites the earlier value, rows with a null or unlisted type
		// change nothing, and a type with no row keeps whatever value the bean started with.
		for(EventSummaryDetailBean b : alarmCounts){
			// stop once every device type has been found
			if(hasFoundNWA1300&&hasFoundSwitch&&hasFoundRoute&&hasFoundFirewall&&hasFoundWirelessAP&&hasFoundHost&&hasFoundOthers){
				break;
			}
	
				// Type names are matched exactly and case-sensitively, so "switch" or "Router"
				// would match no branch.
				if (b.getDeviceType() != null && b.getDeviceType().equals("Switch")) {
					bean.setSwitchAlarm(b.getAmount().intValue());
					hasFoundSwitch = true;
					continue;
				} else if (b.getDeviceType() != null
						&& b.getDeviceType().equals("Router/Gateway")) {
					bean.setRouterGatewayAlarm(b.getAmount().intValue());
					hasFoundRoute = true;
					continue;
				} else if (b.getDeviceType() != null
						&& b.getDeviceType().equals("Firewall")) {
					bean.setFirewallAlarm(b.getAmount().intValue());
					hasFoundFirewall = true;
					continue;
				} else if (b.getDeviceType() != null
						&& b.getDeviceType().equals("Wireless AP")) {
					bean.setWirelessAPAlarm(b.getAmount().intValue());
					hasFoundWirelessAP = true;
					continue;
				} else if (b.getDeviceType() != null
						&& b.getDeviceType().equals("Host")) {
					bean.setHostAlarm(b.getAmount().intValue());
					hasFoundHost = true;
					continue;
				} else if (b.getDeviceType() != null
						&& b.getDeviceType().equals("Others")) {
					bean.setOthersAlarm(b.getAmount().intValue());
					hasFoundOthers = true;
					continue;
				} else if (b.getDeviceType() != null
						&& b.getDeviceType().equals("NWA1300-N Series")) {
					bean.setNwa1300Alarm(b.getAmount().intValue());
					hasFoundNWA1300 = true;
				}
			}
		long systemTime4 = System.currentTimeMillis();
		logger.debug("set alarm data, cost time: "+ (systemTime4 - systemTime3) );

	}

	private void getDeviceNumber(DeviceSummaryBean bean, Integer mapId) {
		
		// One DeviceSummaryParam and one SearchParam serve both queries; only the status changes
		// between them.
		DeviceSummaryParam deviceSummaryParam = new DeviceSummaryParam();
		SearchParam devParam = new SearchParam();
		devParam.setMapid(mapId);
		deviceSummaryParam.setDevParam(devParam);
		List<String> groupByAttrs = new ArrayList<String>();
		// Asks the DAO to group by devicetype; the loops below expect rows keyed by device type
		// name.
		groupByAttrs.add("devicetype");
		deviceSummaryParam.setGroupByAttrs(groupByAttrs);
		getTotalDeviceNumber(deviceSummaryParam, bean);
		// The status is set only after the total query has run; setting it earlier would make the
		// totals count offline devices alone. Its value is the ordinal of the offline constant,
		// turned into a string.
		devParam.setStatus(String.valueOf(MapComponent.MapComponentStatus.offline
				.ordinal()));
		getOffLineDeviceNumber(deviceSummaryParam, bean);
	}
	
	private void getTotalDeviceNumber(DeviceSummaryParam deviceSummaryParam, DeviceSummaryBean bean) {
		long systemTime4 = System.currentTimeMillis();
		
		// Same type-to-field mapping as the alarm loop, writing the total setters with each row's
		// quantity.
		List<DeviceStatBean> totalDevice = deviceSummaryDao.getDeviceSummary(deviceSummaryParam);
		long systemTime5 = System.currentTimeMillis();
		logger.debug("get total device data from db, cost time: " + (systemTime5 - systemTime4));
		boolean hasFoundSwitch = false;
		boolean hasFoundRoute = false;
		boolean hasFoundFirewall= false;
		boolean hasFoundWirelessAP = false;
		boolean hasFoundHost = false;
		boolean hasFoundOthers = false;
		boolean hasFoundNWA1300 = false;
		for(DeviceStatBean d : totalDevice){
			// stop once every device type has been found
			if(hasFoundNWA1300&&hasFoundSwitch&&hasFoundRoute&&hasFoundFirewall&&hasFoundWirelessAP&&hasFoundHost&&hasFoundOthers){
				break;
			}
	
				if (d.getDeviceType() != null && d.getDeviceType().equals("Switch")) {
					bean.setSwitchTotal(d.getQuantity());
					hasFoundSwitch = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("Router/Gateway")) {
					bean.setRouterGatewayTotal(d.getQuantity());
					hasFoundRoute = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("Firewall")) {
					bean.setFirewallTotal(d.getQuantity());
					hasFoundFirewall = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("Wireless AP")) {
					bean.setWirelessAPTotal(d.getQuantity());
					hasFoundWirelessAP = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("Host")) {
					bean.setHostTotal(d.getQuantity());
					hasFoundHost = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("Others")) {
					bean.setOthersTotal(d.getQuantity());
					hasFoundOthers = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("NWA1300-N Series")) {
					bean.setNwa1300Total(d.getQuantity());
					hasFoundNWA1300 = true;
				}
			}
		long systemTime6 = System.currentTimeMillis();
		logger.debug("set total device data, cost time: "+ (systemTime6 - systemTime5) );
		
	}
	

	
	private void getOffLineDeviceNumber(DeviceSummaryParam deviceSummaryParam, DeviceSummaryBean bean) {
		long systemTime6 = System.currentTimeMillis();
		// Runs with the status filter that getDeviceNumber sets after the total query, so calling
		// it with the unfiltered param would copy the totals into the OFF fields.
		List<DeviceStatBean> offlineDevice = deviceSummaryDao.getDeviceSummary(deviceSummaryParam);

		long systemTime7 = System.currentTimeMillis();
		logger.debug("get offline device data from db, cost time: " + (systemTime7 - systemTime6));
		boolean hasFoundSwitch = false;
		boolean hasFoundRoute = false;
		boolean hasFoundFirewall= false;
		boolean hasFoundWirelessAP = false;
		boolean hasFoundHost = false;
		boolean hasFoundOthers = false;
		boolean hasFoundNWA1300 = false;
		// Mirrors the total loop but fills the OFF setters.
		for( DeviceStatBean d : offlineDevice){
			// stop once every device type has been found
			if(hasFoundNWA1300&&hasFoundSwitch&&hasFoundRoute&&hasFoundFirewall&&hasFoundWirelessAP&&hasFoundHost&&hasFoundOthers){
				break;
			}
	
				if (d.getDeviceType() != null && d.getDeviceType().equals("Switch")) {
					bean.setSwitchOFF(d.getQuantity());
					hasFoundSwitch = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("Router/Gateway")) {
					bean.setRouterGatewayOFF(d.getQuantity());
					hasFoundRoute = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("Firewall")) {
					bean.setFirewallOFF(d.getQuantity());
					hasFoundFirewall = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("Wireless AP")) {
					bean.setWirelessAPOFF(d.getQuantity());
					hasFoundWirelessAP = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("Host")) {
					bean.setHostOFF(d.getQuantity());
					hasFoundHost = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("Others")) {
					bean.setOthersOFF(d.getQuantity());
					hasFoundOthers = true;
					continue;
				} else if (d.getDeviceType() != null
						&& d.getDeviceType().equals("NWA1300-N Series")) {
					bean.setNwa1300OFF(d.getQuantity());
					hasFoundNWA1300 = true;
				}
			}
		long systemTime8 = System.currentTimeMillis();
		logger.debug("set offline device data, cost time: "+ (systemTime8 - systemTime7) );
		
	}

	/**
	 * Counts devices of one type and status through deviceDao, choosing between the DAO overload
	 * without a map and the one filtered by map.
	 */
	private int countDevice(Integer deviceTypeId, Integer deviceStatus,
			Integer mapId) {
		if (logger.isDebugEnabled()) {
			logger.debug("deviceTypeId: " + deviceTypeId + ","
					+ "deviceStatus:  " + deviceStatus + "," + "mapId: " + mapId);
		}

		int result = 0;
		// mapId is unboxed for the comparison, so a null mapId throws NullPointerException; any
		// value other than -1 selects the overload that filters by map.
		if (mapId == -1) { // Get all devices
			result = deviceDao.countDeviceByTypeAndStatus(deviceTypeId,
					deviceStatus);
		} else {
			result = deviceDao.countDeviceByTypeAndStatus(deviceTypeId,
					deviceStatus, mapId);
		}

		return result;
	}

	@Override
	public ValidationResult validate(long sgid, Object data, int opType) {
		return null;
	}

	public DeviceMgmtDao getDeviceDao() {
		return deviceDao;
	}

	public void setDeviceDao(DeviceMgmtDao deviceDao) {
		this.deviceDao = deviceDao;
	}
}
