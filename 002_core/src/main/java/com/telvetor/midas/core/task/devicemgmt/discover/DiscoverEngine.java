/*
 * Runs a network-wide discovery on a background thread. It feeds seeds into a working queue and
 * hands each unvisited node to a DiscoverPdu, which shares all the engine's queues and visited
 * maps. init must be called before start or stop, because both use the queues it creates. The loop
 * either drains workingQueue or watches ongoingQueue, sleeping between passes. It ends when both
 * queues are empty, when ongoingQueue stops changing for several passes, after stop, or on an
 * error.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.bean.devicemgmt.RawNE;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * engine to discover local network
 */
public class DiscoverEngine {

	private static final Logger logger = LoggerFactory.getLogger(DiscoverEngine.class);

	/**
	 * Capacity bound for ongoingQueue only; the other two queues are unbounded.
	 */
	private static final int MAX_ONGOING_QUEUE = 1016;

	private BlockingQueue<RawNE> workingQueue;
	private BlockingQueue<RawNE> ongoingQueue;
	private BlockingQueue<RawNE> finishedQueue;
	private ConcurrentLinkedQueue<Device> discoveredQueue;
	private ConcurrentLinkedQueue<Device> discoveredHostQueue;

	/**
	 * Concurrent maps used as sets, because several PDUs may touch them at once.
	 */
	private ConcurrentMap<Subnet, Boolean> visitedSubnets;
	private ConcurrentMap<String, Boolean> visitedIps;

	private AutoDiscoverSetting setting;

	private DeviceMgmtDao dao;

	private DeviceService deviceService;
	private SeedManager seedManager;
	private HostNameResolver hostNameResolver;
	private SystemLog systemLog;
	private String user;

	/**
	 * Static, so it is shared across engine instances, and also read by DiscoverJob to skip a
	 * scheduled run.
	 */
	public static volatile boolean isRunning;

	/**
	 * Replaces every queue and visited map, so calling it while a run is active would cut that run
	 * off from its shared state.
	 */
	public void init() {
		workingQueue = new LinkedBlockingQueue<RawNE>();
		ongoingQueue = new LinkedBlockingQueue<RawNE>(MAX_ONGOING_QUEUE);
		finishedQueue = new LinkedBlockingQueue<RawNE>();

		visitedSubnets = new ConcurrentHashMap<Subnet, Boolean>();
		visitedIps = new ConcurrentHashMap<String, Boolean>();

		discoveredQueue = new ConcurrentLinkedQueue<Device>();
		discoveredHostQueue = new ConcurrentLinkedQueue<Device>();
	}

	/**
	 * initiates seed networks to discover
	 *
	 */
	private void initSeeds() {
		// Any scope other than EntireNetwork or IpRange adds no seeds. The main loop then finds
		// both queues empty and finishes on its first pass.
		Collection<RawNE> initSeeds = null;
		int scope = setting.getScope();
		if (scope == AutoDiscoverSetting.DiscoverType.EntireNetwork.ordinal()) {
			initSeeds = seedManager.initSubnetSeeds(setting.getSubnetSeeds());
		}
		else if (scope == AutoDiscoverSetting.DiscoverType.IpRange.ordinal()) {
			initSeeds = seedManager.initSeedList(setting.getIpRanges());
		}
		else{
			return;
		}
		if (!CollectionUtils.isEmpty(initSeeds)) {
			workingQueue.addAll(initSeeds);
			logger.info("*****Discovery start with init Seed size***" + workingQueue.size());
		}
	}

	public void start(String userName){
		// Check and set happen under the class lock, so only one of two concurrent start calls
		// proceeds.
		synchronized (DiscoverEngine.class) {
			if (isRunning){
				logger.warn("DiscoverEngine is already running now!");
				return;
			}
			isRunning = true;
		}

		user = StringUtils.isEmpty(userName) ? "root" : userName;
		seedManager.setUser(user);
		Thread discoverThread = new Thread("DiscoverEngine") {
            @Override
			public void run() {
				long begin = System.currentTimeMillis();
				try {

					logger.info("******Start DiscoverEngine now********");

					String[] params = new String[]{user};
					String log = MessageI18NUtils.getMessage("start_auto_discover", params);
					systemLog.info("Auto Discover", "Auto Discover Start", log);

					// COMPLETE clears existing devices through the service before seeding.
					// INCREMENTAL only logs.
					if (setting.getDisplayLayout() == AutoDiscoverSetting.DisplayLayout.COMPLETE.ordinal()){
						logger.warn("*****Complete Discover will overwrite all existing devices******");
						deviceService.clearOnRediscover();
					}
					else if (setting.getDisplayLayout() == AutoDiscoverSetting.DisplayLayout.INCREMENTAL.ordinal()){
						logger.info("*****Incremental Discover will update exiting devices and add new******");
					}

					int preQueueSize = 0;
					int retryCounter = 0;
					int timeout = setting.getPollingMethod().getTimeout();

					initSeeds();
					// stop may have run while seeds were being built.
					if (!isRunning) {
						logger.info("****Stopped before discovery running****");
						isRunning = false;
						return;
					}

					// The resolver starts only when both ping and resolve are enabled, and
					// receives the shared discoveredHostQueue.
					if (setting.isEnablePing() && setting.isEnableResolve()){
						hostNameResolver.setDiscoveredHostQueue(discoveredHostQueue);
						hostNameResolver.setSeedManager(seedManager);
						hostNameResolver.setDeviceService(deviceService);
						hostNameResolver.setSetting(setting);
						hostNameResolver.start();
					}

					// Each pass that does not end the run sleeps (timeout + 2) seconds; for
					// example, a timeout of 3 gives 5000 ms. The empty-queues exit returns before
					// any sleep.
					while(true){
						if(workingQueue.isEmpty() && ongoingQueue.isEmpty()){
							logger.info("******Both workingQueue and ongoingQueue is Empty!*********");
							isRunning = false;
							return;
						}
						else if (!workingQueue.isEmpty()){
							logger.debug("******To Send out workingQueue now*********");
							while(!workingQueue.isEmpty()){
								try{
									RawNE node = workingQueue.poll();
									// Another thread may have emptied the queue between isEmpty
									// and poll.
									if (node == null) {
										break;
									}
									if (visitedIps.containsKey(node.getDevice().getDeviceIp())){
										logger.debug("********Already visited *****" + node.getDevice().getDeviceIp());
										continue;
									}

									if (!isRunning) {
										logger.info("*******Stopping discover******");
										break;
									}

									Device device = node.getDevice();
									DiscoverPdu pdu = new DiscoverPdu();
									pdu.setDevice(device);
									pdu.setNode(node);

									pdu.setWorkingQueue(workingQueue);
									pdu.setOngoingQueue(ongoingQueue);
									pdu.setFinishedQueue(finishedQueue);
									pdu.setVisitedSubnets(visitedSubnets);
									pdu.setVisitedIps(visitedIps);
									pdu.setDiscoveredQueue(discoveredQueue);
									pdu.setDiscoveredHostQueue(discoveredHostQueue);
									pdu.setSetting(setting);
									pdu.setDeviceService(deviceService);
									pdu.setDao(dao);
									pdu.setSeedManager(seedManager);
									pdu.setEngine(DiscoverEngine.this);
									pdu.send();
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
							logger.info("*********Send out request in workingQueue******");
						}
						else if (!ongoingQueue.isEmpty()){ //retry when ongoingQueue is not Empty
							// Stall detection. preQueueSize starts at 0, so the first non-empty
							// pass counts as a change. Each unchanged size raises retryCounter,
							// and each change lowers it by one rather than resetting it. From 0,
							// the sixth consecutive unchanged pass sees 5, clears the queue and
							// ends the run.
							int curQueueSize = ongoingQueue.size();
							logger.info("******ongoingQueue size*****" + curQueueSize);
							if (!isRunning) {
								logger.warn("****Already stopped***");
								return;
							}
							else if (curQueueSize == preQueueSize){
								if (retryCounter++ == 5){
									//remove the not-responded device
									ongoingQueue.clear();
									return;
								}
							}
							else{
								//queue size changed, lower the retry counter
								if (retryCounter > 0){
									retryCounter--;
								}
								logger.info("******Reset retry times*****" + retryCounter);
							}

							preQueueSize = curQueueSize;
							logger.info("*****Retry for the ongoingQueue***" + retryCounter);
							for (RawNE node : ongoingQueue){
								if (node.getDevice() != null){
									logger.debug("****pending ip****" + node.getDevice().getDeviceIp());
								}
							}
						}
						sleep((timeout + 2) * 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					logger.error("*******Fatal error when discover*****" + e.getMessage());
					isRunning = false;
					return;
				}
				finally{
					// Runs on every exit, including the early returns. It clears isRunning and
					// writes the stop log.
					printDiscoveredDevices(begin, user);
				}
			}

	   };
       discoverThread.start();
	}

	private void printDiscoveredDevices(long begin, String user){
		for (Device device : discoveredQueue) {
			logger.info("***" + device.getDeviceIp() + "***" + device.getSysDescr()
				+ "***" + device.getDeviceType().getName()
				+ "***model" + device.getDeviceModel());
		}
		long end = System.currentTimeMillis();
		// Reports discovered devices against all finished nodes, e.g. 12/40.
		logger.info("****Total devices discovered*****" + discoveredQueue.size() + "/" + finishedQueue.size());
		logger.info("******Finish Auto Discover with time*****" + (end-begin));
		isRunning = false;
		logForStop(user);
	}

	public void setSetting(AutoDiscoverSetting setting) {
		this.setting = setting;
	}

	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}

	public void setSeedManager(SeedManager seedManager) {
		this.seedManager = seedManager;
	}

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	public void setHostNameResolver(HostNameResolver hostNameResolver) {
		this.hostNameResolver = hostNameResolver;
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}

	/**
	 * Does not interrupt the engine thread. Clearing the flag and both queues makes the loop exit
	 * on its next check. The stop log written at the end reads the user field, so it names the
	 * user given here.
	 */
	public void stop(String userName){
		logger.info("******Stop discover now with finished queue******" + finishedQueue.size());
		if (!StringUtils.isEmpty(userName)){
			user = userName;
		}
		isRunning = false;
		workingQueue.clear();
		ongoingQueue.clear();
	}

	private void logForStop(String user){
		String[] params = new String[]{user};
		String log = MessageI18NUtils.getMessage("stop_auto_discover", params);
		systemLog.info("Auto Discover", "Auto Discover Stop", log);
	}
}
