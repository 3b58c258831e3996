/*
 * Runs one background thread that drains a shared queue of discovered devices and looks up each
 * device's host name and MAC through NbnsClient. Only real results are kept: a name that differs
 * from the IP, and a MAC that is not all zeros. New devices are created, passed through the
 * AutoDiscoverSetting filter and added to the default map through SeedManager. Devices that
 * already have an id only get their changed fields written through the DAO. Set the queue, DAO,
 * SeedManager, setting and DeviceService before calling start(). The thread checks the queue once
 * a second and ends a few passes after discovery stops.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.protocol.discovery.NbnsClient;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostNameResolver {

	private static final Logger logger = LoggerFactory.getLogger(HostNameResolver.class);
	/**
	 * This class only polls the queue, so each device is removed as it is handled.
	 */
	private ConcurrentLinkedQueue<Device> discoveredHostQueue;
	private DeviceMgmtDao dao;
	private SeedManager seedManager;
	private AutoDiscoverSetting setting;
	private DeviceService deviceService;

	public void start() {
		Thread hostNameResolverThread = new Thread("HostNameResolver") {
			@Override
			public void run() {
				logger.info("*****HostNameResolverThread start now***");
				long begin = System.currentTimeMillis();
				int retry = 0;
				// Bit flags for the current device: 1 means a new display name was found, 2 means
				// a MAC was found. It is reset before and after each device.
				byte flag = 0;
				try {
					// Once DiscoverEngine.isRunning is false, every pass counts a retry. Retry
					// goes from 1 to 4, so the queue is drained four more times, about a second
					// apart, before the loop exits.
					while (retry <= 3) {
						if (!DiscoverEngine.isRunning) {
							++retry;
							logger.debug("***Retry HostNameResolver now*****" + retry);
						}
						if (!discoveredHostQueue.isEmpty()) {
							logger.debug("******To Send out discoveredHostQueue to resolve host name*********");
							while (!discoveredHostQueue.isEmpty()) {
								Device device = discoveredHostQueue.poll();
								flag = 0;
								try {
									if (device != null) {
										String ip = device.getDeviceIp();
										String[] hostInfo = resolveHost(ip);
										if (hostInfo != null) {
											// A name equal to the IP does not count as resolved,
											// so the display name is left as it is.
											if (!ip.equals(hostInfo[0])) {
												device.setDisplayName(hostInfo[0]);
												logger.debug(ip + "*****Hostname resolved****" + hostInfo[0]);
												++flag;
											}
											// An all-zero MAC is treated as unknown; any other
											// value sets bit 2.
											if (!"00-00-00-00-00-00".equals(hostInfo[1])) {
												device.setMac(hostInfo[1]);
												logger.debug(ip + "*****HostMac resolved****" + hostInfo[1]);
												flag += 2;
											}
											if (flag > 0) {
												// A null or 0 id marks an unstored device. It is
												// created only when both DeviceService and the DAO
												// are set, then filtered, and only devices that pass
												// go to the default map. A stored device gets only
												// the flagged fields written: flag 3 updates the
												// name and the MAC, flag 2 only the MAC.
												if (device.getId() == null || device.getId().intValue() == 0) {
													if (deviceService != null && dao != null) {
														deviceService.createDeviceInfo(device);
													}
													boolean pass = setting.filter(device);
													if (!pass) {
														logger.warn("*****Device is filtered****" + ip);
														flag = 0;
														// A rejected device skips the default map, and the
														// loop moves to the next queued entry.
														continue;
													}
													seedManager.saveToDefaultMap(device);
												} else {
													if ((flag & 0x1) == 1)
														dao.updateDisplayName(device.getId(), hostInfo[0]);
													if ((flag & 0x2) == 2)
														dao.updateMac(device.getId(), hostInfo[1]);
												}
											}
											flag = 0;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									// A failure on one device is logged, and draining continues
									// with the next device.
									logger.error(device.getDeviceIp() + "*******fail to resolve host name*****"
											+ e.getMessage());
								}
							}
							logger.info("*********Send out request in workingQueue******");
						}
						// One-second pause between queue checks; this also spaces out the final
						// retry passes.
						sleep(1000L);
					}
				} catch (Exception e) {
					e.printStackTrace();
					logger.error("*******Fatal error when resolve host name*****" + e.getMessage());
				} finally {
					// Runs however the loop ends and logs the total run time in milliseconds.
					printDiscoveredDevices(begin);
				}
			}
		};
		hostNameResolverThread.start();
	}

	/**
	 * resolve host Name by query nbns
	 * 
	 * @param host
	 * @return
	 */
	private String[] resolveHost(String host) {
		// Any lookup exception yields null, which the caller treats as nothing resolved. On
		// success, index 0 is read as the host name and index 1 as the MAC.
		String[] hostInfo = null;
		try {
			hostInfo = NbnsClient.getMacAddress(host);
		} catch (Exception e) {
		}
		return hostInfo;
	}

	private void printDiscoveredDevices(long begin) {
		long end = System.currentTimeMillis();
		logger.info("******Finish Resolve Host Name with time*****" + (end - begin));
	}

	/**
	 * @param discoveredQueue
	 *            set to discoveredHostQueue
	 */
	public void setDiscoveredHostQueue(ConcurrentLinkedQueue<Device> discoveredQueue) {
		this.discoveredHostQueue = discoveredQueue;
	}

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	public void setSeedManager(SeedManager seedManager) {
		this.seedManager = seedManager;
	}

	public void setSetting(AutoDiscoverSetting setting) {
		this.setting = setting;
	}

	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}
}
