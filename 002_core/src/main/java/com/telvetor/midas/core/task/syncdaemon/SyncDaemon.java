/*
 * Runs a background thread that drains two database sync queues without end, checking the urgent
 * queue first on every pass and the normal one only when the urgent one is empty. Each popped
 * entry is copied into a SyncItem, handed to SyncMgr.Init, and then deleted. When both queues are
 * empty, or a step throws, the thread sleeps ten seconds before polling again. Both DAOs and the
 * SyncMgr must be set before init starts the thread, because run uses them without null checks.
 */
package com.telvetor.midas.core.task.syncdaemon;

import com.telvetor.midas.core.dao.DBSyncQueueDao;
import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.pojo.DBSyncQueue.DBSyncQueueItem;
import com.telvetor.midas.core.pojo.DBSyncUrgentQueue.DBSyncUrgentQueueItem;
import com.telvetor.midas.core.pojo.devicemgmt.Device;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncDaemon extends Thread{
	private static final Logger logger = LoggerFactory.getLogger(SyncDaemon.class);
	private SyncMgr syncmgrtask;
	private DBSyncQueueDao syncQueuedao;
	private DBSyncUrgentQueueDao urgentSyncQueuedao;
	private DBSyncUrgentQueueItem item;
	private DBSyncQueueItem normalItem;

	private SyncItem syncitem;

	protected void init(){
		try{
			logger.info("Init SyncDaemon...");
			// Starting a thread a second time throws IllegalThreadStateException; here that error
			// is only logged.
			this.start();
		}catch(Exception e) {
			logger.error("Error in initializing SyncDaemon. " + e.getMessage());
		}
	}

	public void setSyncQueuedao(DBSyncQueueDao syncQueuedao) {
		this.syncQueuedao = syncQueuedao;
	}
	public DBSyncQueueDao getSyncQueuedao() {
		return syncQueuedao;
	}

	public void setUrgentSyncQueuedao(DBSyncUrgentQueueDao urgentSyncQueuedao) {
		this.urgentSyncQueuedao = urgentSyncQueuedao;
	}
	public DBSyncUrgentQueueDao getUrgentSyncQueuedao() {
		return urgentSyncQueuedao;
	}

	public void setSyncmgrtask(SyncMgr syncmgrtask) {
		this.syncmgrtask=syncmgrtask;
	}
	public SyncMgr getSyncmgrtask(){
		return syncmgrtask;
	}

	public void run() {
		if(logger.isDebugEnabled())
			logger.debug("SyncDaemon started ...");
		while(true){
			try{
			//	check if there is any thing need to do elsewhere
			if(urgentSyncQueuedao.PopDBSyncQueueItem()!=null){
				logger.debug("*******dao.PopDBSyncQueueItem()!=null***********");
				item=urgentSyncQueuedao.PopDBSyncQueueItem();
				Device device=urgentSyncQueuedao.findById(Device.class, item.deviceId);
				logger.debug("******PopDBSyncUrgentQueueItem************"+item.deviceId+"---"+ item.extraInfo);
				syncitem=new SyncItem();
				syncitem.deviceId = item.deviceId;
				syncitem.FunctionId = item.FunctionId;
				syncitem.SyncDirection = item.SyncDirection;
				syncitem.extraInfo = item.extraInfo;
				// Only the urgent path copies the version, which SyncMgr uses to pick a versioned
				// action bean; normal items reach it with version 0.
				syncitem.setVersion(item.getVersion());
				syncmgrtask.Init(syncitem);
				// The entry is looked up again by id after the sync has run, and it is deleted
				// only if it still exists.
				DBSyncUrgentQueueItem oldItem = urgentSyncQueuedao.findById(DBSyncUrgentQueueItem.class, item.getId()); 
				if(oldItem == null){
					logger.debug("item "+ item.getId() + " is null, should not delete it again");
				}else{
					logger.debug("item "+ item.getId() + " is not null, delete it");
					urgentSyncQueuedao.DelDBSyncQueue(item);
				}
			}else if(syncQueuedao.PopDBSyncQueueItem()!=null){
				normalItem=syncQueuedao.PopDBSyncQueueItem();
				Device device=syncQueuedao.findById(Device.class, normalItem.deviceId);
				logger.debug("******PopDBSyncQueueItem dao1************"+normalItem.deviceId+"---"+
						normalItem.extraInfo);
				syncitem=new SyncItem();
				syncitem.deviceId= normalItem.deviceId;
				syncitem.FunctionId = normalItem.FunctionId;
				syncitem.SyncDirection = normalItem.SyncDirection;
				syncitem.extraInfo = normalItem.extraInfo;
				syncmgrtask.Init(syncitem);
				syncQueuedao.DelDBSyncQueue(normalItem);
				logger.debug("******DelDBSyncQueue dao1************");
			}else{
				//	nothing need to do, take a break 
				logger.debug("pop db sync queue item null");
				SyncDaemonSleep();
			}
			}catch(Exception e){
				logger.error("Error in SyncDaemon loop. " + e.getMessage(), e);
				// Sleeping after an error keeps an entry that fails every time from spinning the
				// loop without pause.
				SyncDaemonSleep();
			}
		}
	}

	private synchronized void SyncDaemonSleep() {
		try {
			this.sleep(10000);
		} catch (InterruptedException e) {
		}
	}
}
