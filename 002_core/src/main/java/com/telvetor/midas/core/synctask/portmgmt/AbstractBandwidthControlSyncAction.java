/*
 * Reads a device's rate-limit state and its per-port bandwidth table over SNMP and stores both in
 * one BandwidthSetScalar record for that device. Sync loads the Device through dao and the stored
 * record through dao2, then fills the record. Before saveOrUpdate, it copies the id of each stored
 * row onto the fetched row with the same port number. Subclasses supply the table's column names
 * through getTable and turn each row into a BandwidthControl through decode. getTabldOids resolves
 * each column name to a model-specific OID through mibManager.
 */
package com.telvetor.midas.core.synctask.portmgmt;

import com.telvetor.midas.core.dao.BandwidthControlDao;
import com.telvetor.midas.core.dao.BandwidthSetScalarDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthControl;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthSetScalar;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.core.task.syncdaemon.SnmpSetAction;
import com.telvetor.midas.core.task.syncdaemon.SyncAction;
import com.telvetor.midas.core.task.syncdaemon.SyncItem;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBandwidthControlSyncAction extends SyncAction implements SnmpSetAction{
	private static final Logger logger  = LoggerFactory.getLogger(AbstractBandwidthControlSyncAction.class);
	/**
	 * Used only to load the Device; the bandwidth record itself is read and saved through dao2.
	 */
	protected  BandwidthControlDao dao;
	protected  BandwidthSetScalarDao dao2;
	protected MibbleBrowserManagerService mibManager;
	
	public void setDao(BandwidthControlDao dao) {
		this.dao = dao;
	}

	
	public void setDao2(BandwidthSetScalarDao dao2) {
		this.dao2 = dao2;
	}


	public void setMibManager(MibbleBrowserManagerService mibManager) {
		this.mibManager = mibManager;
	}


	@Override
	public void Sync(final SyncItem synitem) {
		logger.debug("************bandwidth control sync************");
		int deviceId = synitem.deviceId;

		Device device = dao.findById(Device.class, deviceId);
		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
		String modelName =device.getDeviceModel().getName(); 

		// With no stored record, a new scalar keyed by deviceId is built and settings stays null,
		// so no ids are copied and every row is new.
		BandwidthSetScalar bandwidth = dao2.findBandwidthByDeviceId(deviceId);
		List<BandwidthControl> settings = null;
		
		if(bandwidth != null) {
			settings = bandwidth.getSettings();
		} else {
			bandwidth = new BandwidthSetScalar();
			bandwidth.setDeviceId(deviceId);
		}

		logger.debug("----------bandwidth.control.size------"+(settings != null ? settings.size() : 0)+"-----------");

		try{
			/*- get rate limit state ---*/
			String enableOid = getStatusOid(modelName);
			SnmpResponse response=snmp.get(enableOid);
			String status=response.getValue(enableOid);
			bandwidth.setBandwidthControlEnable(getEnableStatus(status));

			/*-- get port table value ---*/
			snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
			List<List<String>> entries = snmp.getTable(getTabldOids(modelName));

			// A configured port count wins and zero falls back to the row count: port number 8
			// with 10 rows reads rows 0 to 7, while 0 with 10 rows reads all 10.
			int index = device.getPortNumber() == 0 ? entries.size() : device.getPortNumber();
			for(int port=0; port < index ;port++ ) {
				try { 
					List<String> values = entries.get(port);
					BandwidthControl entry = decode(values);
					// Row position gives a 1-based port: row 0 becomes port 1.
					entry.setPort(port+1);
					if(settings != null && settings.size() > 0) {
						// Every stored setting is scanned, so if two share a port the later one's
						// id is the one kept.
						for(BandwidthControl sett : settings) {
							if(entry.getPort() == sett.getPort()) {
								logger.debug("---------setting.port===="+"----------"+sett.getId());
								entry.setId(sett.getId());
								logger.debug("---------entry.port===="+"----------"+entry.getId());
							}
						}
					}
					bandwidth.addBandwidthControl(entry);
				}catch(Exception e) {
					e.printStackTrace();
					logger.error(device.getDeviceIp()+"****Fail to add bandwidth control rule***"+e.getMessage());
				}
			}
			// Reached only when the status get and the table fetch both succeed; otherwise the
			// outer catch logs and nothing is saved.
			dao2.saveOrUpdate(bandwidth);
		}catch(Exception e) {
			e.printStackTrace();
			logger.error(device.getDeviceIp()+"****Fail to sync Bandwidth Setting****"+e.getMessage());
		}
		
	}

	protected String getStatusOid(String modelName) {
		return mibManager.getOidByNameAndModel("rateLimitState", modelName);
	}

	/**
	 * oids[i] is the OID of getTable()[i], so the columns passed to getTable keep the subclass's
	 * order.
	 */
	protected String[] getTabldOids(String modelName) {
		/* -- get table object names --- */
		String[] table = getTable();

		/*- get table object oid */
		String[] oids = new String[table.length];
		for(int i=0; i < table.length ; i++) {
			oids[i] = mibManager.getOidByNameAndModel(table[i], modelName);
			logger.debug(modelName+"****"+table[i]+"***********oid*********"+oids[i]);
		}
		return oids;
	}

	protected abstract String[] getTable() ;
	/**
	 * Receives one table row; Sync sets the port afterwards, so decode need not.
	 */
	protected abstract BandwidthControl decode(List<String> values );
	
}
