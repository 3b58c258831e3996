/*
 * Runs a network auto-discovery job. startDiscover resets the shared per-run state under a static
 * lock, and then a helper thread builds seed addresses from subnet seeds or IP ranges, loads them
 * into a shared blocking queue and starts traveler threads. Each traveler takes addresses from the
 * queue and probes them by SNMP, ping and TCP ports. It filters and saves the devices it finds,
 * and for SNMP gateways in entire-network scope it records subnets and interfaces and queues hosts
 * of new subnets up to the configured hop level. Visited-address and visited-subnet maps are
 * shared across threads. The setters must be called before startDiscover, and a run ends when a
 * traveler's poll times out, on a license limit, or through stopDiscover.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.bean.devicemgmt.RawNE;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DiscoverFilter;
import com.telvetor.midas.core.pojo.devicemgmt.IpAddrEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IpRange;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.devicemgmt.SubnetSeed;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.devicemgmt.LicenseManagementException;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.util.DeepClone;
import com.telvetor.midas.protocol.discovery.Ping;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoDiscover extends Observable {

	private static final Logger logger = LoggerFactory.getLogger(AutoDiscover.class);

	/**
	 * XOR of a mask octet with this value gives the number of host values in that octet, e.g. 255
	 * ^ 240 = 15.
	 */
	private static final int IP_MASK = 255;

	/**
	 * initSeedList refuses to enumerate a subnet with this mask and returns no seeds.
	 */
	private static final String CLASS_A_NETMASK = "255.0.0.0";

	/**
	 * Number of traveler threads started per run; also the starting value of threadAmount.
	 */
	private static int MAX_CONCURRENT_POOL_SIZE = 20;
	
	/**
	 * Milliseconds a traveler waits on an empty queue before it treats discovery as finished and
	 * stops the whole run.
	 */
	private static int TIMEOUT_DISCOVER = 30 * 1000;

	// lock ensure single instance
	private static final String RUNNING_FLAG_LOCK = "";

	/**
	 * Static, so it spans every instance. The seed loops and the traveler loop read it to cut
	 * their work short once it is cleared.
	 */
	private static boolean isRunning = false;

	/**
	 * Reports whether a run is in progress in any instance.
	 */
	public static boolean isRunning() {
        return isRunning;
	}

	private AutoDiscoverSetting setting;

	private DeviceMgmtDao dao;

	private DeviceService service;

	/**
	 * Work queue shared by all travelers; seeds and next-hop hosts are added to it, and
	 * stopDiscover clears it.
	 */
	private BlockingQueue<RawNE> waitingNodeQueue;

	/**
	 * Addresses taken from SNMP ip address tables; a queued ip found here is skipped, so other
	 * interface addresses of a device already probed are not probed again.
	 */
	private ConcurrentMap<String, Boolean> visitedGateways;

	/**
	 * Subnets already seen in this run, keyed through Network equality and hashing.
	 */
	private ConcurrentMap<Network, Boolean> visitedSubnets;

	/**
	 * Addresses whose travel has finished.
	 */
	private ConcurrentMap<String, Boolean> visitedIps;

	/**
	 * Count of live traveler threads, decremented as each one exits.
	 */
	private Integer threadAmount;

	// user who started the discovery
	private String user;

	private SystemLog systemLog;

	/**
	 * Holds all travelers so stopDiscover can interrupt them with one call.
	 */
	private ThreadGroup group;
	
	public void setSetting(AutoDiscoverSetting setting) {
		this.setting = setting;
	}

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	public void setService(DeviceService service) {
		this.service = service;
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}

	/**
	 * start discover by check the current discover scope. This method will
	 * create MAX_CONCURRENT_POOL_SIZE threads to travel all nodes to visit each ip according to
	 * the scope. To prevent duplicated discovery, maintain visitedSubnets to
	 * store discovered subnets, visitedIps to record all visited ips
	 */
	public void startDiscover(String username) {
		logger.info("**********start discover********");
		// A null or empty username falls back to "root", which is used in system log messages and
		// when components are added.
		if (StringUtils.isEmpty(username)) {
		    user = "root";
		} else {
		    user = username;
		}
		try {
			// The check and the reset happen together under the lock, so a second caller returns
			// without replacing the queue or maps of a running job; each run starts with empty
			// visited maps.
			synchronized (RUNNING_FLAG_LOCK) {
				if (isRunning) { // ensure single instance
					logger.warn("Auto-discover is already running now!");
					return;
				}
				group = new ThreadGroup("DiscoverThreadGroup");
				isRunning = true;
				waitingNodeQueue = new LinkedBlockingQueue<RawNE>();
				visitedGateways = new ConcurrentHashMap<String, Boolean>();
				visitedSubnets = new ConcurrentHashMap<Network, Boolean>();
				visitedIps = new ConcurrentHashMap<String, Boolean>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("*******Fail to start auto discover*******:" + e);
			// On failure the flag is cleared and a stop entry is written, so a later start is not
			// blocked.
			isRunning = false;
			logForStop();
			return;
		}
		// Everything below runs after startDiscover has returned, so its failures are only logged
		// and never reach the caller.
		new Thread() { // init seeds in another thread for quick return
			@Override
            public void run() {
				try {
				    String[] args = new String[] {user};
                    String msg = MessageI18NUtils.getMessage("start_auto_discover", args);
                    systemLog.info("Auto Discover", "Auto Discover Start", msg);
				    
					// COMPLETE clears existing devices through the service before any seed is
					// built; INCREMENTAL keeps them, and saveOrUpdateDevice merges new results by
					// IP.
					if (setting.getDisplayLayout() == AutoDiscoverSetting.DisplayLayout.COMPLETE.ordinal()) {
                        logger.warn("*****Complete Discover will overwrite all existing devices******");
                        service.clearOnRediscover();
					} else if (setting.getDisplayLayout() == AutoDiscoverSetting.DisplayLayout.INCREMENTAL.ordinal()){
					    logger.info("*****Incremental Discover will update exiting devices and add new******");
					}
				    
					
					BlockingQueue<RawNE> seeds = null;
					// Scope 0 enumerates the hosts of each configured subnet seed, scope 1
					// enumerates IP ranges, and any other value clears the flag and starts no
					// travelers.
					switch (setting.getScope()) { // check discover scope
					case 0: // entire network
						seeds = initSubnetSeeds(setting.getSubnetSeeds()); // init
																			// all
																			// seeds
						break;
					case 1: // select ip range
						seeds = initSeedList(setting.getIpRanges());
						break;
					default: // if no specify the discover scope, just return for
								// no discover
						synchronized (RUNNING_FLAG_LOCK) {
							isRunning = false;
						}
						return;
					}
					// A stop during seed building clears the flag; the seed loops then return
					// partial lists, which are dropped here rather than queued.
					if (!isRunning) {
						logger.info("****Stopped before discovery running****");
						isRunning = false;
						return;
					}
					if (!CollectionUtils.isEmpty(seeds)) {
						waitingNodeQueue.addAll(seeds); // init the traveler
														// queue by seeds
					}
					// Reset for each run; each traveler decrements it on exit.
					threadAmount = MAX_CONCURRENT_POOL_SIZE;
					// Static SnmpManager settings, set before any traveler starts so every probe
					// in the run uses them; the polling timeout is in seconds, hence the factor
					// 1000.
					SnmpManager.setRetry_interval(setting.getPollingMethod().getTimeout() * 1000);
					SnmpManager.setRetry_num(setting.getPollingMethod().getRetryTimes());
					// Every traveler polls the same queue. No thread is told which addresses to
					// take.
					for (int i = 0; i < MAX_CONCURRENT_POOL_SIZE; i++) {
						String tName = "Node Traveler Thread-" + i;
						NodeTravelerThread thread = new NodeTravelerThread(group, tName);
						thread.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
					logger.error("*****Fail to start discover thread*****" + e.getMessage());
					isRunning = false;
				}

			}
		}.start();
	}

	/**
	 * member class extend thread to discover one node ip
	 */
	class NodeTravelerThread extends Thread {
		
		public NodeTravelerThread(String name) {
			super(name);
		}
		
		public NodeTravelerThread(ThreadGroup group, String name) {
			super(group, name);
		}

		/**
		 * Probes one queued address. If a probe succeeds and the filters accept the device, it is
		 * saved. A reachable SNMP gateway may also yield subnets, connectors and next-hop seeds.
		 * The display name starts as the IP and is replaced only by a resolved host name.
		 */
		private void travelNode(RawNE ne) {
			Device device = ne.getDevice();
			String ip = device.getDeviceIp();
			device.setDisplayName(ip);
			logger.debug("Travel Node:" + ip + ", nexthop is " + ne.getNextHopLevel());
			// first check if already discover by route or continous intense
			// already discovered for many as gateway

			if (!visitedGateways.containsKey(ip) && !visitedIps.containsKey(ip)) {
				// discover only if this ip never discovered from route table
				// not last level.
				Date current = new Date();
				// A null result means SNMP did not answer, so ping and TCP ports are tried
				// instead; otherwise the device is treated as SNMP reachable with the returned
				// protocol.
				SnmpProtocol usedProptocol = DiscoverUtil.fetchSnmpInfo(device, setting);

				// Timeout is in seconds and is multiplied by 1000 for ping.
				int timeout = setting.getPollingMethod().getTimeout();
				int retry = setting.getPollingMethod().getRetryTimes();

				boolean isPingReachable = false;
				if (usedProptocol == null) {
				    // Ping is tried only when enabled; success marks the device online and, with
				    // resolution enabled, uses the first resolved name.
				    if (setting.isEnablePing() && Ping.ping(ip, timeout * 1000, retry)) {
				        logger.info("***************Ping device success*********" + ip);
				        isPingReachable = true;
				        device.setDeviceStatus(MapComponent.MapComponentStatus.online.ordinal());
				        if (setting.isEnableResolve()) {
				            String[] s = Ping.resolveHost(ip);
	                        if (s != null) {
	                            device.setDisplayName(s[0]);
	                        } else {
	                            device.setDisplayName(ip);
	                        }    
				        }
				    } 
				    
					
					// The port scan runs even after a successful ping; either result is enough to
					// save the device.
					boolean isPortReachable = DiscoverUtil.discoverByTcpPorts(device, setting.isEnablePortScan(), setting.getPorts(), retry);
					
					if (isPingReachable || isPortReachable) {
					    // create snmp component and save
	                    device.copySnmpSetting(setting.getSnmpProtocol());
	                    // for ping polling
	                    device.copyPollingSetting(setting.getPollingMethod());
	                    // A device that did not answer SNMP is set to ping polling.
	                    device.getPollingMethod().setPollingType(PollingMethod.PollingType.Ping.ordinal());
	                    device.setEnableServicePolling(setting.isEnableServicePolling());
	                    device.setEnableStatusPolling(setting.isEnableStatusPolling());
	                    saveOrUpdateDevice(device);
					} 
				} else {
				    //snmp is reachable
				    device.setSnmpReachable(true);
					// Its result is not needed here, because an SNMP answer already qualifies the
					// device.
					DiscoverUtil.discoverByTcpPorts(device, setting.isEnablePortScan(), setting.getPorts(), retry);
					List<IpAddrEntry> ipAddrTable = device.getIpAddrTable();
					if (!CollectionUtils.isEmpty(ipAddrTable)) {
						for (IpAddrEntry entry : ipAddrTable) {
							// remove the same ip address of the same gateway
							logger.debug("Add visited gateway from IpAddrTable, ip:" + entry.getIpAdEntAddr());
							// Marking every address of this device means its other interface
							// addresses are skipped when they come off the queue, instead of being
							// saved as separate devices.
							visitedGateways.put(entry.getIpAdEntAddr(), true);
						}
					}
					// Firmware OIDs come from the service for this device and are then queried
					// through DiscoverUtil.
					List<String> fwOids = service.getFwOid(device);
					DiscoverUtil.discoverFirmwareInfo(device, fwOids);
					// create snmp component and save
					device.copySnmpSetting(usedProptocol);
					// for snmp polling
					device.copyPollingSetting(setting.getPollingMethod());
                    device.setEnableServicePolling(setting.isEnableServicePolling());
                    device.setEnableStatusPolling(setting.isEnableStatusPolling());
					// False when no filter accepts the device, and then no subnets are expanded
					// from it.
					boolean result = saveOrUpdateDevice(device);

					// create subnet and new Iface
					if (result && device.getIfaceSize() >= 2 && setting.getScope() == AutoDiscoverSetting.DiscoverType.EntireNetwork.ordinal()) {
						// Expansion needs a saved device with at least two interfaces in
						// entire-network scope; each ip address table row yields a subnet and a
						// connector from the device to it.
						logger.debug("New gateway device, ip:" + ip + ";ip size:" + device.getIfaceSize());
						for (IpAddrEntry entry : ipAddrTable) {
							logger.debug("Create subnets & interfaces for entry:" + entry);
							String ifaceIp = entry.getIpAdEntAddr();
							String netmask = entry.getIpAdEntNetMask();
							boolean newSubnetFound = false;
							Network subnet = new Network();
							subnet.setNetMask(netmask);
							subnet.setDeviceIp(DiscoverUtil.getNetAddress(ifaceIp, netmask));
							subnet.setDisplayName(subnet.getDeviceIp());
							// create new subnet if not exist else use
							// the exist
							Boolean exist = visitedSubnets.get(subnet);
							if (exist == null) {
								// add the subnet to the visited hash
								logger.debug("*************New subnet found**********" + subnet);
								// Only COMPLETE layout marks the subnet visited here. In
								// INCREMENTAL layout it stays unmarked unless initSeedList marks
								// it during next-hop expansion.
								newSubnetFound = true;
								// for inc discover, don't put subnet into cache
								if (AutoDiscoverSetting.DisplayLayout.values()[setting.getDisplayLayout()] == AutoDiscoverSetting.DisplayLayout.COMPLETE) {
									// for clear discover, can ensure that each
									// local device is distinct.
								    visitedSubnets.put(subnet, true);									
								}
								// lookup db for the same subnet
								Network subnetInDb = dao.getSubnetByNetAddressAndNetMask(subnet.getDeviceIp(), subnet.getNetMask());
								// An existing database subnet replaces the new object, keeping its
								// stored identity and discovered date; only its last update date
								// is refreshed.
								if (subnetInDb == null) {
									logger.debug("***************Never discovered subnet***********" + subnet);
									subnet.setDiscoveredDate(current);
								} else {
									logger.debug("***************Existing subnet***********" + subnet);
									subnet = subnetInDb;
								}
								subnet.setLastUpdateDate(current);
								dao.saveOrUpdate(subnet);
								// Only a subnet new to the database is added to the default map.
								if (subnetInDb == null) {
								    saveToDefaultMap(subnet);
								}

								// create iface
							    Connector face = new Connector();
							    // The connector ties this device to the subnet through the
							    // interface address, mask and ifIndex, with status and counters
							    // taken from the device's interface table.
							    face.setLastUpdateDate(current);
								face.setSource(device);
								face.setDest(subnet);
								face.setDeviceIp(ifaceIp);
								face.setNetMask(entry.getIpAdEntNetMask());
								int ifIndex = entry.getIpAdEntIfIndex();
								face.setIfIndex(ifIndex);
								face.setDescription(String.valueOf(ifIndex));
								// create ifStatus and ifCounters
								face.createIfaceInfo(device.getIfTable());

								// if new subnet found
								if (newSubnetFound) {
									// get hop level
									int hopLevel = ne.getNextHopLevel();
									// Seeds built from IP ranges are never expanded.
									if (!ne.isRangeSeed()) {
										if (hopLevel++ < setting.getDiscoverLevel()) {
											// get virtual device by that ip to
											// test rechable
											Device gateway = new Device();
											gateway.setDeviceIp(ifaceIp);
											// The interface counts as reachable if the connector
											// is already online, if the device answers a poll of
											// the SNMP system description object (sysDescr.0), or
											// if a single ping succeeds.
											if (face.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal()
													|| (DiscoverUtil.pollWithOid(gateway, "1.3.6.1.2.1.1.1.0") == MapComponent.MapComponentStatus.online || Ping.ping(
															ifaceIp, timeout * 1000))) {
												// ping reachable
												logger.debug("**********Next hop *********" + ifaceIp + "********Level****" + hopLevel);
												// initSeedList returns nothing for a subnet already
												// marked in visitedSubnets.
												BlockingQueue<RawNE> seeds = initSeedList(ifaceIp, netmask);
												for (RawNE seed : seeds) {
													seed.setNextHopLevel(hopLevel);
												}
												waitingNodeQueue.addAll(seeds);
											}
										}
									}
								}
							} else {
								logger.debug("*************Duplicate subnet**********" + subnet);
							}
						}
					}
				}
				logger.debug("***************Finish Travel Node:" + ip);
				// The ip is marked only after travel ends, whatever the probe outcome.
				visitedIps.putIfAbsent(ip, true);
			} else {
				logger.debug("Skip visited gateway, ip:" + ip);
			}

		}

		/**
		 * Drains the shared queue until a poll waits TIMEOUT_DISCOVER with nothing or the flag is
		 * cleared. A normal end or a license limit stops the whole run, while any other exception
		 * ends only this thread.
		 */
		@Override
        public void run() {
			RawNE ne = null;
			boolean success = false;
			try {
				// quit when the queue stays empty or the running flag is cleared
				while ((ne = waitingNodeQueue.poll(TIMEOUT_DISCOVER, TimeUnit.MILLISECONDS)) != null && isRunning) {
					travelNode(ne);
				}
				logger.info("*****Auto discover normal finished****");
				success = true;
			} catch (LicenseManagementException e) {
				e.printStackTrace();
				ne = null;
				logger.error("Node exceeds limits: " + e.getMessage());
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				ne = null;
				logger.error("Exception when discovery: " + e.getMessage());
			} finally {
    			if (success) {
    			    AutoDiscover.this.stopDiscover();
    			}   
    			// Each exiting thread decrements the count; reaching zero is only logged.
    			synchronized (threadAmount) {
    			    logger.info("******Discover thread finished****" + getName() + "****Still Live Thread****" + threadAmount);
        			threadAmount--;
        			if (threadAmount == 0) {
        			    logger.info("All Discover Thread finished.");
        			    
        			}    
    			}
			}
		}
	}

	/**
	 * Returns true when at least one active filter accepts the device and it is stored or merged.
	 * It returns false when there are no filters or none accepts. createDeviceInfo runs first,
	 * even for devices that are then filtered out.
	 */
	private boolean saveOrUpdateDevice(Device device) {
	    service.createDeviceInfo(device);
	    
	    
	    String ip = device.getDeviceIp();
		List<DiscoverFilter> filters = setting.getFilters();

		// With an empty filter list every device is rejected, so nothing is saved until at least
		// one filter exists.
		if (CollectionUtils.isEmpty(filters)) {
			logger.warn("********No filters defined*********");
			return false;
		}
		boolean pass = false;
		// Filters are OR-ed: the first active filter that accepts ends the check, and inactive
		// filters are ignored.
		for (DiscoverFilter filter : filters) {
			if (filter.isActive() && filter.filter(device)) {
				pass = true;
				break;
			}
		}
		if (!pass) {
			logger.warn("*****Device is filtered****" + ip);
			return false;
		}

		Date current = new Date();
		device.setLastUpdateDate(current);
		 
		// The stored layout number is used as an index into the enum values.
		AutoDiscoverSetting.DisplayLayout option = AutoDiscoverSetting.DisplayLayout.values()[setting.getDisplayLayout()];
		
		List<Device> devicesInDb = new ArrayList<Device>();
		boolean newDeviceCreated = true;
		
		// For each stored device with this IP, a deep copy of the fresh device takes over that
		// record's id, discovered date, topology path, parent and display name and is saved over
		// it. The device keeps the last id, and nothing is added to the map.
		if (option == AutoDiscoverSetting.DisplayLayout.INCREMENTAL) {
			devicesInDb = dao.getDevicesByIp(ip);
		    if (CollectionUtils.isEmpty(devicesInDb)) {
		        device.setDiscoveredDate(current);
		    } else {
		        newDeviceCreated = false;
		        for (Device deviceInDb : devicesInDb) {
    		        Device clone = (Device) DeepClone.copy(device);
                    int id = deviceInDb.getId();
                    clone.setId(id);
                    clone.setDiscoveredDate(deviceInDb.getDiscoveredDate());
                    clone.setTopologyPath(deviceInDb.getTopologyPath());
                    clone.setParentComponent(deviceInDb.getParentComponent());
                    clone.setDisplayName(deviceInDb.getDisplayName());
                    dao.saveOrUpdate(clone);
                    device.setId(id);
		        }
		    }
		} else if (option == AutoDiscoverSetting.DisplayLayout.COMPLETE) {
		    // Existing devices were cleared at the start of a COMPLETE run, so every device is
		    // treated as new and stored through the map below.
		    device.setDiscoveredDate(current);
		}
		
		if (newDeviceCreated) {
		    saveToDefaultMap(device);
		}
		return true;
	}
	
    /**
     * Adds a new device or subnet to the map through the service on behalf of the starting user.
     * Routers are given no parent, so they are not placed under a subnet. The static lock makes
     * these additions one at a time across all threads.
     */
    private void saveToDefaultMap(MapComponent comp) {
        synchronized (RUNNING_FLAG_LOCK) {
            if (comp instanceof Device) {
                Device device = (Device) comp;
                if (device.isRouter()) {
                    // no parent for gateway
                    device.setParentComponent(null);
                }
            }
            service.addComponent(comp, user);
        }
    }

    /**
	 * construct subnet
	 * 
	 * @return
	 */
	private BlockingQueue<RawNE> initSubnetSeeds(List<SubnetSeed> seeds) {
		// Joins the host seeds of each configured subnet seed; a null or empty list yields an
		// empty queue.
		BlockingQueue<RawNE> result = new LinkedBlockingQueue<RawNE>();
		if (!CollectionUtils.isEmpty(seeds)) {
			for (SubnetSeed seed : seeds) {
			    BlockingQueue<RawNE> list = initSeedList(seed.getSeed(), seed.getNetmask());
			    result.addAll(list);
			}
		}
		return result;
	}

	

	/**
	 * get the subnet all seed, ignore the first and the last seed
	 * 
	 * @param spotIp
	 * @param netmask
	 * @return array list of the subnet seed
	 */
	private BlockingQueue<RawNE> initSeedList(String spotIp, String netmask) {
		logger.debug("*********init seed for *********" + spotIp + "/" + netmask);
		BlockingQueue<RawNE> neList = new LinkedBlockingQueue<RawNE>();
		// IP address whose subnet we want to know.
		// The mask whose number of bits we want to know.
		if (StringUtils.isEmpty(spotIp) || StringUtils.isEmpty(netmask) || CLASS_A_NETMASK.equals(netmask)) {
			// Empty inputs and the class A mask produce no seeds.
			logger.error("***Invalid subnet setting*****");
			return neList;
		}
		if (spotIp.equals(netmask)) {
			logger.error("*****Invalid spotIp*******" + spotIp);
			return neList;
		}
		// A stop request skips subnet registration and enumeration.
		if (!isRunning) {
			return neList;
		}

		Network subnet = getSubnet(spotIp, netmask);
		logger.debug("**********init seed for subnet" + subnet);
		// A subnet already marked yields no seeds; otherwise it is marked here before its hosts
		// are listed.
		if (visitedSubnets.get(subnet) != null && visitedSubnets.get(subnet)) {
			// already discovered
			logger.warn("********Subnet already discovered****" + subnet);
			return neList;
		} else {
			visitedSubnets.putIfAbsent(subnet, true);
            Network subnetInDb = dao.getSubnetByNetAddressAndNetMask(subnet.getDeviceIp(), subnet.getNetMask());		
            Date current = new Date();
			// A subnet already in the database becomes the parent as is; a new one is saved and
			// added to the map.
			if (subnetInDb != null) {// don't override subnets on cache or
										// existing in db.
				subnet = subnetInDb;
			} else {
			    subnet.setDiscoveredDate(current);
	            subnet.setLastUpdateDate(current);
				dao.save(subnet);
				saveToDefaultMap(subnet);
			}
		}
		// start ip is spotIp and, don't discover the first
		int[] srcIp = DiscoverUtil.getIntegerArray(spotIp);
		int[] mask = DiscoverUtil.getIntegerArray(netmask);
		int[] qty = new int[4];
		// calculate the network ip
		for (int i = 0; i < 4; i++) {
			srcIp[i] = srcIp[i] & mask[i];
			qty[i] = mask[i] ^ IP_MASK;
		}

		// When the last mask octet is 255 there is no host range, so the given address alone is
		// seeded.
		if (qty[3] == 0) {
			Device dev = new Device();

			dev.setDeviceIp(spotIp);
			dev.setDisplayName(spotIp);
			dev.setParentComponent(subnet);
			RawNE ne = new RawNE();
			ne.setNextHopLevel(0);
			ne.setDevice(dev);
			ne.setInitSeed(true);
			ne.setRangeSeed(false);
			neList.add(ne);
			return neList;
		}
		

		for (int l0 = 0; (l0 <= qty[0]) && (srcIp[0] < 255); l0++) {
			for (int l1 = 0; (l1 <= qty[1]) && (srcIp[1] < 255); l1++) {
				for (int l2 = 0; (l2 <= qty[2]) && (srcIp[2] < 255); l2++) {
					// Checking the flag here lets a stop cut enumeration short.
					for (int l3 = 0; (l3 < qty[3]) && (srcIp[3] < 254) && isRunning; l3++) {
						srcIp[3] += 1;
						Device dev = new Device();
						String deviceIp = DiscoverUtil.getIpAddress(srcIp);
						dev.setDeviceIp(deviceIp);
						dev.setDisplayName(deviceIp);
						dev.setParentComponent(subnet);
						addSeed(neList,dev, false);
					}
					srcIp[3] = 0;
					srcIp[2] += 1;
				}
				srcIp[2] = 0;
				srcIp[1] += 1;
			}
			srcIp[1] = 0;
			srcIp[0] += 1;
		}

		return neList;
	}
	
	/**
	 * Every seed starts at hop level 0 and is marked as an initial seed. contains scans the queue
	 * and relies on RawNE equality to skip duplicates.
	 */
	private void addSeed(BlockingQueue<RawNE> seeds, Device seed, boolean isRangeSeed) {
	    RawNE ne = new RawNE();
        ne.setNextHopLevel(0);
        ne.setDevice(seed);
        ne.setInitSeed(true);
        ne.setRangeSeed(isRangeSeed);
        if(!seeds.contains(ne)) {
        	seeds.add(ne);
        }
	}
	

	/**
	 * construct the look up ip for ip range, don't add gateway
	 */
	private BlockingQueue<RawNE> initSeedList(List<IpRange> ranges) {
		BlockingQueue<RawNE> neList = new LinkedBlockingQueue<RawNE>();
		if (!isRunning) {
			return neList;
		}
		if (!CollectionUtils.isEmpty(ranges)) {
			for (IpRange range : ranges) {
				String startIp = range.getStartIp();
				String endIp = range.getEndIp();
				int[] srcIp = DiscoverUtil.getIntegerArray(startIp);
				int[] destIp = DiscoverUtil.getIntegerArray(endIp);
				while (srcIp[0] <= destIp[0]) {
					boolean gatewayStage1 = srcIp[0] == destIp[0];
					int end1 = gatewayStage1 ? destIp[1] : 254;
					while (srcIp[1] <= end1) {
						boolean gatewayStage2 = gatewayStage1 && srcIp[1] == destIp[1];
						int end2 = gatewayStage2 ? destIp[2] : 254;
						while (srcIp[2] <= end2) {
							boolean gatewayStage3 = gatewayStage2 && srcIp[2] == destIp[2];
							int end3 = gatewayStage3 ? destIp[3] : 254;
							int count = 0;
							Network subnet = null;
							while (srcIp[3] <= end3 && isRunning) {// not
																	// discover
																	// the gate
																	// way 0 and
																	// 255 as the
																	// gateway
								Device dev = new Device();
								String deviceIp = DiscoverUtil.getIpAddress(srcIp);
								dev.setDeviceIp(deviceIp);
								dev.setDisplayName(DiscoverUtil.getIpAddress(srcIp));

								if (count++ == 0) {
									// get sub net as parent component
									subnet = getSubnet(deviceIp, "255.255.255.0");
									logger.debug(startIp + "***subnet****" + subnet.getDeviceIp());
									Network subnetInDb = dao.getSubnetByNetAddressAndNetMask(subnet.getDeviceIp(), subnet.getNetMask());
									Date current = new Date();
									if (subnetInDb != null) {// don't override subnet
												// in db
										subnet = subnetInDb;
									} else {
									    subnet.setDiscoveredDate(current);
                                        subnet.setLastUpdateDate(current);
										dao.save(subnet);
										saveToDefaultMap(subnet);
									}
								}
								dev.setParentComponent(subnet);
								// The range flag stops travelNode from expanding these seeds.
								addSeed(neList,dev, true);
								srcIp[3]++;
							}
							// Every /24 block after the first starts at .1.
							srcIp[3] = 1;
							srcIp[2]++;
						}
						srcIp[2] = 0;
						srcIp[1]++;
					}
					srcIp[1] = 0;
					srcIp[0]++;
				}

			}
		}
		return neList;
	}

	/**
	 * Builds an unsaved Network whose address and display name are the network address for the
	 * mask.
	 */
	private Network getSubnet(String spotIp, String netmask) {
		Network subnet = new Network();
		String ip = DiscoverUtil.getNetAddress(spotIp, netmask);
		subnet.setDeviceIp(ip);
		subnet.setNetMask(netmask);
		subnet.setDisplayName(ip);
		return subnet;
	}

	
	/**
	 * Clears the queue first so travelers find nothing left. Only the call that finds the flag set
	 * interrupts the group and writes the stop entry, so the calls made by each finishing traveler
	 * log the stop once.
	 */
	public void stopDiscover() {
	    waitingNodeQueue.clear();
		synchronized (RUNNING_FLAG_LOCK) {
			if (isRunning) {
				logger.info("*****Set flag for stop discover*****");
				isRunning = false;
				// force stop sub-threads
				group.interrupt();
				logForStop();
			}
		}
		
	}
	
	/**
	 * Writes the localized stop message naming the user who started the run.
	 */
	private void logForStop() {
	    String[] args = new String[] {user};
        String msg = MessageI18NUtils.getMessage("stop_auto_discover", args);
        systemLog.info("Auto Discover", "Auto Discover Stop", msg);
	}
}
