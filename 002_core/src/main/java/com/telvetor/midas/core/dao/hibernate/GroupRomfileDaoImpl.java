/*
 * Queries GroupRomfile records split by the backup flag into a backup list and an update list,
 * both limited to listMode 1. Most list methods come in pairs, one for each flag value, and in
 * paged and unpaged forms. The paged ones take page size, 1-based page number, sort column and
 * filters from a RomfileBean, turn them into a first-row offset, and append the clause built by
 * orderByClause. Optional filters by map id and by device display name are added as subqueries
 * through Romfile and Device. Several reads flush the session first so pending writes are visible
 * to the query.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.dao.GroupRomfileDao;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class GroupRomfileDaoImpl extends BaseDaoImpl implements GroupRomfileDao {
	private static final Logger logger = LoggerFactory.getLogger(GroupRomfileDaoImpl.class);

	/**
	 * The sort column goes into the query text only if it is GroupRomfile's identifier or a mapped
	 * property; otherwise sorting falls back to addScheduleTime ascending. Direction is desc only
	 * for a trimmed, case-insensitive "desc", so column "groupFileName" with " DESC" yields "
	 * order by groupFileName desc", and a null type gives asc.
	 */
	private String orderByClause(RomfileBean bean) {
		String column = bean.getSortColumn();
		ClassMetadata metadata = getSessionFactory().getClassMetadata(GroupRomfile.class);
		if (column == null || metadata == null
				|| !(column.equals(metadata.getIdentifierPropertyName()) || Arrays.asList(metadata.getPropertyNames()).contains(column))) {
			return " order by addScheduleTime";
		}
		String sortType = bean.getSortType();
		String direction = sortType != null && "desc".equalsIgnoreCase(sortType.trim()) ? "desc" : "asc";
		return " order by " + column + " " + direction;
	}

	@Override
	public List<GroupRomfile> getBackupList() {
		String hql = "from GroupRomfile where backup=? and listMode = ? order by addScheduleTime";
		// Parameters bind by position: backup true, then listMode 1 as a byte.
		List result = find(hql, new Object[] { true, (byte)1 });
		return result;
	}

	@Override
	public List<GroupRomfile> getUpdateList() {
		String hql = "from GroupRomfile where backup=? and listMode = ? order by addScheduleTime";
		List result = find(hql, new Object[] { false, (byte)1 });
		return result;
	}
	
	@Override
	public List<GroupRomfile> getBackupListExcept(Integer groupId) {
		String hql = "from GroupRomfile where isBackup=? and id != ? order by addScheduleTime";
		List result = find(hql, new Object[] { true, groupId });
		return result;
	}

	@Override
	public GroupRomfile getBackupFileByFileName(String fileName) {
		String hql = " from GroupRomfile g where g.backup=? and g.groupFileName = ?";
		List<GroupRomfile> result = find(" from GroupRomfile g where g.backup=? and g.groupFileName = ?", new Object[] {
				true, fileName });

		// Several rows can match the file name; only the first in result order is returned, and
		// null when none match.
		if (result == null || result.isEmpty()) {
			return null;
		} else {
			return result.get(0);
		}

	}

	@Override
	public List<GroupRomfile> getBackupListPaging(RomfileBean bean) {
		String hql = "from GroupRomfile where backup=? and listMode = ?" + orderByClause(bean);
		int pageSize = bean.getPagesize();
		int pageNumber = bean.getPagenumber();
		// Pages are 1-based: page 3 with size 20 starts at row 40.
		int firstRow = (pageNumber - 1) * pageSize;
		List result = getPaging(hql, new Object[] { true, (byte)1 }, firstRow, pageSize);
		return result;
	}

	@Override
	public int getBackupListAmount() {
		// Counts by loading the full unpaged list, which uses the same filters as
		// getBackupListPaging.
		return getBackupList().size();
	}

	@Override
	public int getUpdateListAmount() {
		return getUpdateList().size();
	}

	@Override
	public List<GroupRomfile> getUpdateListPaging(RomfileBean bean) {
		String hql = "from GroupRomfile where backup=? and listMode = ?" + orderByClause(bean);
		int pageSize = bean.getPagesize();
		int pageNumber = bean.getPagenumber();
		int firstRow = (pageNumber - 1) * pageSize;
		List result = getPaging(hql, new Object[] { false, (byte)1 }, firstRow, pageSize);

		return result;
	}

	@Override
	public List<GroupRomfile> getRelateScheduleList(Integer mapId) {
		String hql = "from GroupRomfile where listMode=? and mapId= ? ";
		// Returns both backup and update records for the map, since the backup flag is not
		// filtered.
		List result = find(hql, new Object[]{(byte)1,mapId});
		return result;
	}

	@Override
	public List<GroupRomfile> getRelateMapBackupScheduleListPaging(RomfileBean bean) {
		// Flushes pending changes in the current session so the query sees them.
		getSession().flush();
		String hql = "from GroupRomfile where backup=? and listMode = ? ";
		Object[] values = new Object[] { true, (byte)1 };
		if (bean.getMapId() != null) {
			hql += "and mapId=? ";
			// The array is replaced, not extended, so the values line up with the positional
			// parameters in query order.
			values = new Object[] { true, (byte)1 , bean.getMapId() };
		}
		hql += orderByClause(bean);
		// Guarded so the loop over values runs only when debug logging is on.
		if (logger.isDebugEnabled()) {
			logger.debug("hql:" + hql);
			for (int i = 0; i < values.length; i++) {
				logger.debug("value:" + values[i]);
			}
		}
		int pageSize = bean.getPagesize();
		int pageNumber = bean.getPagenumber();
		int firstRow = (pageNumber - 1) * pageSize;
		List result = getPaging(hql, values, firstRow, pageSize);

		return result;
	}

	@Override
	public List<GroupRomfile> getRelateMapUpdateScheduleListPaging(RomfileBean bean) {
		getSession().flush();
		String hql = "from GroupRomfile where backup=? and listMode = ? ";
		Object[] values = new Object[] { false, (byte)1 };
		if (bean.getMapId() != null) {
			hql += "and mapId=? ";
			values = new Object[] { false, (byte)1, bean.getMapId() };
		}

		hql += orderByClause(bean);
		int pageSize = bean.getPagesize();
		int pageNumber = bean.getPagenumber();
		int firstRow = (pageNumber - 1) * pageSize;
		List result = getPaging(hql, values, firstRow, pageSize);

		return result;
	}

	@Override
	public List<GroupRomfile> getRelateBackupScheduleList(Integer mapId) {
		String hql = "from GroupRomfile where listMode=? and backup = ?";
		// Without a map id, every backup record with listMode 1 is returned.
		Object[] values = new Object[] { (byte)1, true };
		if (mapId != null) {
			hql += "and mapId= ? ";
			values = new Object[] { (byte)1, true, mapId };
		}
		List result = find(hql, values);

		return result;
	}

	@Override
	public List<GroupRomfile> getRelateUpdateScheduleList(Integer mapId) {
		String hql = "from GroupRomfile where listMode=? and backup = ?";
		Object[] values = new Object[] { (byte)1, false };
		if (mapId != null) {
			hql += "and mapId= ? ";
			values = new Object[] { (byte)1, false, mapId };
		}
		List result = find(hql, values);

		return result;
	}

	@Override
	public List<GroupRomfile> getRelateListByGroupIds(final List<Integer> groupIds) {

		// Runs the Criteria query inside the template's session callback; the id list is final so
		// the anonymous class can capture it.
		return (List) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				Criteria criteria = session.createCriteria(GroupRomfile.class).add(Restrictions.in("id", groupIds));

				return criteria.list();
			}
		});

	}

	@Override
	public GroupRomfile getById(final Integer groupId) {
		return (GroupRomfile) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Flushes before the lookup; session.get returns null when no row has this id.
				session.flush();
				GroupRomfile groupRomfile = (GroupRomfile) session.get(GroupRomfile.class, groupId);

				return groupRomfile;
			}
		});

	}

	@Override
	public List<GroupRomfile> getAll() {
		String hql = "from GroupRomfile";
		// Empty parameter array because the query has no placeholders.
		List result = find(hql, new Object[] {});
		return result;
	}

	/**
	 * REQUIRES_NEW has Spring suspend any running transaction and run the save in its own, so it
	 * commits or rolls back apart from the caller; this applies only when the call goes through
	 * Spring's transactional proxy.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	@Override
	public void saveCommit(Object entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}

	@Override
	public List<GroupRomfile> getRelateMapAndDeviceBackupScheduleListPaging(RomfileBean bean) {
		getSession().flush();

		StringBuffer hql = new StringBuffer("from GroupRomfile g where g.backup=true and g.listMode=1 ");
		List<Object> parameters = new ArrayList<Object>();
		// Partial match: spaces become wildcards and both sides are upper-cased, so "core sw"
		// becomes "%CORE%SW%" and matches a display name such as "Core-Switch 2".
		if (bean.getDevName() != null && !bean.getDevName().equals("") && !bean.isFullMatch()) {
			String arg = bean.getDevName().replace(" ", "%").toUpperCase();
			// Keeps groups that have at least one Romfile whose device matches.
			hql.append("and g.id in (select r.groupRomfile from Romfile r where r.devId in (select d.id from Device d where upper(d.displayName) like ?)) ");
			parameters.add("%" + arg + "%");
		} else if (bean.getDevName() != null && !bean.getDevName().equals("") && bean.isFullMatch()) {
			hql.append("and g.id in (select r.groupRomfile from Romfile r where r.devId in (select d.id from Device d where d.displayName=?)) ");
			parameters.add(bean.getDevName());
		}

		if (bean.getMapId() != null) {
			// The map id is written into the query as a literal rather than a parameter, so
			// parameters holds at most the device argument.
			hql.append("and g.mapId=" + bean.getMapId());
		}

		hql.append(orderByClause(bean));
		if (logger.isDebugEnabled()) {
			logger.debug("hql:" + hql.toString());
		}
		int pageSize = bean.getPagesize();
		int pageNumber = bean.getPagenumber();
		int firstRow = (pageNumber - 1) * pageSize;
		// The parameter array is empty when no device filter applies.
		List result = getPaging(hql.toString(), parameters.toArray(), firstRow, pageSize);

		return result;
	}

	@Override
	public List<GroupRomfile> getRelateBackupScheduleList(Integer mapId, String devName, boolean isFullMatch) {
		// Unpaged counterpart of the backup device and map search, with the same filters and no
		// order-by clause.
		StringBuffer hql = new StringBuffer("from GroupRomfile g where g.backup=true and g.listMode=1 ");
		List<Object> parameters = new ArrayList<Object>();
		if (devName != null && !devName.equals("") && !isFullMatch) {
			String arg = devName.replace(" ", "%").toUpperCase();
			hql.append("and g.id in (select r.groupRomfile from Romfile r where r.devId in (select d.id from Device d where upper(d.displayName) like ?)) ");
			parameters.add("%" + arg + "%");
		} else if (devName != null && !devName.equals("") && isFullMatch) {
			hql.append("and g.id in (select r.groupRomfile from Romfile r where r.devId in (select d.id from Device d where d.displayName=?)) ");
			parameters.add(devName);
		}

		if (mapId != null) {
			hql.append("and g.mapId=" + mapId);
		}

		List result = find(hql.toString(), parameters.toArray());
		return result;
	}

	@Override
	public List<GroupRomfile> getRelateMapAndDeviceUpdateScheduleListPaging(RomfileBean bean) {
		getSession().flush();

		// Same filters and paging as the backup variant, with backup=false.
		StringBuffer hql = new StringBuffer("from GroupRomfile g where g.backup=false and g.listMode=1 ");
		List<Object> parameters = new ArrayList<Object>();
		if (bean.getDevName() != null && !bean.getDevName().equals("") && !bean.isFullMatch()) {
			String arg = bean.getDevName().replace(" ", "%").toUpperCase();
			hql.append("and g.id in (select r.groupRomfile from Romfile r where r.devId in (select d.id from Device d where upper(d.displayName) like ?)) ");
			parameters.add("%" + arg + "%");
		} else if (bean.getDevName() != null && !bean.getDevName().equals("") && bean.isFullMatch()) {
			hql.append("and g.id in (select r.groupRomfile from Romfile r where r.devId in (select d.id from Device d where d.displayName=?)) ");
			parameters.add(bean.getDevName());
		}

		if (bean.getMapId() != null) {
			hql.append("and g.mapId=" + bean.getMapId());
		}

		hql.append(orderByClause(bean));
		if (logger.isDebugEnabled()) {
			logger.debug("hql:" + hql.toString());
		}
		int pageSize = bean.getPagesize();
		int pageNumber = bean.getPagenumber();
		int firstRow = (pageNumber - 1) * pageSize;
		List result = getPaging(hql.toString(), parameters.toArray(), firstRow, pageSize);

		return result;
	}

	@Override
	public List<GroupRomfile> getRelateUpdateScheduleList(Integer mapId, String devName, boolean isFullMatch) {
		// Unpaged update counterpart, with the same filters and no order-by clause.
		StringBuffer hql = new StringBuffer("from GroupRomfile g where g.backup=false and g.listMode=1 ");
		List<Object> parameters = new ArrayList<Object>();
		if (devName != null && !devName.equals("") && !isFullMatch) {
			String arg = devName.replace(" ", "%").toUpperCase();
			hql.append("and g.id in (select r.groupRomfile from Romfile r where r.devId in (select d.id from Device d where upper(d.displayName) like ?)) ");
			parameters.add("%" + arg + "%");
		} else if (devName != null && !devName.equals("") && isFullMatch) {
			hql.append("and g.id in (select r.groupRomfile from Romfile r where r.devId in (select d.id from Device d where d.displayName=?)) ");
			parameters.add(devName);
		}

		if (mapId != null) {
			hql.append("and g.mapId=" + mapId);
		}

		List result = find(hql.toString(), parameters.toArray());
		return result;

	}

	

}
