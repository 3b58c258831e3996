/*
 * Discovers one network node and records it as a device. send() sends an SNMP GET for the system
 * group under each enabled SNMP version, plus an optional ICMP ping. As the Observer of each
 * request wrapper, update() fills the device from the replies and sends follow-ups: a firmware
 * GET, then ipAddrTable and ifTable walks. Every outstanding request holds a token in tokenMap,
 * and when the map empties processTokenMap() moves the node from the ongoing to the finished queue
 * and, if SNMP or ping answered, saves and queues the device. The queues and visited maps are
 * shared with other instances and must be injected through the setters before send(); new subnets
 * start SeedGenerator threads that feed the working queue.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.bean.devicemgmt.RFC1213;
import com.telvetor.midas.core.bean.devicemgmt.RawNE;
import com.telvetor.midas.core.common.util.StringUtil;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting.DiscoverType;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting.DisplayLayout;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.IpAddrEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IpRouteEntry;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent.MapComponentStatus;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod.PollingType;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol.SnmpVersion;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.devicemgmt.LicenseManagementException;
import com.telvetor.midas.core.task.devicemgmt.DeviceTypeModelUtil;
import com.telvetor.midas.core.task.devicemgmt.discover.Token.TokenType;
import com.telvetor.midas.core.util.DeepClone;
import com.telvetor.midas.protocol.snmp.AbstractSnmpPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.varbind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class DiscoverPdu implements Observer {
	private static final Logger logger = LoggerFactory.getLogger(DiscoverPdu.class);
	
	/**
	 * Rows of ipAddrTable with the loopback address or an all-zero or all-ones address or mask are
	 * left out of the interface count.
	 */
	private final static String IP_ROUTE_LOCAL = "127.0.0.1";
	private final static String IP_ROUTE_MASK_ALL = "0.0.0.0";
	private final static String IP_ROUTE_MASK_ONE = "255.255.255.255";
	
	/**
	 * Device being discovered; reply handlers fill it in and processTokenMap() saves it.
	 */
	private Device device;
	
	/**
	 * Queue element for this device; it moves from the ongoing to the finished queue, and its
	 * next-hop level is passed on to seeds and routers found from it.
	 */
	private RawNE node;
	
	/**
	 * Shared queue of nodes waiting to be discovered; new seeds and next-hop routers are put here.
	 */
	private BlockingQueue<RawNE> workingQueue;
	

	private BlockingQueue<RawNE> ongoingQueue;
	private BlockingQueue<RawNE> finishedQueue;
	/**
	 * Shared by all instances: subnets already seeded and IPs already probed or known as another
	 * interface of a found device.
	 */
	private ConcurrentMap<Subnet, Boolean> visitedSubnets;
	private ConcurrentMap<String, Boolean> visitedIps;
	
	/**
	 * Every reachable device that finishes goes to discoveredQueue; only ping-reachable ones also
	 * go to discoveredHostQueue.
	 */
	private ConcurrentLinkedQueue<Device> discoveredQueue;
	private ConcurrentLinkedQueue<Device> discoveredHostQueue;
	
	private AutoDiscoverSetting setting;

	/**
	 * Set only by a successful reply, never reset; the first SNMP version to answer sets
	 * snmpReachable and later system replies are dropped.
	 */
	private boolean snmpReachable;
	private boolean pingReachable;
	
	private SnmpProtocol discoveredProtocol;
	
	/**
	 * One entry per request still awaiting a reply; an empty map means this node is finished.
	 */
	private ConcurrentMap<Token, Boolean> tokenMap = new ConcurrentHashMap<Token, Boolean>();
	
	private DeviceService deviceService;
	private DeviceMgmtDao dao;
	
	private SeedManager seedManager;
	
	private DiscoverEngine engine;
	
	/**
	 * Dispatches on the wrapper class and then the token type. A follow-up's token is always
	 * created before the current token is removed, so the map never empties between the two. The
	 * finally block runs processTokenMap() after every reply, including early returns and
	 * exceptions.
	 */
	@Override
	public void update(Observable snmpPDU, Object obj) {
		try {
			// Returning here still runs the finally block, so a node can finish even after the
			// engine stops.
			if (!DiscoverEngine.isRunning) {
				logger.warn("****Discover already finished****" + device.getDeviceIp());
				return;
			}
			/**
			 * Response of a GetRequest PDU, querying system info or firmware.
			 */
			if (snmpPDU instanceof GetPduWrapper) {
				GetPduWrapper pdu = (GetPduWrapper)snmpPDU;	
				
				logger.debug(device.getDeviceIp() + "****GetPdu Response*****token***" + pdu.getToken());
				
				TokenType getPduType = pdu.getToken().getType();
				
				if (getPduType == TokenType.SYSTEM_PDU) {
					// Another SNMP version already answered; only this request's token is dropped.
					if (snmpReachable) {
						logger.debug("*****Already discovered*****" + device.getDeviceIp());
						/**
						 * Already discover device in another SNMP version.
						 */
						removeToken(pdu.getToken());
						
						return;
					}
					// Error status 0 means the agent answered the GET without error.
					if (0 == pdu.getError().getErrorStatus()) {
						logger.info("****SNMP Device Discovered***" + device.getDeviceIp());
						snmpReachable = true;
						
						discoveredProtocol = pdu.getSnmp();
						
						/**
						 * To query IP table then
						 */
						Token token = generateToken(TokenType.IP_ADDR_PDU);
						
						if (!CollectionUtils.isEmpty(pdu.getRespVarbinds())) {
							// Values are read by position and follow the order in which
							// querySystemInfo added OID_SYS_ARRAY, so at least seven varbinds are
							// needed.
							Vector<varbind> response = pdu.getRespVarbinds();
							
							device.setSysDescr(response.get(0).getValue().toString());
							device.setSysOid(response.get(1).getValue().toString());
							
							device.setSysUptime(response.get(2).getValue().toString());
							device.setSysContact(response.get(3).getValue().toString());
							device.setSysName(response.get(4).getValue().toString());
							
							device.setSysLocation(response.get(5).getValue().toString());
							device.setSysService(response.get(6).getValue().toString());
							device.setDeviceStatus(MapComponentStatus.online.ordinal());
							
							device.copySnmpSetting(discoveredProtocol);
						}

						/**
						 * Process for querying firmware of device.
						 */
						if (deviceService != null && dao != null) {
							List<String> fwOids = deviceService.getFwOid(device);
							
							if (!CollectionUtils.isEmpty(fwOids)) {
								ISnmpContext snmpCtx = DiscoverUtil.getSnmpContext(device);

								if (snmpCtx != null) {
									try {
										logger.debug("*****To query FW version******" + device.getDeviceIp());
										String[] oids = fwOids.toArray(new String[0]);
										
										if (!CollectionUtils.isEmpty(fwOids)) {
											GetPduWrapper fwPdu = new GetPduWrapper(snmpCtx);
											for (int i = 0; i < oids.length; i++) {
												fwPdu.addOid(oids[i]);
											}
											// Timeout times 1000, as for the other SNMP requests;
											// the ICMP request in send() passes it unscaled.
											fwPdu.setRetryInterval(setting.getPollingMethod().getTimeout() * 1000);
											fwPdu.setRetryCycle(setting.getPollingMethod().getRetryTimes());
											
											// The observer and token are set before send so the
											// reply is handled and counted.
											fwPdu.addObserver(this);
											if (fwPdu instanceof AbstractSnmpPdu) {
												fwPdu.setToken(generateToken(TokenType.FW_PDU));
												((AbstractSnmpPdu)fwPdu).send();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										logger.error("Fail to get FW version:", e);
									}
								}
							}
						}
						
						ISnmpContext snmpCtx = DiscoverUtil.getSnmpContext(device);
						
						// ipAddrTable walk: its reply marks interface IPs visited, finds subnets
						// and sets the interface count.
						GetTablePduWrapper tablePdu = new GetTablePduWrapper(snmpCtx, RFC1213.OID_IPADDR_TABLE);
						tablePdu.setRetry_interval(setting.getPollingMethod().getTimeout() * 1000);
						tablePdu.setRetry_num(setting.getPollingMethod().getRetryTimes());
						tablePdu.setToken(token);
						
						tablePdu.addObserver(this);
						tablePdu.start();
						
						ISnmpContext ifCtx = DiscoverUtil.getSnmpContext(device);
						// ifTable walk: its reply sets the port count and the device MAC.
						GetTablePduWrapper ifPdu = new GetTablePduWrapper(ifCtx, RFC1213.OID_IF_TABLE);
						ifPdu.setRetry_interval(setting.getPollingMethod().getTimeout() * 1000);
						ifPdu.setRetry_num(setting.getPollingMethod().getRetryTimes());
						ifPdu.setToken(generateToken(TokenType.IF_PDU));
						
						ifPdu.addObserver(this);
						ifPdu.start();
						
						// Removed only after the follow-up tokens are registered.
						removeToken(pdu.getToken());
					} else {
						logger.debug(device.getDeviceIp() + " SNMP Discover Fail Error Code:" + pdu.getError().getErrorStatus());
						
						// If no other request is pending, the finally block finishes the node as
						// unreachable by SNMP.
						removeToken(pdu.getToken());
					}
				} else if (getPduType == TokenType.FW_PDU) {
					if (!CollectionUtils.isEmpty(pdu.getRespVarbinds())) {
						Vector<varbind> response = pdu.getRespVarbinds();
						
						// Joins the non-empty values with dots, e.g. "1", "2", "" and "7" give
						// "1.2.7"; a joined text holding an SNMP error marker is not stored.
						StringBuilder fw = new StringBuilder();
						for (int i=0; i < response.size(); i++) {
							String value = response.get(i).getValue().toString();
							
							if (!StringUtils.isEmpty(value)) {
								if (fw.length() > 0) {
									fw.append(".");
								}
								
								fw.append(value);
							}
						}
						
						logger.debug("***************Get FW version********" + fw);

						String firmware = fw.toString();
						if (!StringUtils.isEmpty(firmware) 
								&& !StringUtils.containsIgnoreCase(firmware, "No such object") 
								&& !StringUtils.containsIgnoreCase(firmware, "AsnNull")) {
							device.setFirmware(firmware);
						}
					}
					
					removeToken(pdu.getToken());
				}
			} else if (snmpPDU instanceof GetTablePduWrapper) {
				/**
				 * Response of a table walk: ipAddrTable, ipRouteTable or ifTable.
				 */
				GetTablePduWrapper pdu = (GetTablePduWrapper)snmpPDU;
				
				logger.debug(device.getDeviceIp() + "****GetTablePduWrapper Response*****token***" + pdu.getToken());
				TokenType type = pdu.getToken().getType();
				// Each row is a list of column values as strings, read by column index.
				List<List<String>> entries = pdu.getTable();
				
				if (type == TokenType.IP_ADDR_PDU) {
					int ifaceSize = entries.size();
					
					for (List<String> values : entries) {
						IpAddrEntry entry = new IpAddrEntry();
						entry.setIpAdEntAddr(values.get(0));
						entry.setIpAdEntIfIndex(DiscoverUtil.toInt(values.get(1)));
						entry.setIpAdEntNetMask(values.get(2));
						entry.setIpAdEntBcastAddr(DiscoverUtil.toInt(values.get(3)));
						entry.setIpAdEntReasmMaxSize(DiscoverUtil.toInt(values.get(4)));
						
						if (entry.getIpAdEntAddr().isEmpty() || entry.getIpAdEntNetMask().isEmpty()
								|| entry.getIpAdEntAddr().equals(IP_ROUTE_LOCAL) 
								|| entry.getIpAdEntAddr().equals(IP_ROUTE_MASK_ALL)
								|| entry.getIpAdEntAddr().equals(IP_ROUTE_MASK_ONE)
								|| entry.getIpAdEntNetMask().equals(IP_ROUTE_MASK_ALL)
								|| entry.getIpAdEntNetMask().equals(IP_ROUTE_MASK_ONE)) {
							ifaceSize--;
						}
						String ifaceIp = entry.getIpAdEntAddr();
						String netmask = entry.getIpAdEntNetMask();

						Network subnet = new Network();
						subnet.setNetMask(netmask);
						
						// Only a row with an empty netmask is skipped entirely.
						if (StringUtils.isEmpty(netmask)) {
							logger.error("******Empty netmask*****" + ifaceIp);
							continue;
						}
						
						// The device's other addresses are marked visited so send() will not probe
						// them as separate devices.
						if (!device.getDeviceIp().equals(ifaceIp)) {
							/**
							 * Mark the device's other interface IPs as visited
							 */
							visitedIps.putIfAbsent(ifaceIp, true);
						}
						
						String subnetIp = DiscoverUtil.getNetAddress(ifaceIp, netmask);
						subnet.setDeviceIp(subnetIp);
						subnet.setDisplayName(subnet.getDeviceIp());
						
						Subnet s = new Subnet(subnetIp, netmask);
						// Each subnet is seeded only once across all instances.
						if (visitedSubnets.get(s) == null) {
							logger.info(device.getDeviceIp() + " New subnet found " + subnet);
							visitedSubnets.putIfAbsent(s, true);
							
							Device gateway = new Device();
							gateway.setDeviceIp(ifaceIp);
							
							// Post-increment compares the current level with the limit and hands
							// the next level to the seeds, e.g. level 0 with limit 2 seeds at
							// level 1, while a node at level 2 seeds nothing. Seeding happens only
							// for the EntireNetwork scope.
							int hopLevel = node.getNextHopLevel();
							if (setting.getScope() == DiscoverType.EntireNetwork.ordinal() && hopLevel++ < setting.getDiscoverLevel()) {
								/**
								 * Generate seeds for subnet discover
								 */
								new SeedGenerator(ifaceIp, netmask, hopLevel).start();
							}
						} else {
							logger.debug(device.getDeviceIp() + "*****Discovered subnet****" + subnet);
						}
					}
					
					logger.debug(device.getDeviceIp() + " total valid ipAddrTable item " + ifaceSize);
					
					device.setIfaceSize(ifaceSize);
				} else if (type == TokenType.ROUTING_TABLE_PDU) {
					// Columns 0 to 12 are mapped in ipRouteEntry order.
					for (List<String> values : entries) {
						IpRouteEntry entry = new IpRouteEntry();
						entry.setIpRouteDest(values.get(0));
						entry.setIpRouteIfIndex(DiscoverUtil.toInt(values.get(1)));
						entry.setIpRouteMetric1(DiscoverUtil.toInt(values.get(2)));
						entry.setIpRouteMetric2(DiscoverUtil.toInt(values.get(3)));
						entry.setIpRouteMetric3(DiscoverUtil.toInt(values.get(4)));
						entry.setIpRouteMetric4(DiscoverUtil.toInt(values.get(5)));
						entry.setIpRouteNextHop(values.get(6));
						entry.setIpRouteType(DiscoverUtil.toInt(values.get(7)));
						entry.setIpRouteProto(DiscoverUtil.toInt(values.get(8)));
						entry.setIpRouteAge(DiscoverUtil.toInt(values.get(9)));
						entry.setIpRouteMask(values.get(10));
						entry.setIpRouteMetric5(DiscoverUtil.toInt(values.get(11)));
						entry.setIpRouteInfo(values.get(12));
						
						if (!IP_ROUTE_MASK_ALL.endsWith(entry.getIpRouteNextHop())
								&& entry.getIpRouteType() == 3) {
							logger.debug("*****Next hop router*****" + entry.getIpRouteNextHop());
							
							RawNE router = new RawNE();
							
							// This local device shadows the field and belongs only to the next-hop
							// router's node.
							Device device = new Device();
							device.setDeviceIp(entry.getIpRouteNextHop());
							router.setDevice(device);
							
							// Routers already in progress or finished are not queued again.
							if (ongoingQueue.contains(router)) {
								
							} else if (finishedQueue.contains(router)) {
								
							} else {
								// The router keeps this node's level unchanged, unlike subnet
								// seeds, which get the next level.
								int hopLevel = node.getNextHopLevel();
								
								router.setNextHopLevel(hopLevel);
								
								// put may block if the working queue is bounded.
								workingQueue.put(router);
							}
						}
					}
				} else if (type == TokenType.IF_PDU) {
					// Starts at the row count; on Telvetor switches, management ports are
					// subtracted.
					int portNumber = entries.size();
					
					List<String> macAddrs = new ArrayList<String>();
					
					for (List<String> values : entries) {
						String descr = values.get(1);

						// For Telvetor switches, only ports whose description contains "swp" are
						// counted. Ports with an empty description are still counted.
						if (device.isTelvetorSwitch() && !StringUtils.isEmpty(descr) && descr.indexOf("swp") == -1) {
							/**
							 * Ports without "swp" in their description are switch mgmt ports.
							 */
							logger.info(device.getDeviceIp() + "*********Ignore switch mgmt port********" + descr);
							portNumber--;
						}
						
						// Column 5 is the physical address; empty and all-zero values are ignored,
						// and duplicates are dropped after formatting.
						String physicalAddr = values.get(5);
						if (!StringUtils.isEmpty(physicalAddr) && !physicalAddr.contains("00:00:00:00:00:00")) {
							String mac = StringUtil.formatMacAddress(physicalAddr);
							
							if (!macAddrs.contains(mac)) {
								macAddrs.add(mac);
							}
						}
					}
					
					if (!CollectionUtils.isEmpty(macAddrs)) {
						// Sorted as strings, so the lowest formatted MAC becomes the device MAC.
						Collections.sort(macAddrs);
						/**
						 * Take the smallest one as MAC of device
						 */
						device.setMac(macAddrs.get(0));
						logger.info(device.getDeviceIp() + "****MAC Discovered***" + device.getMac());
					}
					
					device.setPortNumber(portNumber);
					
					logger.info(device.getDeviceIp() + " port number " + portNumber);
				}
				removeToken(pdu.getToken());
			} else if (snmpPDU instanceof IcmpPduWrapper) {
				// Offline unless the ping was answered within the timeout; the device status
				// changes only on success, so offline is only logged.
				int icmpStatus = MapComponentStatus.offline.ordinal();
				
				IcmpPduWrapper pdu = (IcmpPduWrapper)snmpPDU;
				
				if (pdu.isAnswered() && !pdu.isTimeout()) {
					icmpStatus = MapComponentStatus.online.ordinal();
					
					pingReachable = true;
					
					device.setDeviceStatus(icmpStatus);
				}
				
				removeToken(pdu.getToken());
				
				logger.debug(device.getDeviceIp() + "***ICMP response***" + MapComponentStatus.values()[icmpStatus]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("******Error for PDU update*****" + e.getMessage());
		} finally {
			// Runs after every reply so the node finishes once the last token is gone.
			processTokenMap();
		}
	}
	
	/**
	 * Acts only when no token is pending. It can run again after the map is empty, e.g. after a
	 * late reply from a second SNMP version. The contains checks keep the device and node from
	 * being queued twice, and synchronized keeps two callbacks from doing this together.
	 */
	private synchronized void processTokenMap() {
		/**
		 * All PDU finish their job
		 */
		if (tokenMap.isEmpty()) {
			ongoingQueue.remove(node);
			
			if ((snmpReachable || pingReachable) && !discoveredQueue.contains(device)) {
				device.setEnableStatusPolling(setting.isEnableStatusPolling());
				device.copyPollingSetting(setting.getPollingMethod());
				
				// SNMP polling is preferred when both SNMP and ping answered.
				if (snmpReachable) {
					device.getPollingMethod().setPollingType(PollingType.SNMP.ordinal());
				} else if (pingReachable) {
					device.getPollingMethod().setPollingType(PollingType.Ping.ordinal());
				}
				
				saveOrUpdateDevice(device);
				
				// The device is queued whatever saveOrUpdateDevice returns, including when the
				// filter rejects it.
				discoveredQueue.offer(device);
				
				if (pingReachable) {
					discoveredHostQueue.offer(device);
				}
			}
			
			try {
				/**
				 * Assume Collection is thread-safe in this usage.
				 */
				if (!finishedQueue.contains(node)) {
					finishedQueue.put(node);
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("*****Fail to put queue****" + device.getDeviceIp());
			} finally {
				logger.debug("Finish discover " + device.getDeviceIp() 
				+ " snmpReachable***" + snmpReachable + "***pingReachable***" + pingReachable);
			}
		}
	}
	
	/**
	 * Seeds are enqueued only while the engine runs; put may block on a bounded queue.
	 */
	private void createNewSeed(RawNE seed) throws Exception {
		if (DiscoverEngine.isRunning) {
			workingQueue.put(seed);
		}
	}
	
	/**
	 * Entry point once all setters have been called. An IP already visited is skipped without
	 * touching any queue; otherwise the node is marked ongoing before any request is sent, so
	 * processTokenMap can remove it. The IP is marked visited in both cases.
	 */
	public void send() {
		try {
			String ip = device.getDeviceIp();
			
			if (visitedIps.containsKey(ip)) {
				logger.debug("*****Visited IP*****" + ip);
			} else {
				ongoingQueue.put(node);
				
				querySystemInfo(setting);
				
				if (setting.isEnablePing()) {
					IcmpPduWrapper pdu = new IcmpPduWrapper(ip);
					pdu.setRetry_interval(setting.getPollingMethod().getTimeout());
					pdu.setRetry_num(setting.getPollingMethod().getRetryTimes());
					pdu.addObserver(this);
					
					// The token is set before send so the reply is counted.
					Token token = generateToken(TokenType.ICMP_PDU);
					pdu.setToken(token);
					
					pdu.send();
				}
				
				logger.debug("******Send out request*****" + device.getDisplayName());
			}
			visitedIps.putIfAbsent(ip, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends one system GET per enabled version, each using a bean copy of the configured protocol
	 * with only the version changed. All are sent, and only the first successful reply is used.
	 */
	private void querySystemInfo(AutoDiscoverSetting setting) {
		SnmpProtocol protocol = setting.getSnmpProtocol();
		
		if (setting.isEnableSnmpV1()) {
			SnmpProtocol v1 = new SnmpProtocol();
			BeanUtils.copyProperties(protocol, v1);
			v1.setSnmpVersion(SnmpVersion.snmpV1.ordinal());
			
			querySystemInfo(v1);
		}
		
		if (setting.isEnableSnmpV2()) {
			SnmpProtocol v2 = new SnmpProtocol();
			BeanUtils.copyProperties(protocol, v2);
			v2.setSnmpVersion(SnmpVersion.snmpV2c.ordinal());
			
			querySystemInfo(v2);
		}
		
		if (setting.isEnableSnmpV3()) {
			SnmpProtocol v3 = new SnmpProtocol();
			BeanUtils.copyProperties(protocol, v3);
			v3.setSnmpVersion(SnmpVersion.snmpV3.ordinal());
			
			querySystemInfo(v3);
		}
	}
	
	/**
	 * Without an SNMP context nothing is sent and no token is made. If send returns false or
	 * throws, the token is removed and processTokenMap runs, so a failed send cannot keep the node
	 * open.
	 */
	private void querySystemInfo(SnmpProtocol snmp) {
		ISnmpContext snmpCtx = DiscoverUtil.getSnmpContext(device.getDeviceIp(), snmp);
		boolean sentOut = true;
		Token token = null;
		try {
			if (snmpCtx == null) {
				logger.error("*********fail to create SNMP context for polling**********");
			} else {
				GetPduWrapper pdu = new GetPduWrapper(snmpCtx);

				// The reply handler reads the values by this order.
				for (int i = 0; i < RFC1213.OID_SYS_ARRAY.length; i++) {
					pdu.addOid(RFC1213.OID_SYS_ARRAY[i]);
				}
				
				pdu.setRetryInterval(setting.getPollingMethod().getTimeout() * 1000);
				pdu.setRetryCycle(setting.getPollingMethod().getRetryTimes());
				
				pdu.addObserver(this);
				
				// Lets the reply handler learn which version answered.
				pdu.setSnmp(snmp);
				if (pdu instanceof AbstractSnmpPdu) {
					/**
					 * Initialize token
					 */
					token = generateToken(TokenType.SYSTEM_PDU);
					
					pdu.setToken(token);
					sentOut = ((AbstractSnmpPdu)pdu).send();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sentOut = false;
			logger.error(device.getDeviceIp() + "*****Send PDU fail****" + e.getMessage());
		} finally {
			if (!sentOut) {
				removeToken(token);

				processTokenMap();
			}
		}
	}
	
	/**
	 * Serialized across instances sharing the same service. It fills device info, applies the
	 * setting's filter, then stores the device according to the display layout. It returns false
	 * if the engine stopped, the filter rejects the device or there is no DAO. In-wall APs are
	 * handed to the seed manager.
	 */
	private boolean saveOrUpdateDevice(final Device device) {
		if (!DiscoverEngine.isRunning) {
			return false;
		}
		synchronized (deviceService) {
			if (deviceService != null && dao != null) {
				deviceService.createDeviceInfo(device);
			}
			
			String ip = device.getDeviceIp();
			
			/**
			 * Apply the filter of the discover setting
			 */
			boolean pass = setting.filter(device);
			if (!pass) {
				logger.warn("*****Device is filtered****" + ip);
				
				return false;
			}
			
			if (dao != null) {
				Date current = new Date();
				device.setLastUpdateDate(current);
				
				List<Device> devicesInDb = dao.getDevicesByIp(ip);
				
				if (device.isNWA1300NSeries()) {
					return seedManager.saveInwallAp(device, devicesInDb);
				}
				
				// The stored layout is used as an index into the enum, so it must be a valid
				// ordinal.
				DisplayLayout option = DisplayLayout.values()[setting.getDisplayLayout()];
				
				boolean newDeviceCreated = true;
				
				if (option == DisplayLayout.INCREMENTAL) {
					if (CollectionUtils.isEmpty(devicesInDb)) {
						device.setDiscoveredDate(current);
					} else {
						newDeviceCreated = false;
						
						// In incremental mode each stored row with this IP is overwritten with the
						// discovered data, and no new map entry is made.
						for (Device deviceInDb : devicesInDb) {
							/**
							 * Device already stored: update it with the discovered data, keeping its stored ids and user settings.
							 */
							Device clone = (Device) DeepClone.copy(device);
							int id = deviceInDb.getId();
							clone.setId(id);
							clone.setDiscoveredDate(deviceInDb.getDiscoveredDate());
							clone.setTopologyPath(deviceInDb.getTopologyPath());
							clone.setParentComponent(deviceInDb.getParentComponent());
							clone.setDisplayName(deviceInDb.getDisplayName());
							clone.setEnableServicePolling(deviceInDb.isEnableServicePolling());
							clone.setTcpPorts(deviceInDb.getTcpPorts());
							clone.getSnmp().setId(deviceInDb.getSnmp().getId());
							clone.getPollingMethod().setId(deviceInDb.getPollingMethod().getId());
							clone.setWlanBasicInfo(deviceInDb.getWlanBasicInfo());
							
							dao.saveOrUpdate(clone);
							// With several stored rows, the device ends up with the id of the last
							// one.
							device.setId(id);
							
							DeviceTypeModelUtil.assureWlanInfoTable(dao, clone);
						}
					}
				} else if (option == DisplayLayout.COMPLETE) {
					device.setDiscoveredDate(current);
				}
				
				if (newDeviceCreated) {
					try {
						// Reached for a new IP in incremental mode and always in complete mode.
						seedManager.saveToDefaultMap(device);
					} catch (LicenseManagementException e) {
						e.printStackTrace();
						// A license failure stops the whole discovery run, not just this device.
						engine.stop(null);
					} catch (Exception e) {
						e.printStackTrace();
						logger.error(device.getDeviceIp() + "*****Fail to add device : " + e.getMessage());
					}
				}
				
				return true;
			}
			
			return false;
		}
	}
	
	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}
	
	/**
	 * A random UUID keeps tokens distinct; the token is registered in tokenMap before it is
	 * returned.
	 */
	private Token generateToken(TokenType type) {
		String value = UUID.randomUUID().toString();
		
		Token token = new Token();
		token.setValue(value);
		token.setType(type);
		
		tokenMap.putIfAbsent(token, true);
		
		logger.debug(device.getDeviceIp() + " create token****" + token);
		
		return token;
	}

	private void removeToken(Token token) {
		tokenMap.remove(token);
		
		logger.debug(device.getDeviceIp() + " remove token****" + token);
	}
	
	public BlockingQueue<RawNE> getWorkingQueue() {
		return workingQueue;
	}

	/**
	 * The shared queues and maps injected by these setters must all be set before send() or
	 * update() run.
	 */
	public void setWorkingQueue(BlockingQueue<RawNE> workingQueue) {
		this.workingQueue = workingQueue;
	}

	public BlockingQueue<RawNE> getFinishedQueue() {
		return finishedQueue;
	}

	public void setFinishedQueue(BlockingQueue<RawNE> finishedQueue) {
		this.finishedQueue = finishedQueue;
	}

	public RawNE getNode() {
		return node;
	}
	
	public void setOngoingQueue(BlockingQueue<RawNE> ongoingQueue) {
		this.ongoingQueue = ongoingQueue;
	}

	public void setNode(RawNE node) {
		this.node = node;
	}

	public ConcurrentMap<String, Boolean> getVisitedIps() {
		return visitedIps;
	}

	public void setVisitedIps(ConcurrentMap<String, Boolean> visitedIps) {
		this.visitedIps = visitedIps;
	}

	public void setVisitedSubnets(ConcurrentMap<Subnet, Boolean> visitedSubnets) {
		this.visitedSubnets = visitedSubnets;
	}

	public void setSetting(AutoDiscoverSetting setting) {
		this.setting = setting;
	}

	public void setDiscoveredQueue(ConcurrentLinkedQueue<Device> discoveredQueue) {
		this.discoveredQueue = discoveredQueue;
	}

	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	public void setSeedManager(SeedManager seedManager) {
		this.seedManager = seedManager;
	}

	public void setDiscoveredHostQueue(ConcurrentLinkedQueue<Device> discoveredHostQueue) {
		this.discoveredHostQueue = discoveredHostQueue;
	}

	public void setEngine(DiscoverEngine engine) {
		this.engine = engine;
	}

	/**
	 * Runs off the reply thread to list the seeds of a new subnet. Seeds already in the working,
	 * ongoing or finished queue are skipped; the rest get the next hop level and are enqueued
	 * while the engine runs.
	 */
	private class SeedGenerator extends Thread {
		private String ip;
		private String netmask;
		private int hopLevel;
		
		public SeedGenerator(String ip, String netmask, int hopLevel) {
			this.ip = ip;
			this.netmask = netmask;
			this.hopLevel = hopLevel;
		}
		
		public void run() {
			logger.debug("****Thread start to init seed list****" + ip + "***" + netmask + "****" + hopLevel);
			Collection<RawNE> seeds = seedManager.initSeedList(ip, netmask);
			for (RawNE seed : seeds) {
				if (workingQueue.contains(seed)) {
				
				} else if (ongoingQueue.contains(seed)) {
					
				} else if (finishedQueue.contains(seed)) {
					
				} else {
					/**
					 * This is new seed, add to working queue.
					 */
					seed.setNextHopLevel(hopLevel);
					try {
						// Exceptions, including an interrupted blocking put, are only printed, and
						// the loop goes on with the next seed.
						createNewSeed(seed);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
}
