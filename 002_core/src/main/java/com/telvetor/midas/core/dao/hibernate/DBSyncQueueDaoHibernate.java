/*
 * Keeps a database-backed queue of DBSyncQueueItem rows ordered by integer priority. Each insert
 * takes one more than the current highest priority, so priority follows insertion order. Each
 * insert also calls notify on this object to wake a thread waiting on its monitor. Popping returns
 * the lowest-priority row without deleting it; removal is a separate DelDBSyncQueue call.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.DBSyncQueueDao;
import com.telvetor.midas.core.pojo.DBSyncQueue.DBSyncQueueItem;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBSyncQueueDaoHibernate extends BaseDaoImpl implements DBSyncQueueDao {

    private static final Logger logger = LoggerFactory.getLogger(DBSyncQueueDaoHibernate.class);
    /**
     * Holds the result of the last getLastQueueItemPriority call and is overwritten on each
     * insert.
     */
    private int LastQueueItempriority;//highest priority last read from the queue
    public DBSyncQueueItem syncqueueitem;
    public DBSyncQueueItem syncqueueitem1;
    public DBSyncQueueItem item1, item2, item3, item4;

    /**
     * Synchronized, because notify requires holding this object's monitor. It also stops two
     * inserts through this instance from reading the same highest priority. With rows at
     * priorities 3 and 7 the new item gets 8; on an empty queue it gets 1. Any failure is logged
     * and rethrown as a RuntimeException.
     */
    public synchronized void InsertDBSyncQueue(DBSyncQueueItem syncitem) {
        try {
            this.LastQueueItempriority = 0;
            this.LastQueueItempriority = getLastQueueItemPriority();
            logger.debug("************getLastQueueItemPriority = " + this.LastQueueItempriority);
            syncitem.priority = this.LastQueueItempriority + 1;
            super.getHibernateTemplate().saveOrUpdate(syncitem);
            logger.debug(">>>>>>>>>>>>>>>>>      InsertDBSyncQueue    <<<<<<<<<<<<<<");
            logger.debug("Sync Daemon wake up!");
            this.notify();
        } catch (Exception e) {
            logger.error("InsertDBSyncQueue failed", e);
            throw new RuntimeException(e);
        }
    }

    public void DelDBSyncQueue(DBSyncQueueItem syncitem) {
        super.getHibernateTemplate().delete(syncitem);
        logger.debug("************DelDBSyncQueue***************" + syncitem.deviceId);
    }

    protected void init() {
    }

    /**
     * Loads all rows in descending priority and reads the first; an empty queue yields 0. The top
     * row is also kept in syncqueueitem.
     */
    public int getLastQueueItemPriority() {
        List<DBSyncQueueItem> list = null;
        list = super.getHibernateTemplate().find(" FROM DBSyncQueueItem queueitem order by queueitem.priority desc");
        logger.debug(">>>>>>DBSyncQueueItem>>>>>>>getLastQueueItemPriority<<<<<<<<<<<<<<" + list);
        if (list.size() == 0) {
            logger.debug(">>>>>>>>>>>>>getLastQueueItemPriority list.get(0)==NULL <<<<<<<<<<<<<<");
            LastQueueItempriority = 0;
        } else {
            syncqueueitem = list.get(0);
            LastQueueItempriority = syncqueueitem.priority;
            logger.debug(">>>>>>>>>>>>>getLastQueueItemPriority<<<<<<<<<<<<<<" + LastQueueItempriority);
        }
        return LastQueueItempriority;
    }

    /**
     * Returns the lowest-priority row, which under the insert numbering is the earliest inserted,
     * or null when the queue is empty. The row remains in the table.
     */
    public DBSyncQueueItem PopDBSyncQueueItem() {
        List<DBSyncQueueItem> list = null;
        list = super.getHibernateTemplate().find(" FROM DBSyncQueueItem queueitem order by queueitem.priority asc");
        if (list.size() == 0) {
            return null;
        } else {
            syncqueueitem = list.get(0);
            logger.debug(">>>>>>>>>>>>>\r\n PopDBSyncQueueItem\r\n<<<<<<<<<<<<<<" + syncqueueitem.deviceId + "--" + syncqueueitem.FunctionId + "---" + syncqueueitem.urgent);
            return syncqueueitem;
        }
    }
}
