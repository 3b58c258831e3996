/*
 * Dispatches a sync item to the SyncAction bean registered for its function id, looking the bean
 * up by name through BeanService. Init copies the item, builds the bean name, runs the action's
 * Sync, and logs any failure instead of throwing, so one bad item does not stop the caller's loop.
 */
package com.telvetor.midas.core.task.syncdaemon;

import com.telvetor.midas.core.util.BeanService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncMgr {
	private static final Logger logger = LoggerFactory.getLogger(SyncMgr.class);
	private SyncItem syncitem;
	private SyncAction[] syncactionarray;
	private BeanService beanService;
	private VlanSyncAction vlanSyncActiontask;
	
	public void setBeanService(BeanService beanService){
		this.beanService = beanService;
	}
	public void setVlanSyncAction(VlanSyncAction vlanSyncActiontask){
		this.vlanSyncActiontask = vlanSyncActiontask;
	}
	
	public void Init(SyncItem objItem){
		try{
			logger.debug("******SyncMgr(), init************");
			// The copy leaves out priority, urgent and version, so the action always sees these as
			// 0.
			syncitem=new SyncItem();
			logger.debug("*******new6***********");
			syncitem.deviceId=objItem.deviceId;
			syncitem.FunctionId=objItem.FunctionId;
			syncitem.SyncDirection=objItem.SyncDirection;
			syncitem.extraInfo=objItem.extraInfo;
			String beanNameWithoutVersion = "2." + syncitem.FunctionId;
			// Example: function 70010 with version 3 gives "2.70010.3", while version 0 gives
			// "2.70010".
			String name = beanNameWithoutVersion +
					(objItem.getVersion() == 0 ? "" : "." + objItem.getVersion());
			logger.debug("******SyncMgr(), name************"+name);
			SyncAction synctask=(SyncAction) beanService.getBeanByName(name);
			// If no bean matches the versioned name, the unversioned name is tried; if neither
			// matches, the item is skipped without error.
			if(synctask==null){
				logger.debug("******SyncMgr(), beanNameWithoutVersion************"+beanNameWithoutVersion);
				synctask=(SyncAction) beanService.getBeanByName(beanNameWithoutVersion);
				logger.debug("******SyncMgr(), beanNameWithoutVersion,synctask************"+synctask);
			}
			logger.debug("******SyncMgr(), Sync************"+name);
			if(synctask!=null){
				logger.debug("******SyncMgr(),synctask != null************"+synctask);
				synctask.Sync(syncitem);
				logger.debug("******SyncMgr(),synctask != null,Sync************");
			}
			logger.debug("******SyncMgr(),Sync finish!!************");
		}catch(Exception e){
			logger.error("SyncMgr sync failed for " + name(objItem), e);
		}
	}
	private static String name(SyncItem item){
		return item == null ? "null item" : "device " + item.deviceId + ", function " + item.FunctionId;
	}
	public void Sync()
	{

	}
}
