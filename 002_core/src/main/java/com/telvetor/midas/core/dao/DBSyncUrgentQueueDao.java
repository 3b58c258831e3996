/*
 * Declares an urgent sync queue of DBSyncUrgentQueueItem on top of BaseDao. Besides insert, delete
 * and pop, it reads the last item's priority as an int, tests whether an equal request is already
 * queued, and clears items for one device or all of them.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.DBSyncUrgentQueue.DBSyncUrgentQueueItem;
import com.telvetor.midas.dao.BaseDao;

public interface DBSyncUrgentQueueDao extends BaseDao {

    /**
     * Implicitly static and final as an interface field, so it is a constant that needs no
     * instance.
     */
    public final String DAO_NAME = "DBSyncUrgentQueueDao";

    public void InsertDBSyncQueue(DBSyncUrgentQueueItem item);

    public void DelDBSyncQueue(DBSyncUrgentQueueItem item);

    public DBSyncUrgentQueueItem PopDBSyncQueueItem();

    public int getLastQueueItemPriority();

    public boolean isItemExist(DBSyncUrgentQueueItem requestData);

    public void delDBSyncQueuesByDevId(int deviceId);

    public void delAllDBSyncQueues();
}
