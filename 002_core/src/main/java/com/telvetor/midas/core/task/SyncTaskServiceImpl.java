/*
 * Runs sync tasks for a device. Each task is found through the BeanService under a name built from
 * SYNC_TASK, the item's function id and, when it is not zero, the item's version. request stores
 * the item under the device id in the SyncItemService and then processes it, while requestAll
 * processes every item stored for the device. response removes the item at position 0 of the
 * device's list, so replies are matched in the order the requests were stored. Both collaborators
 * are set through setters and must be set before any call.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.core.pojo.ServerData;
import com.telvetor.midas.core.pojo.SyncItem;
import com.telvetor.midas.core.util.BeanService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncTaskServiceImpl implements SyncTaskService {

	private static final Logger logger = LoggerFactory.getLogger(SyncTaskServiceImpl.class);
	private SyncItemService siService;
	private BeanService beanService;
	
	@Override
	public ServerData request(String deviceId, SyncItem syncItem) {
		ServerData response = null;
		// The item is queued only after the bean lookup succeeds, so nothing is queued when no task
		// is found and null is returned.
		int taskId = syncItem.getFunctionId();
		int version = syncItem.getVersion();
		// Function id 7 with version 0 gives "2.7"; with version 3 it gives "2.7.3".
		String fullTaskId = SYNC_TASK + "." + taskId + (version == 0 ? "" : "." + version);
		Task task = (Task)beanService.getBeanByName(fullTaskId);
		if(task == null){
			logger.error("Fail to get SyncTask for :" + fullTaskId);
			return response;
		}
		siService.addSyncItem(deviceId, syncItem);
		response = new ServerData(deviceId, syncItem);
		response = (ServerData)task.process(response);
		return response;
	}

	@Override
	public ServerData requestAll(String deviceId) {
		ServerData response = null;
		//Get all sync items
		List<SyncItem> syncItems = siService.getAllSyncItems(deviceId);
		if(!CollectionUtils.isEmpty(syncItems)){
			for(SyncItem item : syncItems){
				int taskId = item.getFunctionId();
				int version = item.getVersion();
				String fullTaskId = SYNC_TASK + "." + taskId + (version == 0 ? "" : "." + version);
				Task task = (Task)beanService.getBeanByName(fullTaskId);
				if(task == null){
					logger.error("Fail to get SyncTask for :" + fullTaskId);
					continue;
				}
				response = new ServerData(deviceId, item);
				// The task's result is not kept here, unlike in request.
				task.process(response);
			}
		}
		return null;
	}
	
	@Override
	public void response(ServerData response) {
		String deviceKey = response.getDeviceId();
		// Index 0 picks the oldest stored item for the device, and that is the item removed.
		SyncItem syncItem = siService.getSyncItemWithPriority(deviceKey, 0);
		siService.removeSyncItem(deviceKey, syncItem);
	}

	/**
	 * @param siService the siService to set
	 */
	public void setSiService(SyncItemService siService) {
		this.siService = siService;
	}

	/**
	 * @param beanService the beanService to set
	 */
	public void setBeanService(BeanService beanService) {
		this.beanService = beanService;
	}

}
