/*
 * Contract for running sync tasks for a device and handling replies; SYNC_TASK is the prefix of
 * the task bean names.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.core.pojo.ServerData;
import com.telvetor.midas.core.pojo.SyncItem;

public interface SyncTaskService {
	
	byte SYNC_TASK = 2;
	
	ServerData request(String apKey, SyncItem syncItem);
	
	ServerData requestAll(String apKey);
	
	void response(ServerData serverData);

}
