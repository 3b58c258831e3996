/*
 * Keeps a device's RADIUS, TACACS+, 802.1x and, optionally, MAC authentication settings in step
 * with a stored AuthenticationSetScalar. Sync reads each mode and timeout scalar and each server
 * and per-port table over SNMP. It rebuilds the row objects, copies ids from stored rows with the
 * same index or port, and saves the scalar. setToDevice goes the other way and writes the part
 * chosen by optype through snmpSet. Each row OID is the column OID plus "." and the row's index or
 * port. OIDs come from mibManager by fixed object name and device model, and isMacAuthSupported
 * gates every MAC step.
 */
package com.telvetor.midas.core.synctask.portmgmt;

import com.telvetor.midas.core.dao.AuthenticationSetScalarDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.Authentication;
import com.telvetor.midas.core.pojo.portmgmt.AuthenticationSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.RadiusServer;
import com.telvetor.midas.core.pojo.portmgmt.TacacsServer;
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationSyncAction extends SyncAction implements SnmpSetAction{

	private static final Logger logger  = LoggerFactory.getLogger(AuthenticationSyncAction.class);
	
	/**
	 * Loads the Device entity and also finds and saves the device's AuthenticationSetScalar.
	 */
	private AuthenticationSetScalarDao dao;
	private MibbleBrowserManagerService mibManager;

	public void setDao(AuthenticationSetScalarDao dao) {
		this.dao = dao;
	}

	public void setMibManager(MibbleBrowserManagerService mibManager) {
		this.mibManager = mibManager;
	}

	@Override
	public void Sync(final SyncItem synitem) {
		logger.debug("**************sync authentication**********");
		int deviceId = synitem.getdeviceId();
		
		Device device = dao.findById(Device.class, deviceId);
		// With no stored record a new scalar for this device is made; the three stored lists stay
		// null, so no ids are copied and every row is treated as new.
		AuthenticationSetScalar setting = dao.findByDeviceId(deviceId);
		List<RadiusServer> radiusSettings = null;
		List<TacacsServer> tacacsSettings = null;
		List<Authentication> authSettings = null;
		
		if(setting != null ) {
			radiusSettings = setting.getRadiusSettings();
			tacacsSettings	= setting.getTacacsSettings();
			authSettings = setting.getAuthSettings();
		} else {
			setting = new AuthenticationSetScalar();
			setting.setDeviceId(deviceId);
		}
		
		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
		String modelname = device.getDeviceModel().getName();

		try {
			/*-- radius mode ---*/
			String radiusModeOid = getRadiusModeOid(modelname);
			SnmpResponse response = snmp.get(radiusModeOid);
			String radiusMode = response.getValue(radiusModeOid);
			// In commons-lang isNumeric is true for an empty string, so the isEmpty check is what
			// keeps Integer.valueOf from getting "". For example, "2" sets 2, while "" or "abc"
			// leaves the scalar's current value.
			if(!StringUtils.isEmpty(radiusMode) && StringUtils.isNumeric(radiusMode))
				setting.setRadiusMode(Integer.valueOf(radiusMode));

			/*-- radius timeout */
			snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
			String radiusTimeoutOid = getRadiusTimeoutOid(modelname);
			response = snmp.get(radiusTimeoutOid);
			String radiusTimeout = response.getValue(radiusTimeoutOid);
			if(!StringUtils.isEmpty(radiusTimeout) && StringUtils.isNumeric(radiusTimeout))
				setting.setRadiusTimeout(Integer.valueOf(radiusTimeout));
			
			logger.debug("****radius mode**********"+radiusMode+"*********"+radiusTimeout);

			/*-- radius table -- */
			snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
			String[] oids = getRadiusTableOids(modelname);
			List<List<String>> values = snmp.getTable(oids);
			// Servers are numbered by their position in the returned table, starting at 1, not by
			// the index column; column 0 is read but never used, so the third row gets index 3.
			int index = 1 ;
			for (List<String> row : values) {
				/* the shared secret (column 3) is kept out of the log */
				logger.debug("*****************radius*********"+(row.size() > 3 ? row.subList(0, 3) : row));
				RadiusServer radius = new RadiusServer();
				radius.setIndex(index++);
				radius.setIpAddress(row.get(1));
				// A non-numeric port makes Integer.valueOf throw, which ends the whole sync in the
				// outer catch with nothing saved.
				radius.setUdpPort(Integer.valueOf(row.get(2)));
				radius.setSecret(row.get(3));
				
				if(radiusSettings != null && radiusSettings.size() > 0) {
					// Matched by index; if several stored servers share one index, the last one's
					// id is kept.
					for(RadiusServer sett : radiusSettings) {
						if(radius.getIndex() == sett.getIndex()) {
							logger.debug("---------setting.port===="+"----------"+sett.getId());
							radius.setId(sett.getId());
							logger.debug("---------bs.port===="+"----------"+radius.getId());
						}
					}
				}
				setting.addRadiusServer(radius);
			}

			/* --- tacacs mode ---*/
			String tacacsModeOid = getTacacsModeOid(modelname);
			snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
			response=snmp.get(tacacsModeOid);
			String tacacsMode=response.getValue(tacacsModeOid);
			if(!StringUtils.isEmpty(tacacsMode) && StringUtils.isNumeric(tacacsMode))
				setting.setTacacsMode(Integer.valueOf(tacacsMode));

			/*--- tacacs timeout ---*/
			String tacacsTimeoutOid = getTacacsTimeoutOid(modelname);
			response=snmp.get(tacacsTimeoutOid);
			String tacacsTimeout=response.getValue(tacacsTimeoutOid);
			if(!StringUtils.isEmpty(tacacsTimeout) && StringUtils.isNumeric(tacacsTimeout))
				setting.setTacacsTimeout(Integer.valueOf(tacacsTimeout));
		
			logger.debug("****tacacs mode**********"+tacacsMode+"*********"+tacacsTimeout);
			
			/*-- get tacacs table -- */
			String[] tacacsOids = getTacacsTableOids(modelname);
			List<List<String>> tacacsValues = snmp.getTable(tacacsOids);
			// Numbering restarts at 1 for TACACS rows, independent of the RADIUS count.
			index = 1 ;
			for (List<String> row : tacacsValues) {
				/* the shared secret (column 3) is kept out of the log */
				logger.debug("*****************tacacs*********"+(row.size() > 3 ? row.subList(0, 3) : row));
				TacacsServer tacacs = new TacacsServer();
				tacacs.setIndex(index++);
				tacacs.setIpAddress(row.get(1));
				tacacs.setTcpPort(Integer.valueOf(row.get(2)));
				tacacs.setSecret(row.get(3));

				if(tacacsSettings != null && tacacsSettings.size() > 0) {
					for(TacacsServer sett : tacacsSettings) {
						if(tacacs.getIndex() == sett.getIndex()) {
							logger.debug("---------setting.port===="+"----------"+sett.getId());
							tacacs.setId(sett.getId());
							logger.debug("---------tacacs.port===="+"----------"+tacacs.getId());
						}
					}
				}
				setting.addTacacsServer(tacacs);
			}

			/*-- port auth state --*/
			String portAuthStateOid = getPortAuthStateOid(modelname);
			snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
			response= snmp.get(portAuthStateOid);
			String portAuthState = response.getValue(portAuthStateOid);
			setting.setAuth8021Enable(getEnableStatus(portAuthState));
			logger.debug("***********portAuthState*****" + portAuthState);
			
			// False in this class and true in AuthenticationSyncActionV2, so only V2 reads the MAC
			// scalars and table.
			if (isMacAuthSupported()) {
				/*--- mac authentication state --*/
				String macAuthStateOid = getMacAuthStateOid(modelname);
				response = snmp.get(macAuthStateOid);
				String macAuthState = response.getValue(macAuthStateOid);
				setting.setAuthMacEnable(getEnableStatus(macAuthState));
				/*--- mac auth name prefix ---*/
				String namePrefixOid = getNamePrefixOid(modelname);
				response = snmp.get(namePrefixOid);
				String namePrefix = response.getValue(namePrefixOid);
				setting.setNamePrefix(namePrefix);
				/* --- password --*/
				String pwdOid = getPwdOid(modelname);
				response = snmp.get(pwdOid);
				String pwd = response.getValue(pwdOid);
				setting.setPwd(pwd);
				/*--- mac auth timeout --*/
				String macAuthTimeoutOid = getMacAuthTimeoutOid(modelname);
				response = snmp.get(macAuthTimeoutOid);
				String macAuthTimeout = response.getValue(macAuthTimeoutOid);
				// Unlike the other timeouts, this value is parsed with no numeric check, so an
				// empty or non-numeric reply throws and the sync ends without saving.
				setting.setMacAuthTimeout(Integer.valueOf(macAuthTimeout));
				logger.debug("***********macAuthState*****" + macAuthState);
				logger.debug("***********namePrefix*****" + namePrefix);
				// The password is logged only as a mask or null, never as its value.
				logger.debug("***********pwd*****" + (pwd == null ? null : "******"));
				logger.debug("***********macAuthTimeout*****" + macAuthTimeout);
			}
			
			String[] portAuthOids = getPortAuthTableOids(modelname);
			snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(),device.getSnmp());
			List<List<String>> portAuthValues = snmp.getTable(portAuthOids);
			// Stays null when MAC auth is off, which together with the isEmpty check keeps the
			// loop from reading a MAC row.
			List<List<String>> macAuthValues = null;
			if (isMacAuthSupported()) {
				String[] macAuthOids = getMacAuthTableOids(modelname);
				macAuthValues = snmp.getTable(macAuthOids);
			}
			// Row i is port i+1, and MAC row i is paired with it by position; if the MAC table is
			// shorter, get(i) throws and the sync ends without saving.
			for (int i=0; i < portAuthValues.size(); i++) {
				List<String> portAuthRow = portAuthValues.get(i);
				logger.debug("*****************port auth*********"+portAuthRow);
				Authentication auth = new Authentication();
				auth.setPort(i + 1);
				// Columns 0 to 2 follow the name order in getPortAuthTableOids: state, re-auth
				// state, re-auth timer.
				auth.setActive8021x(Integer.valueOf(portAuthRow.get(0)));
				auth.setReauthActive(Integer.valueOf(portAuthRow.get(1)));
				auth.setReauthTimer(Integer.valueOf(portAuthRow.get(2)));
				
				if (isMacAuthSupported() && !CollectionUtils.isEmpty(macAuthValues)) {
					List<String> macAuthRow = macAuthValues.get(i);
					logger.debug("*****************mac auth*********"+macAuthRow);
					auth.setMacAuthActive(Integer.valueOf(macAuthRow.get(0)));
				}
				
				if(authSettings != null && authSettings.size() > 0) {
					for(Authentication sett : authSettings) {
						if(auth.getPort() == sett.getPort()) {
							logger.debug("---------setting.port===="+"----------"+sett.getId());
							auth.setId(sett.getId());
							logger.debug("---------bs.port===="+"----------"+auth.getId());
						}
					}
				}
				setting.addAuthRule(auth);
			}
			// Reached only when every read above succeeded; any exception is printed and nothing
			// is saved.
			dao.saveOrUpdate(setting);
			logger.debug("**************sync authentication finish**********");
		}catch(Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * optype picks the section to write. The setting must be an AuthenticationSetScalar for the
	 * three edit types and an Authentication for OP_COPY, and any other optype writes nothing and
	 * returns true. Any exception returns false, but writes sent before the failure stay on the
	 * device.
	 */
	public boolean setToDevice(int deviceId, Object setting, int optype) {
		Device device = dao.findById(Device.class, deviceId);
		String modelname = device.getDeviceModel().getName();
		
		// Called with an extra false argument that Sync does not pass; the manager is destroyed in
		// finally on success and on failure.
		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp(), false);

		boolean result  = true;
		try {
			if(optype == OpType.OP_EDIT_RADIUS) {
				AuthenticationSetScalar ass = (AuthenticationSetScalar)setting;
				
				/*-- radius mode ---*/
				String radiusModeOid = getRadiusModeOid(modelname);
				snmpSet(snmp, radiusModeOid, String.valueOf(ass.getRadiusMode()), (byte) 1);

				/*- radius timeout ---*/
				String radiusTimeoutOid = getRadiusTimeoutOid(modelname);
				snmpSet(snmp, radiusTimeoutOid, String.valueOf(ass.getRadiusTimeout()), (byte) 1);

				List<RadiusServer> settings = ass.getRadiusSettings();
				String[] radiusTableOids = getRadiusTableOids(modelname);
				// Only servers in the list are written, each at its own index, so device rows not
				// in the list keep their values.
				for (RadiusServer rs : settings) {
					setRadiusServer(rs, radiusTableOids, snmp);
				}
			} else if(optype == OpType.OP_EDIT_TACACS) {
				AuthenticationSetScalar ass = (AuthenticationSetScalar)setting;
				/* --- tacacs mode ---*/
				String tacacsModeOid = getTacacsModeOid(modelname);
				snmpSet(snmp, tacacsModeOid, String.valueOf(ass.getTacacsMode()), (byte) 1);
				
				/*--- tacacs timeout ---*/
				String tacacsTimeoutOid = getTacacsTimeoutOid(modelname);
				snmpSet(snmp, tacacsTimeoutOid, String.valueOf(ass.getTacacsTimeout()), (byte) 1);

				List<TacacsServer> settings = ass.getTacacsSettings();
				String[] tacacsTableOids = getTacacsTableOids(modelname);
				for (TacacsServer ts : settings) {
					setTacacsServer(ts, tacacsTableOids, snmp);
				}
			} else if(optype == OpType.OP_EDIT_802_AUTH) {
				AuthenticationSetScalar ass = (AuthenticationSetScalar)setting;
				/*-- 802.1x port auth state */
				snmpSet(snmp, getPortAuthStateOid(modelname), getStatusString(ass.getAuth8021Enable()), (byte) 1);
				
				List<Authentication> settings = ass.getAuthSettings();
				String[] authTableOids = getPortAuthTableOids(modelname);
				String[] macAuthOids = null;
				if (isMacAuthSupported()) {
					macAuthOids = getMacAuthTableOids(modelname);
					/*- mac authentication state -- */
					snmpSet(snmp, getMacAuthStateOid(modelname), getStatusString(ass.getAuthMacEnable()), (byte) 1);
					/*-- mac auth name prefix -- */
					snmpSet(snmp, getNamePrefixOid(modelname), ass.getNamePrefix(), (byte) 2);
					/*-- mac auth pwd -- */
					snmpSet(snmp, getPwdOid(modelname), ass.getPwd(), (byte) 2);
					/*-- mac auth timeout */
					snmpSet(snmp, getMacAuthTimeoutOid(modelname), String.valueOf(ass.getMacAuthTimeout()), (byte) 1);
				}
				for (Authentication rs : settings) {
					set8021xTable(rs, authTableOids, snmp);
					// macAuthOids is set only inside the isMacAuthSupported branch above, so both
					// checks agree.
					if (isMacAuthSupported() && macAuthOids != null)
						setMacAuthTable(rs, macAuthOids, snmp);
				}
			} else if (optype == OpType.OP_COPY) {
				// Writes one port's rows at auth.getPort(), so to copy settings to another port
				// the caller must set that port on the object first.
				Authentication ass = (Authentication)setting;
				String[] authTableOids = getPortAuthTableOids(modelname);
				set8021xTable(ass, authTableOids, snmp);
				if (isMacAuthSupported()) {
					String[] macAuthOids = getMacAuthTableOids(modelname);
					setMacAuthTable(ass, macAuthOids, snmp);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			result = false;
		}finally {
			snmp.destroy();
		}
		return result;
		
	}
	
	private void setRadiusServer(RadiusServer bs, String[] radiusTableOids, SnmpManager snmp) throws SnmpException {
		// Index 2 gives the suffix ".2", so the IP goes to the IP column OID followed by ".2".
		String postfix = "." + bs.getIndex(); 
		/*-- radius IP --*/
		snmpSet(snmp, radiusTableOids[1]+postfix, String.valueOf(bs.getIpAddress()), (byte) 9);
		/*--- radius port ---*/
		snmpSet(snmp, radiusTableOids[2]+postfix, String.valueOf(bs.getUdpPort()), (byte) 1);
		/*- radius secret ---*/
		snmpSet(snmp, radiusTableOids[3]+postfix, bs.getSecret(), (byte) 2);
	}
	
	private String getRadiusModeOid(String modelname) {
		return mibManager.getOidByNameAndModel("radiusAuthServerMode", modelname);
	}

	private String getRadiusTimeoutOid(String modelname) {
		return mibManager.getOidByNameAndModel("radiusAuthServerTimeout", modelname);
	}

	/**
	 * The name order fixes positions 1 to 3, which Sync reads as row.get(1..3) and setRadiusServer
	 * writes as oids[1..3]; reordering breaks both.
	 */
	private String[] getRadiusTableOids(String modelname) {
		String[] radiusTable = { 
				"radiusAuthServerIndex", 
				"radiusAuthServerIpAddr",
				"radiusAuthServerUdpPort", 
				"radiusAuthServerSharedSecret" };

		/*- get table object oid */
		String[] oids = new String[radiusTable.length];
		for (int i = 0; i < radiusTable.length; i++) {
			oids[i] = mibManager.getOidByNameAndModel(radiusTable[i], modelname);
		}
		return oids;
	}

	private String getTacacsModeOid(String modelname) {
		return mibManager.getOidByNameAndModel("tacacsAuthServerMode", modelname);
	}

	private String getTacacsTimeoutOid(String modelname) {
		return mibManager.getOidByNameAndModel("tacacsAuthServerTimeout", modelname);
	}

	/**
	 * Same row layout as setRadiusServer, with a TCP port in column 2.
	 */
	private void setTacacsServer(TacacsServer ts, String[] tacacsTableOids, SnmpManager snmp) throws SnmpException {
		String postfix = "." + ts.getIndex(); 
		/*-- tacacs IP --*/
		snmpSet(snmp, tacacsTableOids[1]+postfix, String.valueOf(ts.getIpAddress()), (byte) 9);
		/*--- tacacs port ---*/
		snmpSet(snmp, tacacsTableOids[2]+postfix, String.valueOf(ts.getTcpPort()), (byte) 1);
		/*- tacacs secret ---*/
		snmpSet(snmp, tacacsTableOids[3]+postfix, ts.getSecret(), (byte) 2);
	}

	/**
	 * Same positional rule as the RADIUS names: Sync and setTacacsServer both use columns 1 to 3.
	 */
	private String[] getTacacsTableOids(String modelname) {
		String[] tacacsTable = {
				"tacacsAuthServerIndex", 
				"tacacsAuthServerIpAddr", 
				"tacacsAuthServerTcpPort",
				"tacacsAuthServerSharedSecret" };

		/*- get tacacs table object oid */
		String[] tacacsOids = new String[tacacsTable.length];
		for (int i = 0; i < tacacsTable.length; i++) {
			tacacsOids[i] = mibManager.getOidByNameAndModel(tacacsTable[i], modelname);
		}
		return tacacsOids;
	}
	
	/**
	 * Read by position in Sync (portAuthRow.get(0..2)) and written by position in set8021xTable,
	 * so the order must stay the same.
	 */
	private String[] getPortAuthTableOids(String modelname) {
		String[] portAuthTable = {  
				"portAuthEntryState", 
				"portReAuthEntryState", 
				"portReAuthEntryTimer" };
		
		/*- get table object oid */
		String[] portAuthOids = new String[portAuthTable.length];
		for (int i = 0; i < portAuthTable.length; i++) {
			portAuthOids[i] = mibManager.getOidByNameAndModel(portAuthTable[i], modelname);
		}
		return portAuthOids;
	}

	/**
	 * A single column: Sync reads get(0) and setMacAuthTable writes oids[0].
	 */
	private String[] getMacAuthTableOids(String modelname) {
		String[] macAuthTable = {  
				"macAuthenticationPortState" };
		
		/* -- get table object oid --*/
		String[] macAuthOids = new String[macAuthTable.length];
		for (int i = 0; i < macAuthTable.length; i++) {
			macAuthOids[i] = mibManager.getOidByNameAndModel(macAuthTable[i], modelname);
		}
		return macAuthOids;
	}

	private void set8021xTable(Authentication auth, String[] authTableOids, SnmpManager snmp) throws SnmpException {
		// The port is the row instance, so port 5 writes the state column OID followed by ".5".
		// The two state values pass through convertStatus, while the timer is sent as a plain
		// number.
		String postfix = "." + auth.getPort(); 
		/*-- 802.1x state --*/
		snmpSet(snmp, authTableOids[0]+postfix, convertStatus(auth.getActive8021x()), (byte) 1);
		/*--- reauth state ---*/
		snmpSet(snmp, authTableOids[1]+postfix, convertStatus(auth.getReauthActive()), (byte) 1);
		/*- reauth timer ---*/
		snmpSet(snmp, authTableOids[2]+postfix, String.valueOf(auth.getReauthTimer()), (byte) 1);
	}

	private void setMacAuthTable(Authentication auth, String[] macAuthTableOids, SnmpManager snmp) throws SnmpException {
		// Uses the same port suffix as set8021xTable, so both writes for one Authentication land
		// on the same port.
		String postfix = "." + auth.getPort(); 
		/* - mac authentication port state -- */
		snmpSet(snmp, macAuthTableOids[0] + postfix, convertStatus(auth.getMacAuthActive()), (byte) 1);
	}
	
	private String getPortAuthStateOid(String modelname) {
		return mibManager.getOidByNameAndModel("portAuthState", modelname);
	}	
	private String getMacAuthStateOid(String modelname) {
		return mibManager.getOidByNameAndModel("macAuthenticationState", modelname);
	}
	private String getNamePrefixOid(String modelname) {
		return mibManager.getOidByNameAndModel("macAuthenticationNamePrefix", modelname);
	}
	private String getPwdOid(String modelname) {
		return mibManager.getOidByNameAndModel("macAuthenticationPassword", modelname);
	}
	private String getMacAuthTimeoutOid(String modelname) {
		return mibManager.getOidByNameAndModel("macAuthenticationTimeout", modelname);
	}
	
	
	/**
	 * Get Mac Authentication support status
	 * Mac Authentication is supported by AuthenticationSyncActionV2
	 * @return true if Mac Authentication is supported
	 */
	protected boolean isMacAuthSupported() {
		// Checked at every MAC step in Sync and setToDevice, so overriding it switches all of them
		// together.
		return false;
	}
}
