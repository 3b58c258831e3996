/*
 * Keeps sync items in memory in a HashMap, as one list per string key in the order the items were
 * added. addSyncItem appends to a key's list, getSyncItemWithPriority reads it by index, and
 * removeSyncItem deletes by equality. init places one item under a fixed key.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.core.pojo.SyncItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class SyncItemServiceImpl implements SyncItemService {

	private static final Logger logger = Logger.getLogger(SyncItemServiceImpl.class);
	/**
	 * A key's list is created on the first add for that key. The entry stays in the map even after
	 * its list becomes empty.
	 */
	private Map<String, List<SyncItem>> syncItemMap = new HashMap<String, List<SyncItem>>();
	
	protected void init(){
		logger.info("***********Init sync task***********");
		List<SyncItem> items = new ArrayList<SyncItem>();
		SyncItem item = new SyncItem(30001, 0x65, null);
		items.add(item);
		syncItemMap.put("0019CB72736E", items);
	}
	
	@Override
	public void addSyncItem(String keyName, SyncItem syncItem) {
		logger.info("*******Add sync item:" + syncItem);
		List<SyncItem> items = syncItemMap.get(keyName);
		if(items == null){
			items = new ArrayList<SyncItem>();
			syncItemMap.put(keyName, items);
		}
		items.add(syncItem);
		logger.info("*******Sync item size:" + items.size());
	}

	@Override
	public SyncItem getSyncItemWithPriority(String keyName, int priority) {
		List<SyncItem> items = syncItemMap.get(keyName);
		if(CollectionUtils.isEmpty(items)){
			logger.info("No sync item available.");
			return null;
		}
		// The priority argument is used as a list index, so 0 is the oldest item still stored. An
		// index at or beyond the list size throws IndexOutOfBoundsException.
		return syncItemMap.get(keyName).get(priority);
	}

	@Override
	public void removeSyncItem(String keyName, SyncItem syncItem) {
		List<SyncItem> items = syncItemMap.get(keyName);
		// The key must already have a list, since the list is used without a null check. remove
		// deletes the first element equal to syncItem according to its equals method.
		items.remove(syncItem);
		logger.info("******Sync item size after remove:" + items.size());
	}

	@Override
	public void updatePriority(SyncItem syncItem, int priority) {
	}

	@Override
	public List<SyncItem> getAllSyncItems(String keyName) {
		// Returns the map's own list, so a caller that changes it changes the store. Returns null
		// when nothing was ever added for the key.
		return syncItemMap.get(keyName);
	}

}
