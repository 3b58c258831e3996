package com.telvetor.midas.core.synctask.portmgmt;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.IfEntry;
import com.telvetor.midas.core.pojo.portmgmt.PortStatus;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.core.tool.AppTools;
import com.telvetor.midas.protocol.snmp.varbind;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the live status of a device's ports: link, STP state, PoE detection, packet and error
 * counters, traffic in KB/s over one second and the time since the last link change. Nothing is
 * stored.
 */
public class PortStatusSyncUtil {

	private static final Logger logger = LoggerFactory.getLogger(PortStatusSyncUtil.class);

	/** dot1dStpPortState of BRIDGE-MIB, indexed by port */
	private static final String STP_PORT_STATE = "1.3.6.1.2.1.17.2.15.1.3";
	/** pethPsePortDetectionStatus of POWER-ETHERNET-MIB, indexed by group.port */
	private static final String PSE_PORT_DETECTION = "1.3.6.1.2.1.105.1.1.1.6";
	private static final String SYS_UPTIME = "1.3.6.1.2.1.1.3.0";
	private static final String[] STP_STATES = {"", "Disabled", "Blocking", "Listening", "Learning", "Forwarding", "Broken"};
	private static final String[] PD_STATES = {"", "Disabled", "Searching", "Delivering", "Fault", "Test", "Fault"};

	private MibbleBrowserManagerService mibManager;

	public void setMibManager(MibbleBrowserManagerService mibManager) {
		this.mibManager = mibManager;
	}

	/**
	 * One entry per port, the first getPortNumber() rows of the interface table (all rows when it
	 * is 0). An unreachable device gives an empty list.
	 */
	public List<PortStatus> syncPortStatus(Device device) {
		List<PortStatus> list = new ArrayList<PortStatus>();
		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
		if (snmp == null) {
			return list;
		}
		try {
			List<IfEntry> first = DiscoverUtil.getIfTable(snmp);
			Thread.sleep(1000);
			List<IfEntry> second = DiscoverUtil.getIfTable(snmp);
			if (first.size() != second.size()) {
				return list;
			}
			Map<Integer, String> stp = column(snmp, STP_PORT_STATE);
			Map<Integer, String> pd = column(snmp, PSE_PORT_DETECTION);
			long sysUpTime = DiscoverUtil.toLong(snmp.get(SYS_UPTIME).getValue(0));
			int ports = device.getPortNumber().intValue() == 0 ? second.size() : Math.min(device.getPortNumber().intValue(), second.size());
			for (int i = 0; i < ports; i++) {
				IfEntry before = first.get(i);
				IfEntry e = second.get(i);
				PortStatus ps = new PortStatus();
				ps.setPort(e.getIfIndex());
				boolean up = e.getIfOperStatus() == 1;
				ps.setLink(up ? e.getIfSpeed() / 1000000 + "M" : "Down");
				ps.setState(name(STP_STATES, stp.get(e.getIfIndex())));
				ps.setPd(name(PD_STATES, pd.get(e.getIfIndex())));
				ps.setTxPkt(e.getIfOutUcastPkts() + e.getIfOutNUcastPkts());
				ps.setRxPkt(e.getIfInUcastPkts() + e.getIfInNUcastPkts());
				ps.setErrors(e.getIfInErrors() + e.getIfOutErrors());
				ps.setTxkbs(AppTools.getByAccuracy(Math.abs(e.getIfOutOctets() - before.getIfOutOctets()) / 1024.0, 2));
				ps.setRxkbs(AppTools.getByAccuracy(Math.abs(e.getIfInOctets() - before.getIfInOctets()) / 1024.0, 2));
				// ifLastChange and sysUpTime are in hundredths of a second
				ps.setUpTime(up ? DateUtil.getPeriodByTimeMillis((sysUpTime - DiscoverUtil.toLong(e.getIfLastChange())) * 10) : "");
				list.add(ps);
			}
		} catch (Exception e) {
			logger.error(device.getDeviceIp() + " port status failed: " + e.getMessage());
		} finally {
			snmp.destroy();
		}
		return list;
	}

	/** Walks one column; keys are the last sub-identifier of each instance. */
	private Map<Integer, String> column(SnmpManager snmp, String oid) {
		Map<Integer, String> values = new HashMap<Integer, String>();
		Vector<varbind> vbs = snmp.getAll(oid);
		if (vbs != null) {
			for (varbind vb : vbs) {
				String id = vb.getOid().toString();
				values.put(Integer.valueOf(id.substring(id.lastIndexOf('.') + 1)), vb.getValue().toString());
			}
		}
		return values;
	}

	private String name(String[] names, String code) {
		int i = DiscoverUtil.toInt(code);
		return i > 0 && i < names.length ? names[i] : "";
	}
}
