/*
 * Contract for a store of sync items kept under a string key, where items are added, removed,
 * fetched by position and listed per key.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.core.pojo.SyncItem;

import java.util.List;

public interface SyncItemService {

	void addSyncItem(String keyName, SyncItem syncItem);
		
	void updatePriority(SyncItem syncItem, int priority);	
	
	void removeSyncItem(String keyName, SyncItem syncItem);
	
	//get syncItem by key and priority
	SyncItem getSyncItemWithPriority(String keyName, int priority);
	
	List<SyncItem> getAllSyncItems(String keyName);
	
}
