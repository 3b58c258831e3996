/*
 * Probes one device by SNMP, TCP ports and optionally ping, then updates its status, name, MAC,
 * polling type and dates in the store. discover reads the auto-discover setting from the DAO on
 * every call and tries SNMP and the configured ports. It falls back to ping and host resolution
 * only when both fail. Results are written through udpateDevice, which writes only if the device
 * row still exists, and reachable devices also get their parent status refreshed through the
 * service.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod;
import com.telvetor.midas.protocol.discovery.Ping;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * implement method to discover Device
 *
 */
public class DeviceDiscoverImpl extends AbstractDiscoverImpl {

	private static final Logger logger = LoggerFactory
			.getLogger(DeviceDiscoverImpl.class);

	private String serverIP;

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	@Override
	protected void discover(MapComponent component) {
		logger.info("*****Discover device****" + component);
		Device device = (Device) component;
		Date date = new Date();
		AutoDiscoverSetting setting = dao.getAutoDiscoverSetting();
		String ip = device.getDeviceIp();
		try {
			boolean isSnmpReachable = DiscoverUtil.fetchSnmpInfo(device, device.getSnmp());
			// Timeout and retry come from the global setting's polling method, not from the
			// device's own.
			int timeout = setting.getPollingMethod().getTimeout();
			int retry = setting.getPollingMethod().getRetryTimes();
			if (isSnmpReachable) {
				//discover firmware version
				service.discoverFirmwareVersion(device);
				
				// Only devices for which isNWA1300NSeries is true get serverIP pushed to them,
				// using the device's SNMP settings. This happens only after SNMP answered.
				if(device.isNWA1300NSeries()){
					ENCServerIPUtil.setEncServerIP(device.getDeviceIp(), device.getSnmp(), getServerIP());
				}
			}
			// Ports are probed whatever the SNMP result was.
			boolean isPortsReachable = DiscoverUtil.discoverByTcpPorts(device,
					setting.isEnableAutoRemove(), setting.getPorts(), retry);
			boolean isPingReachable = false;

			//provide at least host name for discovered device
			String displayName = ip;
			String[] nameAndMac = null;
			String macAddress = null;
			// Ping and resolution run only when neither SNMP nor any port answered. Timeout is in
			// seconds and becomes milliseconds, so 3 becomes 3000. Resolution runs even if ping
			// fails or is disabled. A null result keeps the IP as display name and a null MAC.
			if (!isSnmpReachable && !isPortsReachable) {
				if (setting.isEnablePing()
						&& Ping.ping(ip, timeout * 1000, retry)) {
					logger.debug("***************Ping device success*********" + ip);
					isPingReachable = true;
					device.setDeviceStatus(MapComponent.MapComponentStatus.online.ordinal());
				}
				if (setting.isEnableResolve()) {
					nameAndMac = Ping.resolveHost(ip);
					if (nameAndMac != null) {
						displayName = nameAndMac[0];
						macAddress = nameAndMac[1];
					}
				}
			}
			//keep existing display name and mac
			if (StringUtils.isEmpty(device.getDisplayName())) {
				device.setDisplayName(displayName);
			}
			if (StringUtils.isEmpty(device.getMac())) {
				device.setMac(macAddress);
			}

			//Ping and tcp ports considered as both reachable by ping
			boolean isShow = isPortsReachable || isPingReachable;
			// Any device reachable by ports or ping gets Ping polling, even if SNMP also answered.
			if (isShow) {
				device.getPollingMethod().setPollingType(
						PollingMethod.PollingType.Ping.ordinal());
			}

			// An unreachable device is still written, keeping any filled-in name or MAC. It gets
			// no discovered or update date and no parent status refresh.
			if (!isSnmpReachable && !isShow) {
				udpateDevice(device);
			} else {
				device.setDiscoveredDate(date);
				device.setLastUpdateDate(date);
				udpateDevice(device);
				service.updateParentStatus(device);
			}

		} catch (Exception e) {
			// Failures are logged and swallowed, so nothing after the failing step is persisted.
			e.printStackTrace();
			logger.error("Exception when discover single device:" + e);
		}
	}

	/**
	 * Looks the device up by id first so that a device deleted during discovery is not written
	 * back.
	 */
	private void udpateDevice(Device device) {
		Device devInDb = dao.findById(Device.class, device.getId());
		if (devInDb != null) {
			//only update when device still exists
			dao.update(device);
		}
	}

	@Override
	public void discover(final MapComponent component, boolean runInThread) {
		if (runInThread) {
			Thread discoverThread = new Thread() {
				public void run() {
					discover(component);
				}
			};
			discoverThread.start();
		} else {
			discover(component);
		}
	}
}
