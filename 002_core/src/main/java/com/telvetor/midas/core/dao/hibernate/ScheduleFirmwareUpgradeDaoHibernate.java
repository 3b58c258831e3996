/*
 * Queries and deletes ScheduleFirmwareUpgrade rows and their FirmwareUpgrade children through
 * Hibernate, mostly filtered by map id, and also searches devices by display name. The paged
 * listings flush the session first and assemble HQL by concatenation, sorting by the caller's
 * column and direction or else by id.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.ScheduleFirmwareUpgradeDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ScheduleFirmwareUpgradeDaoHibernate extends BaseDaoImpl implements
		ScheduleFirmwareUpgradeDao {
	private static final Logger logger = LoggerFactory
			.getLogger(ScheduleFirmwareUpgradeDaoHibernate.class);
	

	/**
	 * Flushing first writes pending session changes so the paged read sees them; the caller's sort
	 * is used only when both column and direction are non-empty.
	 */
	public List getAllByMapId(int mapId, int firstRow, int maxRow,
			String sortCol, String sortType) {
		getSession().flush();
		String query = "from ScheduleFirmwareUpgrade where mapId = " + mapId;
		
		if (!"".equals(sortCol) && !"".equals(sortType)) {
			query+=" order by " + sortCol + " " + sortType;
		} else
			query+=" order by id";
		return getPaging(query, null, firstRow, maxRow);
	}
	
	/**
	 * idStrings is a comma-separated id list placed inside the in clause; the same sort rule as
	 * getAllByMapId applies.
	 */
	public List getAllByMapIdAndDevice(int mapId,String idStrings, int firstRow, int maxRow,
			String sortCol, String sortType) {
		getSession().flush();
		String query = "";
		// an empty id list would leave an invalid "in ()" clause
		if(!idStrings.equals("")){
			query = "from ScheduleFirmwareUpgrade sche where sche.mapId = " + mapId +" and sche.id in (" + idStrings + ")";
			if (!"".equals(sortCol) && !"".equals(sortType)) {
				query+=" order by " + sortCol + " " + sortType;
			} else
				query+=" order by id";
		}
		return getPaging(query, null, firstRow, maxRow);
		
	}
	public List getAllByFirmware(Firmware fw) {
		String query = "from ScheduleFirmwareUpgrade sfu where sfu.firmware = ?";
		List list=this.getHibernateTemplate().find(query, fw);
		return list;
	}

	public int getAllAmountByMapId(int mapId) {
		String query = "select count(*) from ScheduleFirmwareUpgrade where mapId = " + mapId;
		return countTotalAmount(query, null);
	}

	public List getAll() {
		return getHibernateTemplate().find("from ScheduleFirmwareUpgrade");
	}

	/**
	 * REQUIRES_NEW runs the save in its own transaction, suspending any caller transaction, so it
	 * commits when this method returns.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void saveCommit(Object entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}

	public List getAllByMapId(int mapId) {
		String query = "from ScheduleFirmwareUpgrade where mapId = " + mapId;
		return getHibernateTemplate().find(query);
	}

	/**
	 * Returns schedules of the map that have at least one FirmwareUpgrade linking them to the
	 * given device.
	 */
	public List getAllByMapIdAndDevice(int mapId, Device dv) {
		String query = "from ScheduleFirmwareUpgrade s where s.mapId = ? and exists (from FirmwareUpgrade f where f.scheFwUpgrade = s and f.device = ?)";

		return getHibernateTemplate().find(query, new Object[] { mapId, dv });
	}
	/**
	 * query devices by display name fuzzily
	 */
	public List<Device> getFuzzyDevicesByDisplayName(String displayName) {
		// Each space becomes a wildcard and the name is wrapped in wildcards, so "core sw" gives
		// "%core%sw%"; upper on both sides makes the match case-insensitive.
		String ip =  "%" + displayName.replace(" ", "%") + "%";
		String hql = "from Device d where upper(d.displayName) like upper(?)";
		logger.debug("hql" + hql);
		return getHibernateTemplate().find(hql, ip);
	}
	public void deleteSchedule(int id) {
		// FirmwareUpgrade rows pointing at the schedule are deleted before the schedule itself, so
		// none are left referring to it.
		getHibernateTemplate().bulkUpdate("delete from FirmwareUpgrade f where f.scheFwUpgrade.id=?", id);
		getHibernateTemplate().bulkUpdate(
			"delete from ScheduleFirmwareUpgrade s where s.id=?", id);
		
	}
}
