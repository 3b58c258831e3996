/*
 * Declares a sync queue of DBSyncQueueItem on top of BaseDao: insert an item, delete an item, and
 * pop the next one.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.DBSyncQueue.DBSyncQueueItem;
import com.telvetor.midas.dao.BaseDao;

public interface DBSyncQueueDao extends BaseDao {

    /**
     * Interface fields are implicitly static and final, so this name is a constant readable
     * without any instance.
     */
    public final String DAO_NAME = "DBSyncQueueDao";

    public void InsertDBSyncQueue(DBSyncQueueItem item);

    public void DelDBSyncQueue(DBSyncQueueItem item);

    public DBSyncQueueItem PopDBSyncQueueItem();
}
