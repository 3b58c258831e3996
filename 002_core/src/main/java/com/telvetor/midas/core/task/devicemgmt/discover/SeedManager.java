/*
 * Builds the initial discovery seeds as RawNE entries, each wrapping a Device at hop level 0 and
 * marked as an initial seed. Seeds come from a seed address plus netmask, which expands to the
 * hosts of that subnet, or from start/end ranges, which are walked address by address. Both paths
 * look up the owning Network in DeviceMgmtDao or save it as new, and a newly saved Network is
 * added to the default map through DeviceService. HostNameResolver also stores devices here
 * through saveToDefaultMap. In-wall APs are recorded as unmanaged and configured through
 * ENCServerIPUtil. All collaborators are injected by setters.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.bean.devicemgmt.RawNE;
import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.IpRange;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.SubnetSeed;
import com.telvetor.midas.core.pojo.devicemgmt.UnManagedDevice;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.devicemgmt.UnManageDeviceService;
import com.telvetor.midas.core.util.DeepClone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeedManager {
	private static final Logger logger = LoggerFactory.getLogger(SeedManager.class);
	/**
	 * initSeedList(String, String) refuses a seed mask equal to this one, which would otherwise
	 * span about 16.7 million addresses.
	 */
	private static final String CLASS_A_NETMASK = "255.0.0.0";
	//loopback networks
	private static final String LOOP_IP = "127.";
	/**
	 * XOR of a mask octet with this value gives the top host value in that octet, e.g. 192 ^ 255 =
	 * 63.
	 */
	private static final int IP_MASK = 255;

	private DeviceMgmtDao dao;
	private DeviceService deviceService;
	/**
	 * When true, seed subnets are looked up in the DAO and saved there if missing.
	 */
	private boolean enablePersist = true;
	private String user;
	private UnManageDeviceService unManagedDeviceManager;
	
	/**
	 * Supplies the server IP that saveInwallAp writes to in-wall APs.
	 */
	public SystemInfo sysinfo;
	
	public void setSysinfo(SystemInfo sysinfo) {
		this.sysinfo = sysinfo;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}
	
	public void setUnManagedDeviceManager(
			UnManageDeviceService unManagedDeviceManager) {
		this.unManagedDeviceManager = unManagedDeviceManager;
	}

	/*specific ip for discover subnet*/
	public Collection<RawNE> initSeedList(String spotIp, String netmask) {
		logger.debug("*********init seed for " + spotIp + "/"+ netmask);
		Collection<RawNE> neList = new ArrayList<RawNE>();
		//can't start from class A, or loopback network
		if (StringUtils.isEmpty(spotIp) || spotIp.startsWith(LOOP_IP) || StringUtils.isEmpty(netmask)
				|| CLASS_A_NETMASK.equals(netmask)) {
			logger.error("***Invalid subnet setting*****");
			return neList;
		}
		if (spotIp.equals(netmask)) {
			logger.error("*****Invalid spotIp*******" + spotIp);
			return neList;
		}
		Network subnet = getSubnet(spotIp, netmask);
		logger.debug("**********init seed for subnet" + subnet);
		// A stored subnet replaces the computed one, so seeds point at the persisted record. A new
		// subnet is saved with both dates set to now and is added to the default map.
		if (enablePersist) {
			Network subnetInDb = dao.getSubnetByNetAddressAndNetMask(
					subnet.getDeviceIp(), subnet.getNetMask());
			Date current = new Date();
			if (subnetInDb != null) {
				subnet = subnetInDb;
			} else {
				subnet.setDiscoveredDate(current);
				subnet.setLastUpdateDate(current);
				dao.save(subnet);
				saveToDefaultMap(subnet);
			}
		}

		int[] srcIp = DiscoverUtil.getIntegerArray(spotIp);
		int[] mask = DiscoverUtil.getIntegerArray(netmask);
		int[] qty = new int[4];
		int i;
		for (i = 0; i < 4; ++i) {
			srcIp[i] &= mask[i];
			qty[i] = (mask[i] ^ IP_MASK);
		}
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
		} else {
			// The upper octets step through their host values and stop at 255. Each finished inner
			// block resets the lower octet to 0.
			for (int l0 = 0; l0 <= qty[0] && srcIp[0] < 255; ++l0) {
				for (int l1 = 0; l1 <= qty[1] && srcIp[1] < 255; ++l1) {
					for (int l2 = 0; l2 <= qty[2] && srcIp[2] < 255; ++l2) {

						// The octet is incremented before each emit, and the loop stops after
						// qty[3]-1 addresses or at .254, so the network and broadcast addresses
						// are left out. A /26 at .64 emits .65 to .126 (62 seeds), and a /24 emits
						// .1 to .254. Only this loop checks DiscoverEngine.isRunning, so after a
						// stop the outer loops finish without adding seeds.
						for (int l3 = 0; (l3 < qty[3] - 1 && srcIp[3] < 254)
								&& DiscoverEngine.isRunning; ++l3) {
							++srcIp[3];
							Device dev = new Device();
							String ip = DiscoverUtil.getIpAddress(srcIp);
							dev.setDeviceIp(ip);
							dev.setDisplayName(ip);
							dev.setParentComponent(subnet);
							addSeed(neList, dev, false);
						}
						srcIp[3] = 0;
						++srcIp[2];
					}
					srcIp[2] = 0;
					++srcIp[1];
				}
				srcIp[1] = 0;
				++srcIp[0];
			}
		}
		logger.debug("******seed size****" + neList.size());
		return neList;
	}

	/**
	 * Builds an unsaved Network whose address and display name are both the network address
	 * derived from the IP and mask.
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
	 * Range seeds are added only when contains finds no equal RawNE already in the list, so
	 * removing duplicates from overlapping ranges depends on RawNE.equals. Subnet seeds are always
	 * appended.
	 */
	private void addSeed(Collection<RawNE> seeds, Device seed, boolean isRangeSeed) {
		RawNE ne = new RawNE();
		ne.setNextHopLevel(0);
		ne.setDevice(seed);
		ne.setInitSeed(true);
		ne.setRangeSeed(isRangeSeed);
		if(isRangeSeed){
			if(!seeds.contains(ne)){
				seeds.add(ne);
			}
		}else{
			seeds.add(ne);
		}
	}
	
	/**
	 * @param seeds
	 * @return
	 */
	public Collection<RawNE> initSubnetSeeds(List<SubnetSeed> seeds){
		// Concatenates the expansion of each subnet seed. A null or empty list gives an empty
		// result, invalid seeds add nothing, and addresses shared between seeds are not merged.
		Collection<RawNE> result = new ArrayList<RawNE>();
		if (!CollectionUtils.isEmpty(seeds)) {
			for (SubnetSeed seed : seeds) {
				Collection<RawNE> list = initSeedList(seed.getSeed(),seed.getNetmask());
				result.addAll(list);
			}
		}
		return result;
	}

	public Collection<RawNE> initSeedList(List<IpRange> ranges) {
		Collection<RawNE> neList = new ArrayList<RawNE>();
		if (!CollectionUtils.isEmpty(ranges)) {
			// Maps each computed subnet to the stored or cloned copy that becomes the device
			// parent, so repeated addresses in one subnet reuse that copy without another DAO
			// query.
			Map<Network, Network> cache = new HashMap<Network, Network>();
			for (IpRange range : ranges) {
				String startIp = range.getStartIp();
				String endIp = range.getEndIp();
				//get ip segments
				int[] srcIp = DiscoverUtil.getIntegerArray(startIp);
				int[] destIp = DiscoverUtil.getIntegerArray(endIp);
				/********set ip segments START*************/
				//each segment
				while (srcIp[0] <= destIp[0]) {
					// When the upper octets equal the end's octets, the next octet is capped at
					// the end's value; otherwise it runs to 254.
					boolean sameAsEnd1 = srcIp[0] == destIp[0];
					int end1 = sameAsEnd1 ? destIp[1] : 254;
					while (srcIp[1] <= end1) {
						boolean sameAsEnd2 = sameAsEnd1 && srcIp[1] == destIp[1];
						int end2 = sameAsEnd2 ? destIp[2] : 254;
						while (srcIp[2] <= end2) {
							//if segment 0,1,2 are equals to dest ip segment, then the end ip will be destIp[3]
							boolean sameAsEnd3 = sameAsEnd2 && srcIp[2] == destIp[2];
							int end3 = sameAsEnd3 ? destIp[3] : 254;
							Network subnet = null;
							while ((srcIp[3] <= end3) && DiscoverEngine.isRunning) {
								Device dev = new Device();
								String deviceIp = DiscoverUtil.getIpAddress(srcIp);
								dev.setDeviceIp(deviceIp);
								dev.setDisplayName(DiscoverUtil.getIpAddress(srcIp));
								subnet = getSubnet(deviceIp, range.getNetMask());
								// The clone, not the map key, gets the dates, is saved and becomes
								// the parent, so the key stays exactly as computed.
								Network copy = (Network) DeepClone.copy(subnet);
								if (cache.get(subnet) == null) {
									logger.debug(startIp + "***create subnet****" + subnet);
									if (enablePersist) {
										Network subnetInDb = dao.getSubnetByNetAddressAndNetMask(subnet.getDeviceIp(), subnet.getNetMask());
										Date current = new Date();
										if (subnetInDb != null) {
											copy = subnetInDb;
										} else {
											copy.setDiscoveredDate(current);
											copy.setLastUpdateDate(current);
											dao.save(copy);
											saveToDefaultMap(copy);
										}
									}
									cache.put(subnet, copy);
								} else {
									copy = cache.get(subnet);
								}
								dev.setParentComponent(copy);
								addSeed(neList, dev, true);
								++srcIp[3];
							}
							// Later blocks restart the last octet at 1, so .0 appears only when a
							// range starts there.
							srcIp[3] = 1;
							++srcIp[2];
						}
						srcIp[2] = 0;
						++srcIp[1];
					}
					srcIp[1] = 0;
					++srcIp[0];
				}
				/********set ip segments END*************/
			}
		}
		return neList;
	}

	/**
	 * Routers lose their parent subnet before they are added, so they go on the map with no
	 * parent; every other component keeps its parent. The add is done under the configured user.
	 */
	public void saveToDefaultMap(MapComponent comp) {
		if(comp instanceof Device){
			Device device = (Device)comp;
			if(device.isRouter())
			{
				device.setParentComponent(null);
			}
		}
		deviceService.addComponent(comp, user);
	}

	/**
	 * add unMangedDevice
	 * 
	 * @param device
	 */
	public void addUnmanagedDevice(Device device) {
		// Only the device's IP and MAC are copied into the unmanaged record.
		UnManagedDevice umDevice = new UnManagedDevice();
		umDevice.setDeviceIp(device.getDeviceIp());
		umDevice.setMac(device.getMac());
		unManagedDeviceManager.addUnManagedDevice(umDevice);
	}

	/**
	 * @param device
	 * @return
	 */
	public boolean saveInwallAp(Device device, List<Device> devicesInDb) {
		// Registers the AP as unmanaged, then writes the server IP from SystemInfo to it over
		// SNMP. It returns true even when the SNMP set fails, because that failure is only logged.
		logger.debug("****Save inwall ap****" + device.getDeviceIp());
		addUnmanagedDevice(device);
		//setting inwall ap enc ip
		ENCServerIPUtil.setEncServerIP(device.getDeviceIp() , device.getSnmp(),sysinfo.getServerIP());
		return true;
	}

	/**
	 * Sample driver that seeds five ranges, including identical and overlapping ones, without
	 * setting a DAO or DeviceService.
	 */
	public static void main(String[] args) {
		SeedManager m = new SeedManager();
		List<IpRange> ranges = new ArrayList<IpRange>();
		IpRange range = new IpRange("172.25.21.1","172.25.21.254");
		range.setNetMask("255.255.255.0");
		ranges.add(range);
		
		IpRange range1 = new IpRange("172.25.21.192","172.25.21.254");
		range1.setNetMask("255.255.255.192");
		ranges.add(range1);
		
		IpRange range2 = new IpRange("172.25.1.1","172.25.21.254");
		range2.setNetMask("255.255.255.0");
		ranges.add(range2);
		
		IpRange range3 = new IpRange("172.25.1.1","172.25.21.254");
		range3.setNetMask("255.255.255.0");
		ranges.add(range3);
		
		IpRange range4 = new IpRange("172.23.37.1","172.23.37.254");
		range4.setNetMask("255.255.255.240");
		ranges.add(range4);
		
		m.initSeedList(ranges);
	}

}
