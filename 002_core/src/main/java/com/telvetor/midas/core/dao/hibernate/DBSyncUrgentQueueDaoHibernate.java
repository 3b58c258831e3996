/*
 * Keeps a priority-ordered queue of urgent sync items in the DBSyncUrgentQueueItem table.
 * Insertion reads the current highest priority through getLastQueueItemPriority, gives the new
 * item that value plus one and saves it. Priorities therefore rise in insertion order, and
 * PopDBSyncQueueItem, which returns the lowest priority, yields the oldest item.
 * PopDBSyncQueueItem only reads, so an item stays queued until DelDBSyncQueue,
 * delDBSyncQueuesByDevId or delAllDBSyncQueues removes it. After a successful save,
 * InsertDBSyncQueue calls notifyAll on this object, waking threads that wait on its monitor.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.pojo.DBSyncUrgentQueue.DBSyncUrgentQueueItem;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DBSyncUrgentQueueDaoHibernate extends BaseDaoImpl implements
		DBSyncUrgentQueueDao {
	private static final Logger logger = LoggerFactory
			.getLogger(DBSyncUrgentQueueDaoHibernate.class);
	/**
	 * Scratch value rewritten by every call to getLastQueueItemPriority; it carries nothing from
	 * one call to the next.
	 */
	private int LastQueueItempriority;
	private DBSyncUrgentQueueItem syncqueueitem;
	private DBSyncUrgentQueueItem syncqueueitem1;
	private DBSyncUrgentQueueItem syncqueueitem2;

	//puts the item after the current last priority and wakes up the waiting sync daemon
	public synchronized void InsertDBSyncQueue(DBSyncUrgentQueueItem syncitem) {
		try {
			LastQueueItempriority = 0;
			LastQueueItempriority = getLastQueueItemPriority();
			logger.debug("************getLastQueueItemPriority = "+ LastQueueItempriority);
			// Example: with stored priorities 3, 5 and 7 the last priority is 7 and the item gets
			// 8; an empty table gives 0, so the first item gets 1.
			syncitem.priority = LastQueueItempriority + 1;
			super.getHibernateTemplate().saveOrUpdate(syncitem);
			logger.debug(">>>>>>>>>>>>>>>>>      InsertDBSyncUrgentQueue    <<<<<<<<<<<<<< urgent= "
							+ syncitem.urgent);
			logger.debug("Sync Daemon wake up!");
			// Runs only if the save succeeded; notifyAll needs this object's monitor, which the
			// caller holds here because the method is synchronized.
			notifyAll();
		} catch (Exception e1) {
			// Failures are logged and swallowed, so the caller gets no sign that the item was not
			// queued and no waiter is woken.
			logger.error("Failed to insert urgent sync queue item", e1);
		}

	}

	public void DelDBSyncQueue(DBSyncUrgentQueueItem syncitem) {
		logger.debug("************DelDBSyncUrgentQueue***************"
				+ syncitem.deviceId + "---"
				+ syncitem.FunctionId + "---"
				+ syncitem.SyncDirection + "---"
				+ syncitem.extraInfo + "---" + syncitem.priority
				+ "--" + syncitem.urgent);
		super.getHibernateTemplate().delete(syncitem);
		logger.debug("************DelDBSyncUrgentQueue***************");
		
	}

	public DBSyncUrgentQueueItem PopDBSyncQueueItem() {
		// Ascending priority puts the oldest inserted item first; null is returned when the table
		// is empty.
		String hql_sel = " FROM DBSyncUrgentQueueItem queueitem order by queueitem.priority asc";
		List<DBSyncUrgentQueueItem> list = super.getHibernateTemplate().find(
				hql_sel);
		if (list.size() == 0) {

			return null;
		}
		syncqueueitem = new DBSyncUrgentQueueItem();
		syncqueueitem = list.get(0);
		return syncqueueitem;

	}
	public int getLastQueueItemPriority() {
		// Descending order puts the highest priority first, and InsertDBSyncQueue adds one to it.
		String hql_sel = " FROM DBSyncUrgentQueueItem queueitem order by queueitem.priority desc";
		List<DBSyncUrgentQueueItem> list = super.getHibernateTemplate().find(
				hql_sel);
		if (list.size() == 0) {
			
			logger.debug(">>>>>>>>>>>>>getLastQueueItemPriority list.get(0)==NULL <<<<<<<<<<<<<<");
			LastQueueItempriority = 0;
		} else {
			syncqueueitem = list.get(0);
			LastQueueItempriority = syncqueueitem.priority;
			logger.debug(">>>>>>>>>>>>>getLastQueueItemPriority<<<<<<<<<<<<<<"
					+ LastQueueItempriority);
		}
		return LastQueueItempriority;
	}

	protected void init() {
		try {
			logger.debug("************DBSyncUrgentQueue init******");
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isItemExist(DBSyncUrgentQueueItem item) {
		List result = null;
		boolean isExist = false;
		// Any row matching device, function and version counts as existing, whatever its priority
		// or urgent flag.
		String hql = "from DBSyncUrgentQueueItem where deviceid = ? and FunctionId = ? and version = ?";
        result = this.find(hql,new Object[]{item.getDeviceId(),item.getFunctionId(), item.getVersion()});
        if(result != null && !result.isEmpty())
        	isExist = true;
		return isExist;
	}

	public void delDBSyncQueuesByDevId(int devId) {
		// Nothing is deleted when the device has no queued items.
		String hql_sel = " FROM DBSyncUrgentQueueItem where deviceid =" + devId;
		List<DBSyncUrgentQueueItem> itemlist = super.getHibernateTemplate().find(hql_sel);
		logger.debug("delete from DBSyncUrgentQueueItem where deviceId=" + devId);
	    for(DBSyncUrgentQueueItem item:itemlist){
	    	super.getHibernateTemplate().delete(item);
	    }
		
	}

	public void delAllDBSyncQueues() {
		super.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Native SQL that empties the whole table in one statement, instead of loading and
				// deleting entities one by one as the other delete methods do.
				String sql = "TRUNCATE TABLE dbsyncurgentqueueitem";
				Query query = session.createSQLQuery(sql);
				return query.executeUpdate();
			}
		});
	}
}
