/*
 * Runs on each timer tick. It drains the shared response list in MonitorCache, derives bandwidth
 * and usage for traffic and bandwidth samples, and caches the latest CPU, memory and tx/rx
 * figures. It then checks threshold and status-change triggers for every value and appends the
 * samples to text files named by library id and send time, which are then moved to the ready
 * folder. In run, generateRecordMapFromCache feeds writeDataToTxt. State across ticks lives only
 * in MonitorCache maps, so the order of beans within a tick matters for deltas.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.bean.performance.BandwidthBean;
import com.telvetor.midas.core.bean.performance.CpuMemoryBean;
import com.telvetor.midas.core.bean.performance.LastRespValueBean;
import com.telvetor.midas.core.bean.performance.ResponseBean;
import com.telvetor.midas.core.bean.performance.TxRxBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.ThresholdConfig;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.tool.AppTools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheToTxtTimerTask extends TimerTask {

    private static final Logger logger = LoggerFactory.getLogger(CacheToTxtTimerTask.class);
    /**
     * Library ids are read once, at class load, from positions in DEFAULT_LIBRARY_TYPE, so that
     * list must be filled before this class is first used.
     */
    private static final int ID_TRAFFIC = MonitorCache.DEFAULT_LIBRARY_TYPE
	    .get(4).intValue();
    private static final int ID_BANDWIDTH = MonitorCache.DEFAULT_LIBRARY_TYPE
	    .get(3).intValue();

    /**
     * Largest unsigned 32-bit value; it is added to a negative difference to undo one counter
     * wraparound.
     */
    private static final double MAX_NUMBER_32 = new Double("4294967295");
    private SystemEvent eventHelper;
    private DeviceMgmtDao deviceMgmtDao;

    public CacheToTxtTimerTask(SystemEvent eventHelper, DeviceMgmtDao deviceMgmtDao) {
	this.eventHelper = eventHelper;
	this.deviceMgmtDao = deviceMgmtDao;
    }

    @Override
    public void run() {

	// Building the map already updates the shared caches and raises events before any file is
	// written. An unchecked exception thrown here ends the java.util.Timer thread, which stops all
	// later ticks.
	Map<String, List<ResponseBean>> map = generateRecordMapFromCache();
	writeDataToTxt(map);
    }

    /**
     * 组装数据ResponseBean的对象，封装在Map中
     * 
     * @return Map<String, List<ResponseBean>>
     */
    public Map<String, List<ResponseBean>> generateRecordMapFromCache() {
	Map<String, List<ResponseBean>> recordMap = new HashMap<String, List<ResponseBean>>();
	List<ResponseBean> temp = new ArrayList<ResponseBean>();
	// The list is copied and cleared under its own lock, so producers are held off only for the
	// copy; responses added afterwards wait for the next tick.
	synchronized (MonitorCache.RESPONSE_LIST) {
	    temp.addAll(MonitorCache.RESPONSE_LIST);
	    MonitorCache.RESPONSE_LIST.clear();
	}

	for (ResponseBean bean : temp) {
	    int monitorId = bean.getMonitorId();
	    int libId = bean.getLibraryId();
	    // The send time is formatted once for the file name and round-tripped through FROMAT for
	    // interval comparison; a parse failure drops the bean entirely.
	    String sendTime = MonitorInfo.FORMAT_FOR_TXTNAME.format(bean.getSendTime());
	    Date sendDate = null;
	    try {
		sendDate = MonitorInfo.FROMAT.parse(MonitorInfo.FROMAT.format(bean.getSendTime()));
	    } catch (ParseException e) {
		logger.warn("parsing error: " + bean.toString(), e);
		continue;
	    }

	    if (libId == ID_TRAFFIC || libId == ID_BANDWIDTH) {// 针对流量监控，带宽利用率监控
		double ifSpeed = 0;
		double ifOutOctets = 0;
		double ifInOctets = 0;
		if (libId == ID_BANDWIDTH) { // 针对带宽利用率监控
		    // Bandwidth beans carry [ifSpeed, out, in] and traffic beans carry [out, in]. A zero
		    // speed would make usage divide by zero, so that bean is dropped.
		    ifSpeed = (bean.getValueList().get(0));
		    if (ifSpeed == 0) {
			logger.debug("error:ifSpeed=0: " + bean.toString());
			continue;
		    }
		    ifOutOctets = bean.getValueList().get(1);
		    ifInOctets = bean.getValueList().get(2);
		} else {
		    ifOutOctets = bean.getValueList().get(0);
		    ifInOctets = bean.getValueList().get(1);
		}

		// start-----------------calculate bandwidthBean
		String subkey = bean.getDeviceId() + "_" + bean.getInstanceIndex();
		String key = libId + "_" + subkey;
		// The first sample for a library, device and instance only seeds the baseline. Because of
		// the continue, it produces no tx/rx, runs no threshold checks and is not written to file.
		if (!MonitorCache.BANDWIDTH_MAP.containsKey(key)) { // 如果bandwidthBean不在缓存中
									// 为第一次轮询到rx tx的数据
		    BandwidthBean bandwidthBean = new BandwidthBean();
		    bandwidthBean.setIfOutOctets(ifOutOctets);
		    bandwidthBean.setIfInOctets(ifInOctets);
		    bandwidthBean.setTime(bean.getSendTime());
		    MonitorCache.BANDWIDTH_MAP.put(key, bandwidthBean);
		    continue; // 第一次不需要计算
		}

		BandwidthBean lastBandwidthBean = MonitorCache.BANDWIDTH_MAP.get(key);
		double lastIfOutOctets = lastBandwidthBean.getIfOutOctets();
		double lastIfInOctets = lastBandwidthBean.getIfInOctets();
		// Whole seconds between samples, by integer division. Samples less than one second apart
		// give 0 and are skipped without updating the baseline.
		long deltaTime = (bean.getSendTime() - lastBandwidthBean.getTime()) / 1000;
		if (deltaTime <= 0) {
		    logger.debug("DeltaTime < 0:" + bean.toString());
		    continue;
		}
		// The octet difference per second, times 8, gives bits per second rounded to two decimals.
		// Example: out goes from 1,000 to 61,000 over 60 s, giving 60,000 / 60 * 8 = 8,000.
		double ifOutBw = AppTools.getByAccuracy(
			(ifOutOctets - lastIfOutOctets) / deltaTime * 8, 2);
		double ifInBw = AppTools.getByAccuracy(
			(ifInOctets - lastIfInOctets) / deltaTime * 8, 2);
		// A negative rate is treated as one counter wrap. Example: last 4,294,967,000 and now 705
		// gives 705 - 4,294,967,000 + 4,294,967,295 = 1,000 octets.
		if (ifOutBw < 0) {
		    logger.debug("OutBw < 0:" + bean.toString());
		    ifOutBw = AppTools.getByAccuracy(
			    ((ifOutOctets - lastIfOutOctets) + MAX_NUMBER_32) / deltaTime * 8, 2);
		}
		if (ifInBw < 0) {
		    logger.debug("InBw < 0:" + bean.toString());
		    ifInBw = AppTools.getByAccuracy(
			    ((ifInOctets - lastIfInOctets) + MAX_NUMBER_32) / deltaTime * 8, 2);
		}
		// sum up tx rx
		TxRxBean txRxBean = new TxRxBean();
		txRxBean.setTx(AppTools.getByAccuracy(ifOutBw, 2));
		txRxBean.setRx(AppTools.getByAccuracy(ifInBw, 2));
		txRxBean.setTime(bean.getSendTime());
		// TX_RX is keyed by device and instance without the library id, so traffic and bandwidth
		// beans for the same interface overwrite the same entry.
		MonitorCache.TX_RX.put(subkey, txRxBean);

		if (libId == ID_BANDWIDTH) {
		    // Usage is a percentage of ifSpeed. Any figure above 100 is divided by 10 until it
		    // fits, for example 2,500 becomes 250 and then 25.
		    double ifOutBwUsage = ifOutBw / ifSpeed * 100;
		    double ifInBwUsage = ifInBw / ifSpeed * 100;
		    while (ifOutBwUsage > 100) {
			logger.debug("ifOutBwUsage over 100%:" + ifOutBwUsage);
			ifOutBwUsage = ifOutBwUsage / 10;
		    }
		    while (ifInBwUsage > 100) {
			logger.debug("ifInBwUsage over 100%:" + ifInBwUsage);
			ifInBwUsage = ifInBwUsage / 10;
		    }

		    // The two usage figures are appended to the value list, so they also pass through the
		    // per-value loop below and need matching MIB names.
		    bean.getValueList().add(ifOutBwUsage);
		    bean.getValueList().add(ifInBwUsage);
		}
		// The baseline object is updated in place only after a valid delta; the put stores the
		// same object again.
		lastBandwidthBean.setTime(bean.getSendTime());
		lastBandwidthBean.setIfOutOctets(ifOutOctets);
		lastBandwidthBean.setIfInOctets(ifInOctets);
		MonitorCache.BANDWIDTH_MAP.put(key, lastBandwidthBean);

		// end-----------------calculate bandwidthBean
	    }

	    // add last cpu and memory capacity in cache
	    if (libId == MonitorCache.DEFAULT_LIBRARY_TYPE.get(1).intValue()) {
		double cpu = bean.getValueList().get(0);
		CpuMemoryBean cpuBean = new CpuMemoryBean();
		cpuBean.setValue(cpu);
		cpuBean.setTime(bean.getSendTime());
		MonitorCache.CPU.put(bean.getDeviceId(), cpuBean);
	    }
	    if (libId == MonitorCache.DEFAULT_LIBRARY_TYPE
		    .get(2).intValue()) {
		double memory = bean.getValueList().get(0);
		CpuMemoryBean memoryBean = new CpuMemoryBean();
		memoryBean.setValue(memory);
		memoryBean.setTime(bean.getSendTime());
		MonitorCache.MEMORY.put(bean.getDeviceId(), memoryBean);
	    }

	    List<String> mibNameList = new ArrayList<String>();
	    // mibNameList must hold a name for every value index, including any appended usage values;
	    // otherwise get(i) fails.
	    mibNameList = MonitorCache.MIB_NAME_MAP.get(libId);
	    List<Double> newValueList = new ArrayList<Double>();
	    for (int i = 0; i < bean.getValueList().size(); i++) {
		boolean isLastValue = false;
		boolean isContinueValue = false; // 判断是否是连续数据
		double value = bean.getValueList().get(i);
		// Double.MAX_VALUE marks "no delta". It stays when there is no previous value or when the
		// previous one is not exactly one interval older, and checkThreshold then skips
		// delta-based thresholds.
		double deltaValue = Double.MAX_VALUE;
		String key = monitorId + "_" + mibNameList.get(i) + "." + bean.getInstanceIndex();

		if (MonitorCache.LAST_RESP_VALUE.get(key) != null) {
		    LastRespValueBean lastRespValueBean = MonitorCache.LAST_RESP_VALUE.get(key);
		    // A previous value counts as continuous only if it is exactly bean.getInterval() whole
		    // minutes older. A value seen for the first time is also treated as continuous, so
		    // value thresholds start counting at once.
		    isLastValue = isLastTimeValue(sendDate, lastRespValueBean.getDate(),
			    bean.getInterval());
		    isContinueValue = isLastValue;
		    if (isLastValue) { // 连续的数据才计算delta
			deltaValue = value - lastRespValueBean.getLastRespValue();
		    }
		} else { // 第一次轮询到数据
		    isContinueValue = true;
		}

		LastRespValueBean lastBean = new LastRespValueBean();
		lastBean.setLastRespValue(value); // 比如cpu memory等值类型的，记录本次数据，存在下次数据来了，校验
		lastBean.setDate(sendDate);
		// The stored value is replaced on every sample, continuous or not, so a gap breaks
		// continuity for one sample only.
		MonitorCache.LAST_RESP_VALUE.put(key, lastBean);

		// 32位计数器回绕时补偿delta
		if (deltaValue < 0
			&& (libId == MonitorCache.DEFAULT_LIBRARY_TYPE.get(3)
				.intValue()
				|| libId == MonitorCache.DEFAULT_LIBRARY_TYPE
					.get(4).intValue()
				|| libId == MonitorCache.DEFAULT_LIBRARY_TYPE
					.get(5).intValue()
				|| libId == MonitorCache.DEFAULT_LIBRARY_TYPE
					.get(6).intValue()
				|| libId == MonitorCache.DEFAULT_LIBRARY_TYPE
					.get(7).intValue())) {
		    logger.debug("traffic delta value < 0:" + bean.toString());
		    deltaValue = deltaValue + MAX_NUMBER_32;
		}

		checkThreshold(bean.getMonitorId(), bean.getDeviceId(), mibNameList.get(i),
			bean.getInstanceIndex(), value, deltaValue, isContinueValue);

		// Each raw value becomes four entries, three copies of the value and then its delta, so
		// [a, b] becomes [a, a, a, da, b, b, b, db].
		newValueList.add(value);
		newValueList.add(value);
		newValueList.add(value);
		newValueList.add(deltaValue);
	    }
	    bean.setValueList(newValueList);
	    // Only beans with a positive storeDay are written, although all beans above have already
	    // updated the caches and triggers. Beans are grouped by library id and formatted send
	    // time, and that key becomes the file name.
	    if (bean.getStoreDay() > 0) {
		String libraryIdAndSendTime = bean.getLibraryId() + "_" + sendTime;
		if (recordMap.containsKey(libraryIdAndSendTime)) {
		    recordMap.get(libraryIdAndSendTime).add(bean);
		} else {
		    List<ResponseBean> list = new ArrayList<ResponseBean>();
		    list.add(bean);
		    recordMap.put(libraryIdAndSendTime, list);
		}
	    }
	}
	temp.clear();
	return recordMap;
    }

    /**
     * Evaluates the threshold and status-change triggers for one value. The key is
     * monitorId_mibName_index with underscores, unlike the dot-separated key used in
     * LAST_RESP_VALUE.
     */
    private void checkThreshold(int monitorId, int deviceId, String mibName, int interfaceIndex,
	    double value, double deltaValue, boolean isContinueValue) {
	String key = monitorId + "_" + mibName + "_" + interfaceIndex; // monitorId + mibName +
	// instanceIndex
	logger.debug("...checkThreshold in polling...key = " + key);
	String displayName = String.valueOf(deviceId);
	double rawValue = value;

	// The display name comes from the cache first, otherwise from a DAO lookup. An empty name is
	// not cached, so that device is looked up again on every call and its id is shown instead.
	if (MonitorCache.DEVICE_ID_DISPLAYNAME.containsKey(deviceId)) {
	    displayName = MonitorCache.DEVICE_ID_DISPLAYNAME.get(deviceId);
	} else {
	    Device device = deviceMgmtDao.findById(Device.class, deviceId);
	    if (!"".equals(device.getDisplayName())) {
		displayName = device.getDisplayName();
		MonitorCache.DEVICE_ID_DISPLAYNAME.put(deviceId, displayName);
	    }
	}

	// threshold trigger
	if (MonitorCache.THRESHOLD_TRIGGER_MAP.containsKey(key)) {
	    ConcurrentHashMap<String, ThresholdConfig> thresholdMap = MonitorCache.THRESHOLD_TRIGGER_MAP
		    .get(key);
	    logger.debug("...thresholdMap list = " + thresholdMap.size());
	    Iterator iterator = thresholdMap.entrySet().iterator();
	    while (iterator.hasNext()) {
		Map.Entry entry = (Map.Entry) iterator.next();
		logger.debug("...check threshold : is continue value = " + isContinueValue);
		ThresholdConfig threshold = (ThresholdConfig) entry.getValue();
		// value is reset for each threshold because a delta threshold replaces it below.
		value = rawValue;
		logger.debug("...check threshold : condition = " + threshold.getCondition());
		// 先判断是不是连续数据，如果是连续的数据才判断，不是连续的这个count就置为0
		if (isContinueValue) {
		    if (threshold.isDeltaValue()) {
			if (deltaValue == Double.MAX_VALUE) { // 如果是关心delta值，并且delta值未被设置的情况下（第一次轮询到），该阈值检查不进行
			    continue;
			} else {
			    value = deltaValue;
			}
		    }

		    boolean ifValue = false;
		    // 判断value是否满足条件
		    String condition = threshold.getCondition();
		    logger.debug("...condition = " + condition + " , match value = "
			    + threshold.getValue() + ", polling value = " + value);
		    if ("above".equals(condition)) {
			if (value > threshold.getValue()) {
			    ifValue = true;
			}
		    } else if ("below".equals(condition)) {
			if (value < threshold.getValue()) {
			    ifValue = true;
			}
		    } else if ("equal".equals(condition)) {
			if (value == threshold.getValue()) {
			    ifValue = true;
			}
		    } else if ("not equal".equals(condition)) {
			if (value != threshold.getValue()) {
			    ifValue = true;
			}
		    }
		    logger.debug("...check threshold : is value match the condition = " + ifValue);

		    // count tracks consecutive matches. With occurrence 3, matches give counts 1 and 2,
		    // and the third reaches 3, raises event 769 and resets the count to 0. Any miss or
		    // non-continuous sample also resets it to 0.
		    if (ifValue) {
			int count = threshold.getCount();
			count++;
			logger.debug("...check threshold : count = " + count + " ,occurrence = "
				+ threshold.getOccurrence());
			// 比较次数，符合要求就事件上报，然后次数重置为0
			// 不符合要求次数继续加1
			if (count < threshold.getOccurrence()) {// # of occurrence
			    MonitorCache.THRESHOLD_TRIGGER_MAP.get(key)
				    .get(threshold.getCondition()).setCount(count);
			    logger.debug("...check threshold : <<<< ");

			} else {
			    // ----------------发事件---------------
			    // 条件满足,将次数重置为0
			    MonitorCache.THRESHOLD_TRIGGER_MAP.get(key)
				    .get(threshold.getCondition()).setCount(0);
			    logger.debug("...check threshold : ===== ");
			    // The parameters are, in order: name, polled value (or delta), condition,
			    // threshold value and display name.
			    List<String> messageParams = new ArrayList<String>();
			    // Index 0 marks a value without an interface, so no interface name is looked up.
			    if (interfaceIndex != 0) {
				String ifaceName = InterfaceIndexNameConverter
					.getNameByIndexFromDB(monitorId, interfaceIndex);
				messageParams.add(mibName + "." + ifaceName);
			    } else {
				messageParams.add(mibName);
			    }
			    messageParams.add(String.valueOf(value));
			    messageParams.add(threshold.getCondition());
			    messageParams.add(String.valueOf(threshold.getValue()));
			    messageParams.add(displayName);
			    eventHelper.addLog(769, deviceId,
				    messageParams);
			}
		    } else {// 不满足阈值判断
			MonitorCache.THRESHOLD_TRIGGER_MAP.get(key).get(threshold.getCondition())
				.setCount(0);
			logger.debug("...check threshold : value not match ");
		    }
		} else { // 不是连续的数据，次数置为0
		    MonitorCache.THRESHOLD_TRIGGER_MAP.get(key).get(threshold.getCondition())
			    .setCount(0);
		    logger.debug("...check threshold : value not continuous ");
		}
	    }

	}

	// The loop above may have replaced value with a delta, but status changes always compare the
	// raw value.
	value = rawValue;
	// status change trigger
	if (MonitorCache.STATUS_CHANGE_TRIGGER_MAP.containsKey(key)) { // 该key下有状态提示监控
	    ThresholdConfig threshold = MonitorCache.STATUS_CHANGE_TRIGGER_MAP.get(key);
	    int count = threshold.getCount();
	    // count serves as a flag here: 0 means no baseline yet and 1 means watching. While
	    // watching, any different value raises event 770 with the old value and then the new one,
	    // and becomes the new baseline; an equal value does nothing.
	    if (count == 1) { // 如果已经在运行状态了
		if (value != threshold.getValue()) { // 发生变化了
		    logger.debug("...status change trigger has been trigged... ");
		    // ----------------发事件---------------
		    List<String> messageParams = new ArrayList<String>();
		    if (interfaceIndex != 0) {
			String ifaceName = InterfaceIndexNameConverter.getNameByIndexFromDB(monitorId,
				interfaceIndex);
			messageParams.add(mibName + "." + ifaceName);
		    } else {
			messageParams.add(mibName);
		    }
		    messageParams.add(String.valueOf(threshold.getValue()));
		    messageParams.add(String.valueOf(value));
		    messageParams.add(displayName);

		    eventHelper.addLog(770, deviceId,
			    messageParams);
		    MonitorCache.STATUS_CHANGE_TRIGGER_MAP.get(key).setValue(value); // 将这个新的value设置下
		}
	    } else if (count == 0) { // 如果没有设置上一次检查值，则第一次轮询到，不做任何操作，只记录值
		MonitorCache.STATUS_CHANGE_TRIGGER_MAP.get(key).setValue(value);
		MonitorCache.STATUS_CHANGE_TRIGGER_MAP.get(key).setCount(1); // 将标志位重置为1，表示已经开始运行状态监控
	    }
	}

	// These two loops only log the current state of every trigger and change nothing.
	Iterator iterator = MonitorCache.THRESHOLD_TRIGGER_MAP.entrySet().iterator();
	while (iterator.hasNext()) {
	    Map.Entry entry = (Map.Entry) iterator.next();
	    ConcurrentHashMap<String, ThresholdConfig> map = (ConcurrentHashMap<String, ThresholdConfig>) entry
		    .getValue();
	    Iterator iterator2 = map.entrySet().iterator();
	    while (iterator2.hasNext()) {
		Map.Entry entry1 = (Map.Entry) iterator2.next();
		ThresholdConfig thresholdConfig = (ThresholdConfig) entry1.getValue();
		logger.debug("...threshold trigger when init: key = " + entry.getKey() + ", count = "
			+ thresholdConfig.getCount() + ", occurrence = "
			+ thresholdConfig.getOccurrence() + " ,condition = "
			+ thresholdConfig.getCondition() + ", value = " + thresholdConfig.getValue());
	    }
	}

	Iterator iterator1 = MonitorCache.STATUS_CHANGE_TRIGGER_MAP.entrySet().iterator();
	while (iterator1.hasNext()) {
	    Map.Entry entry = (Map.Entry) iterator1.next();
	    ThresholdConfig thresholdConfig = (ThresholdConfig) entry.getValue();
	    logger.debug("...status change trigger when checked: key = " + entry.getKey() + ", count = "
		    + thresholdConfig.getCount() + ", value = "
		    + thresholdConfig.getValue());
	}

	logger.debug("--------------------------finished-----------------------------");
    }

    /**
     * Each key becomes the file DIR + key + ".txt", opened in append mode. The concatenated bean
     * strings are written to it, the file is closed and then moved to READY_DIR. An entry whose
     * file cannot be opened or written is skipped and its file stays in DIR. The map is cleared at
     * the end in every case.
     */
    public void writeDataToTxt(Map<String, List<ResponseBean>> recordMap) {
	String DIR = MonitorInfo.DIR;
	Iterator iterator = recordMap.entrySet().iterator();
	while (iterator.hasNext()) {
	    Map.Entry entry = (Map.Entry) iterator.next();
	    PrintWriter out = null;
	    String fileName = (String) entry.getKey();
	    // The library id is the text before the first underscore and is only printed.
	    String libraryId = fileName.substring(0, fileName.indexOf("_"));
	    System.out.println("...libraryId=" + libraryId + ",fileName=" + fileName);
	    try {
		if (out == null) {
		    out = new PrintWriter(new BufferedWriter(new FileWriter(DIR + fileName + ".txt",
			    true)));
		}
	    } catch (IOException e) {
		logger.error("error happened when create file and create print writer.");
		continue;
	    }
	    try {
		StringBuffer sb = new StringBuffer();
		List<ResponseBean> beanList = (List<ResponseBean>) entry.getValue();
		for (ResponseBean bean : beanList) {
		    sb.append(bean.toString());
		}
		out.write(sb.toString());
		out.flush();
		// PrintWriter does not throw on write errors, so checkError is the only signal. The error
		// is turned into an exception so that the move to the ready folder is skipped.
		if (out.checkError()) {
		    throw new IOException("error happened when writing file " + fileName);
		}
	    } catch (Exception e) {
		e.printStackTrace();
		continue;
	    } finally {
		if (out != null) {
		    out.close();
		}
	    }
	    moveToReadyFolder(fileName);
	}
	recordMap.clear();
    }

    private static void moveToReadyFolder(String fileName) {
	if (fileName == null || "".equals(fileName)) {
	    return;
	}
	File readyFile = new File(MonitorInfo.DIR + fileName + ".txt");
	// renameTo reports failure only through its boolean result. A file that stays in DIR is
	// appended to again if the same key comes up on a later tick.
	readyFile.renameTo(new File(MonitorInfo.READY_DIR + readyFile.getName()));
    }

    // 判断是否接续数据，是否是一定时间间隔内的
    public static boolean isLastTimeValue(Date currentDate, Date lastDate, int interval) {
	// interval is min
	long l = currentDate.getTime() - lastDate.getTime();
	long day = l / (24 * 60 * 60 * 1000);
	long hour = (l / (60 * 60 * 1000) - day * 24);
	long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);

	if (day * 24 * 60 + hour * 60 + min == interval) {
	    return true;
	}
	return false;
    }

    public static void main(String[] args) {
    }

}
