/*
 * Looks up and deletes FirmwareUpgrade records with HQL. Queries select by model, by device, or by
 * the two status values 4 and 2, alone or together with a device. Deletion runs a bulk HQL delete
 * by id.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.FirmwareUpgradeDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

/**
 * 
 * This the hibernate implementation of FirmwareUpgradeDao, it maps to database
 * storage, dao layer, looks up and deletes firmware upgrade records in the database
 * 
 */

public class FirmwareUpgradeDaoHibernate extends BaseDaoImpl implements FirmwareUpgradeDao {
	public FirmwareUpgradeDaoHibernate() {

	}

	/**
	 * Returns null both for a null type and when nothing matches, never an empty list.
	 */
	public List getFirmwareUpgradeListByDeviceType(String deviceType) {
		if(deviceType == null) {
			return null;
		}

		String query = "from FirmwareUpgrade as fu where fu.model = ?";
		List list = super.getHibernateTemplate().find(query, deviceType);
		if(list.size() > 0) {
			return list;
		}
		else
			return null;
	}

	/**
	 * A null device returns null; otherwise the list, which may be empty.
	 */
	public List getFirmwareUpgradeListByDevice(Device device) {
		if(device == null) {
			return null;
		}
		
		String query = "from FirmwareUpgrade as fu where fu.device = ?";
		List list = getHibernateTemplate().find(query, device);
		return list;		
	}

	/**
	 * Selects every upgrade whose status is 4 or 2, on any device.
	 */
	public List getNotFinishList() {
		String query = "from FirmwareUpgrade as fu where fu.status = 4 or fu.status = 2";
		List list = getHibernateTemplate().find(query);
		return list;		
	}

	public List getNotFinishFirmwareUpgradeListByDevice(Device device) {
		String query = "from FirmwareUpgrade as fu where fu.device = ? and (fu.status = 4 or fu.status = 2)";
		List list = getHibernateTemplate().find(query, device);
		return list;	
	}
	
	public void deleteFirmwareUpgrade(int id) {
		// A bulk delete runs directly in the database, so a FirmwareUpgrade already loaded in the
		// session is not updated by it.
		getHibernateTemplate().bulkUpdate("delete from FirmwareUpgrade where id=?", id);
	}
}
