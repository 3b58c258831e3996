/*
 * Pulls a device's port-security configuration over SNMP into a SecuritySetScalar record and
 * pushes single changes back. Sync reads three things: the global enable scalar, the per-port
 * security table and the static unicast forwarding table. It turns each row into a
 * MacAddressLearning or StaticMacForward child, carries over database ids from the stored record,
 * and saves the record. setToDevice picks the SNMP writes from the operation type and destroys, in
 * its finally, whichever manager it holds last. Named MIB objects are resolved to OIDs per device
 * model through mibManager, while the static-entry status and port columns use fixed OIDs.
 */
package com.telvetor.midas.core.synctask.portmgmt;

import com.telvetor.midas.core.dao.SecuritySetScalarDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.BasicSetting;
import com.telvetor.midas.core.pojo.portmgmt.MacAddressLearning;
import com.telvetor.midas.core.pojo.portmgmt.SecuritySetScalar;
import com.telvetor.midas.core.pojo.portmgmt.StaticMacForward;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.core.task.syncdaemon.SnmpSetAction;
import com.telvetor.midas.core.task.syncdaemon.SyncAction;
import com.telvetor.midas.core.task.syncdaemon.SyncItem;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecuritySyncAction extends SyncAction implements SnmpSetAction {

	private static final Logger logger = LoggerFactory
			.getLogger(SecuritySyncAction.class);

	/**
	 * Serves both the Device lookup and the SecuritySetScalar load and save; it must be injected
	 * before Sync or setToDevice runs.
	 */
	private SecuritySetScalarDao dao;
	private MibbleBrowserManagerService mibManager;

	public void setDao(SecuritySetScalarDao dao) {
		this.dao = dao;
	}

	public void setMibManager(MibbleBrowserManagerService mibManager) {
		this.mibManager = mibManager;
	}

	/**
	 * Any failure inside the try is printed and swallowed, so nothing is saved and the caller
	 * cannot tell a failed sync from a good one. The device lookup, the first manager and the
	 * enable OID lookup come before the try and are not guarded, so their failures propagate.
	 */
	@Override
	public void Sync(SyncItem synitem) {
		logger.debug("**************sync security**********");
		int deviceId = synitem.getdeviceId();
		Device device = dao.findById(Device.class, deviceId);
		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(),
				device.getSnmp());

		// get security enabled/disabled
		String modelname = device.getDeviceModel().getName();
		String oid = getSecurityEnableOid(modelname);
		SnmpResponse response;
		try {
			response = snmp.get(oid);
			String enabled = response.getValue(oid);
			// A new SnmpManager is fetched before every further request in this method instead of
			// reusing the previous one.
			snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(),
					device.getSnmp());
			// Each row holds the three columns in the order of getMacAddressLearningOids (state,
			// learn state, count), read below as row.get(0), 1 and 2.
			List<List<String>> values = snmp
					.getTable(getMacAddressLearningOids(modelname));
			
			// The stored record, if any, supplies the ids of existing child rows, which are
			// matched and copied below.
			SecuritySetScalar setting = dao.findByDeviceId(deviceId);
			List<MacAddressLearning> macLearningSettings=null;
			List<StaticMacForward> staticForwardSettings=null;
			List<BasicSetting> listSettings=null;
			if(setting!=null){
				macLearningSettings=setting.getMacLearningSettings();
				staticForwardSettings=setting.getStaticForwardSettings();
			} else {
				// With no stored record, both id lists stay null, so every child built below keeps
				// its default id.
				setting = new SecuritySetScalar();
				setting.setDeviceId(deviceId);
			}
						
			// Only the exact text "1" counts as enabled; any other value gives false, and
			// "1".equals also tolerates null.
			setting.setSecurityEnable("1".equals(enabled));

			// Port numbers come from row position, not from the table index: the first row is port
			// 1 and the third is port 3, whatever indices the agent used.
			int port = 1;
			for (List<String> row : values) {
				logger.debug("*****************port*********" + row);
				MacAddressLearning rule = new MacAddressLearning();
				rule.setPort(port++);
				// A non-numeric cell throws NumberFormatException, which ends the whole sync at
				// the catch without saving.
				rule.setSecurityActive(Integer.valueOf(row.get(0)));
				rule.setAddressLearningActive(Integer.valueOf(row.get(1)));
				rule.setNumberLearnedMAC(Integer.valueOf(row.get(2)));
				
				// preserve related id.
				if(macLearningSettings!=null && macLearningSettings.size()>0){
					for (MacAddressLearning sett : macLearningSettings) {
						// If several stored rules share a port, the last one's id wins because the
						// loop does not stop on a match.
						if(rule.getPort()==sett.getPort()){
							logger.debug("---------setting.port====----------"+sett.getId());
							rule.setId(sett.getId());
							logger.debug("---------rule.port====----------"+rule.getId());
						}
					}
				}
				setting.addMacLearningRule(rule);
			}

			// get static Table
			String[] staticOids = getStaticTableOids(modelname);
			snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(),
					device.getSnmp());
			List<List<String>> staticValues = snmp.getTable(staticOids);
			// Both start at the status column base. nextOid advances by one getNext per row, so
			// the i-th walk step is paired with the i-th table row, which assumes both come back
			// in the same order.
			String statusOid = "1.3.6.1.2.1.17.7.1.3.1.1.4";
			String nextOid = "1.3.6.1.2.1.17.7.1.3.1.1.4";

			for (int i = 0; i < staticValues.size(); i++) {
				List<String> row = staticValues.get(i);
				logger.debug("*****************port*********" + row);
				StaticMacForward smf = new StaticMacForward();
				// Column 2 is dot1qStaticUnicastAllowedToGoTo from getStaticTableOids; only its
				// leftmost port is kept.
				String portStr = row.get(2);
				int pn = PortListUtil.getLeftMostPortNumber(portStr);
				smf.setPort(pn);

				String status = row.get(3);
				smf.setStatus(getSmfStatus(status));

				snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(),
						device.getSnmp());
				response = snmp.getNext(nextOid);
				nextOid = response.getOids().get(0);

				// the index after the status oid is the vid followed by the mac octets
				logger.debug("**********next oid***********" + nextOid);
				logger.debug("**********status oid***********" + statusOid);
				// Example: a nextOid of base + ".5.0.17.34.170.187.204.0" leaves
				// "5.0.17.34.170.187.204.0", which has eight parts. The loop stops before the last
				// part, so the VID is 5 and the MAC is 00:11:22:aa:bb:cc. If the walk has left the
				// status column, remove finds no prefix and the whole OID is parsed.
				String oidIndex = StringUtils.remove(nextOid, statusOid + ".");
				logger.debug("**********temp***********" + oidIndex);
				String[] indexParts = oidIndex.split("\\.");
				int length = indexParts.length;
				logger.debug("***********length**********" + length);
				StringBuilder sb = new StringBuilder();
				for (int j = 0; j < length-1; j++) {
					if (j == 0) {
						logger.debug("*************VID*********" + indexParts[j]);
						smf.setVid(Integer.valueOf(indexParts[j]));
					} else {
						String octStr = indexParts[j];
						String hexStr = Integer.toHexString(Integer
								.valueOf(octStr));
						// Pads single hex digits, so octet 10 becomes "0a" rather than "a".
						if (hexStr.length() == 1) {
							hexStr = "0" + hexStr;
						}
						sb.append(hexStr).append(":");
					}
				}
				String mac = StringUtils.removeEnd(sb.toString(), ":");
				logger.debug("*************mac***********" + mac);
				smf.setMacAddress(mac);

				// preserve related id.
				if(staticForwardSettings!=null && staticForwardSettings.size()>0)
				{
					// Matches on VID, using a null-safe compare, and on MAC ignoring case; as with
					// ports, the last match's id wins.
					for (StaticMacForward sett : staticForwardSettings) {
						if(ObjectUtils.equals(smf.getVid(), sett.getVid())
								&& StringUtils.equalsIgnoreCase(smf.getMacAddress(), sett.getMacAddress())){
							logger.debug("---------setting.port====----------"+sett.getId());
							smf.setId(sett.getId());
							logger.debug("---------smf.port====----------"+smf.getId());
						}
					}
				}
				setting.addStaticForwardSetting(smf);

			}
			// Reached only if every read and parse above succeeded.
			dao.saveOrUpdate(setting);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for "3"; "2", any other text and null all give false.
	 */
	private boolean getSmfStatus(String status) {
		if ("1".equals(status)) {
			return false; // disabled
		} else if ("3".equals(status)) {
			return true; // permanent
		}
		return false;
	}

	/**
	 * The setting object must be the type its optype expects: SecuritySetScalar for edit,
	 * MacAddressLearning for copy, StaticMacForward for the rest. A mismatch throws
	 * ClassCastException, which is caught and returns false. An optype not handled here writes
	 * nothing and still returns true.
	 */
	public boolean setToDevice(int deviceId, Object setting, int optype) {
		Device device = dao.findById(Device.class, deviceId);
		String modelname = device.getDeviceModel().getName();

		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(),
				device.getSnmp(), false);
		String[] macAddressLearningOids = getMacAddressLearningOids(modelname);

		try {
			if (optype == OpType.OP_EDIT) {
				SecuritySetScalar bss = (SecuritySetScalar) setting;
				String enableOid = getSecurityEnableOid(modelname);
				snmpSet(snmp, enableOid, getStatusString(bss.getSecurityEnable()),
						(byte) 1);

				List<MacAddressLearning> settings = bss.getMacLearningSettings();
				for (MacAddressLearning bs : settings) {
					// The previous manager is destroyed before each per-port replacement, so at
					// most one is open; the finally destroys the last one.
					snmp.destroy();
					snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(),
							device.getSnmp(), false);
					setMacAddressLearning(bs, macAddressLearningOids, snmp);
				}
			} else if (optype == OpType.OP_COPY) {
				MacAddressLearning mal = (MacAddressLearning) setting;
				setMacAddressLearning(mal, macAddressLearningOids, snmp);
			} else if (optype == OpType.OP_PORT_SET_STATIC_MAC_FORWARD) {
				StaticMacForward smf = (StaticMacForward) setting;
				setStaticMacForwarding(smf, snmp, true);
			} else if (optype == OpType.OP_DELETE) {
				StaticMacForward smf = (StaticMacForward) setting;
				deleteStaticMacForwarding(smf, snmp);
			} else if ((optype == OpType.OP_PORT_ACTIVATE_STATIC_MAC_FORWARD) || (optype == OpType.OP_PORT_INACTIVATE_STATIC_MAC_FORWARD)) {
				StaticMacForward smf = (StaticMacForward) setting;
				setStaticMacForwarding(smf, snmp, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			snmp.destroy();
		}

		return true;
	}

	private void setMacAddressLearning(MacAddressLearning bs,
			String[] macAddressLearningOids, SnmpManager snmp)
			throws SnmpException {

		// Example: port 3 writes the three column OIDs, each suffixed ".3", in the order state,
		// learn state, count. A failing set throws and skips the remaining writes.
		String instance = "." + bs.getPort();
		snmpSet(snmp, macAddressLearningOids[0] + instance,
				convertStatus(bs.getSecurityActive()), (byte) 1);
		snmpSet(snmp, macAddressLearningOids[1] + instance,
				convertStatus(bs.getAddressLearningActive()),
				(byte) 1);
		snmpSet(snmp, macAddressLearningOids[2] + instance,
				String.valueOf(bs.getNumberLearnedMAC()), (byte) 1);
	}

	/**
	 * Writes status 1, then the port list only when setPort is true, then status 3 only when
	 * getStatus() is true, so an inactive entry is left at 1. Activate and inactivate pass setPort
	 * false and change only the status.
	 */
	private void setStaticMacForwarding(StaticMacForward smf, SnmpManager snmp,
			boolean setPort) throws SnmpException {
		String instance = "." + smf.getVid() + "." + smf.getMacOid() + ".0";
		String oid = "1.3.6.1.2.1.17.7.1.3.1.1.4" + instance;
		// set disabled first
		snmpSet(snmp, oid, "1", (byte) 1);

		// then set port
		if(setPort){
			String hex = PortListUtil.toHex(smf.getPort());
			logger.debug("***********set port*******" + hex);
			String portOid = "1.3.6.1.2.1.17.7.1.3.1.1.3" + instance;
			// The port list is the only value written with type byte 2; every other write in this
			// class uses 1.
			snmpSet(snmp, portOid, hex, (byte) 2);
		}

		// finally set status
		if (smf.getStatus())
			snmpSet(snmp, oid, "3", (byte) 1);
	}

	private void deleteStaticMacForwarding(StaticMacForward smf, SnmpManager snmp)
			throws SnmpException {
		// Uses the same instance layout as setStaticMacForwarding, so an entry written there is
		// the one addressed here.
		String instance = "." + smf.getVid() + "." + smf.getMacOid() + ".0";
		String oid = "1.3.6.1.2.1.17.7.1.3.1.1.4" + instance;
		// set status 2 to delete the entry
		snmpSet(snmp, oid, "2", (byte) 1);
	}

	/**
	 * The name order fixes the indices used both in Sync, as row.get(0..2), and in
	 * setMacAddressLearning, as oids[0..2].
	 */
	private String[] getMacAddressLearningOids(String modelname) {
		String[] table = new String[] { "portSecurityPortState",
				"portSecurityPortLearnState", "portSecurityPortCount" };
		String[] oids = new String[table.length];
		for (int i = 0; i < table.length; i++) {
			oids[i] = mibManager.getOidByNameAndModel(table[i], modelname);
		}
		return oids;
	}

	private String getSecurityEnableOid(String modelname) {
		String oid = mibManager.getOidByNameAndModel("portSecurityState", modelname);
		return oid;
	}

	/**
	 * The order matters: Sync reads column 2 as the allowed port list and column 3 as the status.
	 */
	private String[] getStaticTableOids(String modelname) {
		String[] staticTable = new String[] {
				"dot1qStaticUnicastAddress",
				"dot1qStaticUnicastReceivePort",
				"dot1qStaticUnicastAllowedToGoTo",
				"dot1qStaticUnicastStatus"};
		String[] staticOids = new String[staticTable.length];
		for (int i = 0; i < staticTable.length; i++) {
			staticOids[i] = mibManager.getOidByNameAndModel(staticTable[i],
					modelname);
		}
		return staticOids;
	}

}
