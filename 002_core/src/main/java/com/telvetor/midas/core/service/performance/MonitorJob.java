/*
 * A Quartz job that polls devices over SNMP for one performance-monitoring definition and turns
 * each reply into lines of a text file. `execute` sends the requests and registers this job as
 * their observer. `update` receives each finished request and passes every value to `process`.
 * `process` computes a delta against the previous poll, caches the item and checks thresholds. The
 * cached items for one file name are then appended to a file in DIR by `writeDataToTxt` and
 * renamed into READY_DIR. The DAOs and services are static and are looked up from the application
 * context on the first run.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.bean.performance.LastRespValueBean;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.MonitorDataDao;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.pojo.performance.ThresholdConfigItem;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.varbind;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class MonitorJob implements Observer,
		ApplicationContextAware, Job {
	private static final Logger logger = LoggerFactory.getLogger(MonitorJob.class);

	/**
	 * Static service references shared by every instance; `execute` fills each one that is still
	 * null, so they are looked up once per class load.
	 */
	private static MibbleBrowserManagerService mibbleBrowserManagerService;

	private static ApplicationContext appContext;
	private static PerformanceMonitoringDao performanceMonitoringDao;
	private static MonitorDataDao monitorDataDao;
	private static MonitorManager monitorManager;
	private static SystemEvent eventHelper;


	/**
	 * Items waiting to be written, keyed by file name (monitoring name, device id and formatted
	 * send time). Every put, get and remove of an entry is guarded by `dataCacheLock`.
	 */
	private Map<String, List<PerformanceMonitoringDataItem>> DATA_CACHE = new HashMap<String, List<PerformanceMonitoringDataItem>>();
	private static long CACHESIZE = 500;

	/**
	 * Files are appended here while a reply is processed and then moved to READY_DIR by
	 * `moveToReadyFolder`.
	 */
	public static final String DIR = SystemUtil.getAppHome() + File.separator + "data" + File.separator
			+ "monitoring" + File.separator;

	public static final String READY_DIR = SystemUtil.getAppHome() + File.separator + "data" + File.separator
			+ "ready_monitoring" + File.separator;

	/**
	 * Per monitoring definition and device, the row count of the most recent table reply, as
	 * stored by `maintIndex`.
	 */
	public static Map<PerformanceMonitoring, Map<Device, Integer>> indexes;

	/**
	 * Last threshold state per instance key: "-1" means below the bottom value was reported, "1"
	 * means above the top value; a missing entry is read as "0".
	 */
	private static Map<String, String> EventStatus;

	/**
	 * Last numeric value and its send time per instance key, used by `process` to compute deltas
	 * between consecutive polls.
	 */
	private static Map<String, LastRespValueBean> LastRespValue;

	/**
	 * Counts of cached items and written items, shown only in the debug log of `update`; both are
	 * incremented while holding the MonitorJob class lock.
	 */
	private static long receiveRecords;

	private static long cacheToTxtRecords;

	private Lock dataCacheLock = new ReentrantLock();

	static {
		// The static block creates both directories if they are absent. It also wraps the shared
		// static maps as synchronized maps, because every instance of the job uses them.
		File file = new File(DIR);
		if (!file.exists())
			file.mkdirs();

		File file2 = new File(READY_DIR);
		if (!file2.exists())
			file2.mkdirs();

		indexes = Collections.synchronizedMap(new HashMap<PerformanceMonitoring, Map<Device, Integer>>());
		EventStatus = Collections.synchronizedMap(new HashMap<String, String>());
		LastRespValue = Collections.synchronizedMap(new HashMap<String, LastRespValueBean>());

		receiveRecords = 0;
		cacheToTxtRecords = 0;
	}

	/**
	 * Reads the monitoring id that `MonitorManager.addToSchedule` puts into the trigger's data map
	 * and loads the definition. For each device it sends either one scalar get per OID or a single
	 * table request with all OIDs. Any exception, including a missing or non-numeric id, is only
	 * logged, and the devices after the failing one are not polled in that run.
	 */
	public void execute(JobExecutionContext jecContext)
			throws JobExecutionException {

		try {
			// Used when `setApplicationContext` was not called; the context is then taken from the
			// scheduler context under the key "applicationContext".
			if (appContext == null) {
				appContext = (ApplicationContext) jecContext
						.getScheduler().getContext().get("applicationContext");
			}
			if (performanceMonitoringDao == null) {
				performanceMonitoringDao = (PerformanceMonitoringDao) appContext
						.getBean("performanceMonitoringDao");
			}
			if (monitorDataDao == null) {
				monitorDataDao = (MonitorDataDao) appContext
						.getBean("monitorDataDao");
			}
			if (monitorManager == null) {
				monitorManager = (MonitorManager) appContext
						.getBean("monitorManager");
			}
			if (mibbleBrowserManagerService == null) {
				mibbleBrowserManagerService = (MibbleBrowserManagerService) appContext
						.getBean("mibbleBrowserManagerService");
			}

			if (eventHelper == null) {
				eventHelper = (SystemEvent) appContext
						.getBean("systemevent");
			}
			PerformanceMonitoring pm = performanceMonitoringDao.findById(PerformanceMonitoring.class, Integer.parseInt(jecContext.getMergedJobDataMap().getString("id")));
			for (Device device : pm.getDevices()) {
				ISnmpContext context = DiscoverUtil.getSnmpContext(device);
				context.setCommunity(device.getSnmp().getReadCommunity());
				String mibtype = pm.getMibTreeNode().getMibType();
				// For the "int" type each OID gets its own request, so each reply is handled
				// separately by `update` with its own varbinds.
				if ("int".equals(mibtype)) {
					for (String oid : pm.getOids()) {
						GetPduForMonitor pdu = new GetPduForMonitor(context, pm, device);
						pdu.addOid(oid);
						pdu.addObserver(this);
						// The send time must be set before sending, because `update` builds the
						// file name from it and `process` uses it for delta timing.
						pdu.setSendTime(new Date());
						pdu.send();
					}
				} else {
					String[] oids = new String[pm.getOids().size()];
					for (int i = 0; i < pm.getOids().size(); i++)
						oids[i] = pm.getOids().get(i);
					GetTablePduForMonitor gtpdu = new GetTablePduForMonitor(context, pm, device, oids);
					gtpdu.addObserver(this);
					gtpdu.setSendTime(new Date());
					gtpdu.start();
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * Called by a finished request. A failed scalar get (error status not 0) is only logged and
	 * caches nothing. In both branches the SNMP context is destroyed, and whatever was cached
	 * under this reply's file name is written out and moved to the ready folder.
	 */
	@Override
	public void update(Observable o, Object arg) {
		long rowCounter = 0;
		Date sendTime = null;
		String fileName = "";
		if (o instanceof GetPduForMonitor) {
			GetPduForMonitor pdu = (GetPduForMonitor) o;
			sendTime = pdu.getSendTime();
			fileName = pdu.getPm().getName() + "_" + pdu.getDevice().getId() + "-"
					+ MonitorInit.dfToTxt.format(pdu.getSendTime());
			try {
			if (pdu.getError().getErrorStatus() == 0) {
				for (varbind vb : pdu.getRespVarbinds()) {
					rowCounter++;
					// The varbind text is split on ':'; part 0 is the OID, used to find the
					// matching MIB name by its position in the definition's OID list, and part 1
					// is the value.
					String[] kv = vb.toString().split(":");
					process(pdu.getPm(), pdu.getDevice(), false,
							pdu.getPm().getMibNames().get(pdu.getPm().getOids().indexOf(kv[0])),
							kv[0], kv[1], 0, fileName, DATA_CACHE, dataCacheLock, sendTime);
				}
			} else {
				logger.error(" get error from snmp: " + pdu.getError().getErrorStatus());
			}
			} finally {
			pdu.getContext().destroy();
			}

			// The list taken from the cache is the same object that `writeDataToTxt` empties item
			// by item before removing the map entry.
			if (this.DATA_CACHE.containsKey(fileName) && !this.DATA_CACHE.get(fileName).isEmpty()) {
				List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
				dataCacheLock.lock();
				try {
					pmdis = this.DATA_CACHE.get(fileName);
				} finally {
					dataCacheLock.unlock();
				}

				writeDataToTxt(pdu.getPm(), pmdis, fileName, sendTime, DATA_CACHE, dataCacheLock);//write
				moveToReadyFolder(fileName);
			}
		} else if (o instanceof GetTablePduForMonitor) {
			GetTablePduForMonitor gtpdu = (GetTablePduForMonitor) o;

			sendTime = gtpdu.getSendTime();
			fileName = gtpdu.getPm().getName() + "_" + gtpdu.getDevice().getId() + "-"
					+ MonitorInit.dfToTxt.format(gtpdu.getSendTime());

			// Column k of each table row belongs to the k-th MIB name and OID. After the loop
			// `rowno` equals the number of rows, which `maintIndex` stores.
			int rowno = 0;
			for (List<String> row : gtpdu.getTable()) {
				rowCounter += row.size();
				for (int k = 0; k < row.size(); k++) {
					process(gtpdu.getPm(), gtpdu.getDevice(), true,
							gtpdu.getPm().getMibNames().get(k),
							gtpdu.getPm().getOids().get(k), row.get(k), rowno, fileName, DATA_CACHE, dataCacheLock, sendTime);
				}
				rowno++;
			}
			gtpdu.getContext().destroy();
			maintIndex(gtpdu.getPm(), gtpdu.getDevice(), rowno);
			if (this.DATA_CACHE.containsKey(fileName) && !this.DATA_CACHE.get(fileName).isEmpty()) {

				List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
				dataCacheLock.lock();
				try {
					pmdis = this.DATA_CACHE.get(fileName);
				} finally {
					dataCacheLock.unlock();
				}

				writeDataToTxt(gtpdu.getPm(), pmdis, fileName, sendTime, DATA_CACHE, dataCacheLock);//write
				moveToReadyFolder(fileName);
			}
		}
		logger.debug(".................receiveRecords=..." + receiveRecords + " , cacheToTxtRecords="
				+ cacheToTxtRecords + " ,mapSize =" + DATA_CACHE.size() + " , rowCounter: (" + fileName + ") =" + rowCounter);
	}

	/**
	 * The instance key is "pmId-deviceId-oid-rowno", for example "3-7-1.3.6.1.2.1.2.2.1.10-0". It
	 * ties the last value and the threshold state to one device, OID and row. Values are cached
	 * only when saveDays is above 0; the threshold check runs when the definition has items.
	 */
	private static void process(PerformanceMonitoring pm, Device device, boolean istable,
			String mibname, String toid, String value, int rowno, String pmdiName, Map<String, List<PerformanceMonitoringDataItem>> dataCacheMap, Lock dataCacheLock, Date sendTime) {


		StringBuffer sb = new StringBuffer(pm.getId().toString()).append("-").append(device.getId())
				.append("-").append(toid).append("-").append(rowno);
		String instance = sb.toString();

		double deltaValue = 0;

		String vari = null;
		// Table rows are numbered from 1 in the variable name: row 0 of mib name "ifInOctets"
		// becomes "ifInOctets.1".
		if (istable)
			vari = mibname + "." + (rowno + 1);
		else
			vari = mibname;

		if (pm.getSaveDays() > 0) {
			// An empty or non-numeric value returns at once, which also skips the threshold check
			// below.
			if (value == null || "".equals(value))
				return;

			PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
			pmdi.setDevice(device);
			try {
				pmdi.setAvg(Double.parseDouble(value));
			} catch (NumberFormatException e) {
				logger.error("getting null or invalid value" + e.getMessage());
				return;
			}

			// Double.MAX_VALUE marks that no usable previous value exists: either there is none,
			// or it was not sent exactly one polling interval earlier. Example: with a value of
			// 100 at 10:00 and 130 at 10:05, and an interval of 5, the delta is 30.
			if (LastRespValue.get(instance) == null) {
				deltaValue = Double.MAX_VALUE;
			} else {
				LastRespValueBean bean = LastRespValue.get(instance);
				boolean isLastValue = false;
				try {
					isLastValue = isLastTimeValue(MonitorInit.df.format(sendTime), MonitorInit.df.format(bean.getDate()), pm.getPoollingInterval());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (isLastValue) {
					deltaValue = pmdi.getAvg() - bean.getLastRespValue();
				} else
					deltaValue = Double.MAX_VALUE;
			}

			pmdi.setDelta(deltaValue);

			// The stored value is replaced on every poll, so the next delta is always taken
			// against this reply.
			LastRespValueBean bean = new LastRespValueBean();
			bean.setDate(sendTime);
			bean.setLastRespValue(pmdi.getAvg());
			LastRespValue.put(instance, bean);

			pmdi.setVariable(vari);
			dataCacheLock.lock();
			try {
				if (dataCacheMap.containsKey(pmdiName)) {
					dataCacheMap.get(pmdiName).add(pmdi);
				} else {
					List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
					pmdis.add(pmdi);
					dataCacheMap.put(pmdiName, pmdis);
				}
				synchronized (MonitorJob.class) { receiveRecords++; }
			} finally {
				dataCacheLock.unlock();
			}

		}

		if (pm.getItems().size() > 0) {
			try {
				// The threshold is found by the variable name (with its row suffix for tables) and
				// the device id; with no matching item nothing is checked.
				ThresholdConfigItem tci = pm.getThresholdConfigItemByPropertyNameAndDeviceId(vari, device.getId());
				if (tci == null) return;
				double getValue = Double.parseDouble(value);

				if (tci.getIsDeltaValue()) {
					// A delta threshold is skipped when no valid delta exists, as on the first
					// poll or after a missed interval.
					if (deltaValue == Double.MAX_VALUE)
						return;
					else {
						getValue = deltaValue;
						logger.debug(".,,,,,,,,,,,deltaValue,,,,,,,,,.,.,..=" + deltaValue);
					}
				}
				Object status = EventStatus.get(instance);
				if (status == null) {
					status = "0";
				}

				logger.debug("status.................=" + status);

				// The state changes only when the value crosses a limit it was not already
				// reported for. A value back inside the range leaves the state unchanged, so
				// repeated readings below the bottom change it only once.
				if (getValue < tci.getBottomValue() && !"-1".equals(status.toString())) {
					logger.debug("-------------------add one log 1 " + toid + ",   getValue=" + getValue + "   " + tci.getBottomValue() + "   " + device.getDisplayName());
					List<String> messageParams = new ArrayList<String>();
					messageParams.add(toid);
					messageParams.add(value);
					logger.debug("" + tci.getBottomValue());
					messageParams.add(tci.getBottomValue() + "");
					messageParams.add(device.getDisplayName());
					EventStatus.put(instance, "-1");
				} else if (getValue > tci.getTopValue() && !"1".equals(status.toString())) {
					logger.debug("--------------------add one log 2 " + toid + ",   getValue=" + getValue + "   " + tci.getTopValue() + "   " + device.getDisplayName());
					List<String> messageParams = new ArrayList<String>();
					messageParams.add(toid);
					messageParams.add(value);
					logger.debug("" + tci.getTopValue());
					messageParams.add(tci.getTopValue() + "");
					messageParams.add(device.getDisplayName());
					EventStatus.put(instance, "1");
				}
				logger.debug("--------------------------finished-----------------------------");
			} catch (Exception e) {
				logger.error("getting null or invalid value" + e.getMessage());
			}


		}

	}

	/**
	 * Appends one line per item to DIR/fileName.txt, in the form
	 * "deviceId|variable|sendTime|avg|delta" ended by CRLF. The send time is formatted with
	 * `MonitorInit.df`. Each item is removed from the list as it is written, and then the file
	 * name's map entry is removed under the lock. Returns the file name it was given.
	 */
	private static String writeDataToTxt(PerformanceMonitoring pm, List<PerformanceMonitoringDataItem> pmdis,
			String fileName, Date sendTime, Map<String, List<PerformanceMonitoringDataItem>> dataCacheMap,
			Lock dataCacheLock) {

		java.io.PrintWriter out = null;
		try {
			if (out == null) {
				out = new java.io.PrintWriter(new BufferedWriter(new FileWriter(MonitorJob.DIR + fileName + ".txt", true)));
			}
		} catch (IOException e) {
			logger.error("error happened when create file and create print writer.");
		}

		logger.debug(">>>> writing file :::" + MonitorJob.DIR + fileName);
		try {
			StringBuffer sb = new StringBuffer("");
			for (Iterator<PerformanceMonitoringDataItem> it = pmdis.iterator(); it.hasNext(); ) {
				PerformanceMonitoringDataItem pmdi = it.next();

				sb.append(pmdi.getDevice().getId()).append("|").append(pmdi.getVariable()).append("|")
						.append(MonitorInit.df.format(sendTime)).append("|")
						.append(pmdi.getAvg()).append("|").append(pmdi.getDelta()).append("\r\n");
				it.remove();
				synchronized (MonitorJob.class) { cacheToTxtRecords++; }
			}

			// Logs the text length divided by 1024, that is, roughly the size in kilo-characters.
			logger.debug(fileName + "  size==" + sb.toString().length() / 1024);
			out.write(sb.toString());
			out.flush();

			dataCacheLock.lock();
			try {
				dataCacheMap.remove(fileName);
			} finally {
				dataCacheLock.unlock();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return fileName;
	}

	/**
	 * Synchronized so that two table replies for the same definition do not both create a new
	 * inner map and lose one device's entry. Example: a 24-row reply stores 24 for its device.
	 */
	private static synchronized void maintIndex(PerformanceMonitoring pm, Device device, Integer index) {
		Map<Device, Integer> devIn = indexes.get(pm);
		if (devIn == null) {
			devIn = new HashMap<Device, Integer>();
		}
		devIn.put(device, index);
		MonitorJob.indexes.put(pm, devIn);
	}

	/**
	 * A null or empty name does nothing.
	 */
	private static void moveToReadyFolder(String fileName) {
		if (fileName != null && !"".equals(fileName)) {
			// The rename happens only after writeDataToTxt has run. In READY_DIR the name gets a
			// suffix of its own, so the replies of one poll, which share a file name, do not
			// replace one another before MonitorCopyJob loads them.
			File readyFile = new File(MonitorJob.DIR + fileName + ".txt");
			readyFile.renameTo(new File(MonitorJob.READY_DIR + fileName + "-" + System.nanoTime() + ".txt"));
		}
	}

	/**
	 * @return true if the last value is exactly one polling interval (in minutes) before the current one
	 * @throws ParseException
	 */
	public static boolean isLastTimeValue(String currentDate, String lastDate, int interval) throws ParseException {

		// Both strings must match this pattern, or a ParseException is thrown to the caller.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = df.parse(currentDate);
		Date d2 = df.parse(lastDate);

		// The difference is split into days, hours and minutes and the total in whole minutes is
		// compared. With interval 5, 300000 ms gives 0/0/5 and matches, and 359000 ms also gives
		// minute 5 and matches. 3900000 ms (65 minutes) gives hour 1 and matches interval 65.
		long l = d1.getTime() - d2.getTime();
		long day = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day * 24);
		long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
		if (day * 24 * 60 + hour * 60 + min == interval) {
			return true;
		} else return false;

	}

	/**
	 * Writes the static field, so the context set on one instance is seen by all instances.
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {

		this.appContext = applicationContext;

	}

}
