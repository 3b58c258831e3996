package com.telvetor.midas.launcher.devicemgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DiscoverFilter;
import com.telvetor.midas.core.pojo.devicemgmt.IpRange;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.SubnetSeed;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverEngine;

/**
 * 10302 auto discovery: seeds, filters, and discover now over 127.0.0.1-127.0.0.2, where snmpd
 * answers on 127.0.0.1 only.
 */
public class AutoDiscoverTest {

	/**
	 * Function code passed as the first argument of every Ui call in this class.
	 */
	private static final int F = 10302;

	@Test
	public void discoversTheSnmpdDeviceOverAnIpRange() throws Exception {
		DeviceMgmtDao dao = Ui.bean("deviceMgmtDao");
		int mapId = dao.getDefaultMap().getId();
		AutoDiscoverSetting orig = (AutoDiscoverSetting) Ui.ok(F, 2, mapId);
		Scheduler scheduler = Ui.bean("scheduler");
		// Captured so the finally block can reschedule the trigger back, because saving the
		// setting with schedule discovery on overwrites the expression.
		String origCron = ((CronTrigger) scheduler.getTrigger("discoverJobTrigger", "DEFAULT")).getCronExpression();
		// Ids present before discovery; both the count check and the cleanup compare against them,
		// so only devices this run created are removed.
		List<Integer> before = ids(dao.getDevicesByIp("127.0.0.1"));
		int silent = dao.getDevicesByIp("127.0.0.2").size();
		boolean hadSubnet = dao.getSubnetByNetAddressAndNetMask("127.0.0.0", "255.255.255.0") != null;
		try {
			// seeds: a subnet seed and an ip range are stored, listed and the subnet seed removed
			List<?> seeds = (List<?>) Ui.ok(F, 333, null);
			SubnetSeed seed = (SubnetSeed) Ui.ok(F, 325, "");
			seed.setSeed("127.0.0.1");
			seed.setNetmask("255.255.255.0");
			Ui.ok(F, 326, seed);
			// The stored seed is the one entry whose id the list taken before the add lacks.
			SubnetSeed stored = (SubnetSeed) added(seeds, Ui.ok(F, 333, null));
			assertEquals("127.0.0.1", ((SubnetSeed) Ui.ok(F, 325, stored.getId().toString())).getSeed());
			Ui.ok(F, 330, stored.getId().toString());
			IpRange range = (IpRange) Ui.ok(F, 327, "");
			range.setStartIp("127.0.0.1");
			range.setEndIp("127.0.0.2");
			range.setNetMask("255.255.255.0");
			Ui.ok(F, 328, range);
			// filters: a new one is stored inactive, listed and removed
			List<?> filters = (List<?>) Ui.ok(F, 332, null);
			DiscoverFilter filter = (DiscoverFilter) Ui.ok(F, 323, "");
			filter.setActive(false);
			filter.setProperty(DiscoverFilter.FilterProperty.IP_ADDRESS.ordinal());
			filter.setValue("127.0.0.1");
			Ui.ok(F, 324, filter);
			DiscoverFilter storedFilter = (DiscoverFilter) added(filters, Ui.ok(F, 332, null));
			assertEquals("127.0.0.1", storedFilter.getValue());
			Ui.ok(F, 329, storedFilter.getId().toString());

			// discover now with the stored range, SNMP v2c only, and a daily schedule at 03:30
			AutoDiscoverSetting setting = (AutoDiscoverSetting) Ui.ok(F, 2, mapId);
			assertEquals(AutoDiscoverSetting.DiscoverType.IpRange.ordinal(), setting.getScope());
			setting.setEnablePing(false);
			setting.setEnableSnmpV1(false);
			setting.setEnableSnmpV2(true);
			setting.setEnableSnmpV3(false);
			setting.getSnmpProtocol().setReadCommunity("midasrw");
			setting.setEnableScheduleDiscover(true);
			setting.setScheduleType(AutoDiscoverSetting.ScheduleType.Daily.ordinal());
			setting.setHour(3);
			setting.setMinute(30);
			Ui.ok(F, 321, setting);
			// Quartz cron fields are second, minute, hour, day of month, month, day of week: Daily
			// with hour 3 and minute 30 gives second 0, minute 30, hour 3, every day.
			assertEquals("0 30 3 ? * *",
					((CronTrigger) scheduler.getTrigger("discoverJobTrigger", "DEFAULT")).getCronExpression());
			// Polls the engine's static running flag once a second for at most 60 seconds; the
			// assertion below fails if discovery is still running by then.
			for (int i = 0; i < 60 && DiscoverEngine.isRunning; i++) {
				Thread.sleep(1000);
			}
			assertFalse(DiscoverEngine.isRunning);

			List<Device> found = dao.getDevicesByIp("127.0.0.1");
			assertEquals(before.isEmpty() ? 1 : before.size(), found.size());
			Device device = found.get(0);
			assertEquals("1.3.6.1.4.1.8072.3.2.10", device.getSysOid());
			assertTrue(device.getSysDescr(), device.getSysDescr().startsWith("Linux"));
			assertEquals("Others", device.getDeviceType().getName());
			assertEquals("midasrw", device.getSnmp().getReadCommunity());
			assertEquals(MapComponent.MapComponentStatus.online.ordinal(), device.getDeviceStatus());
			assertEquals(silent, dao.getDevicesByIp("127.0.0.2").size());
		} finally {
			for (IpRange r : dao.getAutoDiscoverSetting().getIpRanges()) {
				if ("127.0.0.1".equals(r.getStartIp())) {
					Ui.ok(F, 331, r.getId().toString());
				}
			}
			Ui.ok(F, 102, orig);
			((ScheduleManager) Ui.bean("scheduleManager")).reScheduleJob("discoverJobTrigger", origCron);
			DeviceService service = Ui.bean("deviceService");
			for (Device d : dao.getDevicesByIp("127.0.0.1")) {
				if (!before.contains(d.getId())) {
					service.removeComponent(d.getId(), "root");
				}
			}
			Network subnet = dao.getSubnetByNetAddressAndNetMask("127.0.0.0", "255.255.255.0");
			// The subnet is removed only when it did not exist before the test, so a subnet that
			// was already there survives.
			if (!hadSubnet && subnet != null) {
				service.removeComponent(subnet.getId(), "root");
			}
		}
	}

	/** The one entry of the list after that the list before lacks (by id). */
	private static Object added(List<?> before, Object after) {
		List<Integer> old = new ArrayList<Integer>();
		for (Object o : before) {
			old.add(((Persistent) o).getId());
		}
		// Each element of both lists must be a Persistent; the first new id wins, and with none an
		// AssertionError ends the test.
		for (Object o : (List<?>) after) {
			if (!old.contains(((Persistent) o).getId())) {
				return o;
			}
		}
		throw new AssertionError("nothing stored");
	}

	/**
	 * Copies the ids in list order so later contains checks compare ids instead of Device objects.
	 */
	private static List<Integer> ids(List<Device> devices) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Device d : devices) {
			ids.add(d.getId());
		}
		return ids;
	}
}
