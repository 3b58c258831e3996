package com.telvetor.midas.core.service.message;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class's main purpose is to cooperate with class {@link com.telvetor.midas.core.service.message.MessageCenterMonitor}
 * to manage MessageQueue data in HashMap.
 */

public class MessageQueueManager {
	
	/**
	 * Set logger instance is the current class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MessageQueueManager.class);
	
	/**
	 * Message queues keyed by user id.
	 */
	private Map<String, List<CurrentMessage>> monitor_table = new HashMap<String, List<CurrentMessage>>();

	/**
	 * This is to create customized MessageQueue into HashMap, which is to be defined as List of 
	 * CurrentMessage, which stores user's current messages belong to specific uId.
	 * @param uId
	 * @return false if a queue for uId already exists
	 */
	
	public boolean createMessageQueue(String uId) {
		// HashMap and LinkedList are unsynchronized; callers must hold a lock, as
		// MessageCenterMonitor does. An existing queue is never replaced, so its pending messages
		// survive.
		if(monitor_table.containsKey(uId)) {
			logger.warn("Message Queue belong current user is existed: " + uId);
			 
			return false;
		}
		
		logger.debug("create monitor table for : " + uId);
		
		// Messages are appended at the tail and read back in posting order.
		monitor_table.put(uId, new LinkedList<CurrentMessage>());
		
		return true;
	}
	
	/**
	 * This will get specific MessageQueue from HashMap, which is to be defined as List of CurrentMessage.
	 * @param uId
	 * @return List of CurrentMessage object, or null if none exists
	 */
	
	public List<CurrentMessage> getMessageQueue(String uId) {
		// Returns the stored list itself, so a caller's adds and clears change the queue.
		return monitor_table.get(uId);
	}
	
	/**
	 * This will get all MessageQueues from HashMap, which are to be defined as List of CurrentMessage.
	 * @return Collection of the Lists of CurrentMessage objects
	 */
	
	public Collection<List<CurrentMessage>> getMessageQueueList() {
		// A live view of the map values; it follows later creates and removes.
		return monitor_table.values();
	}
	
	/**
	 * This is to remove specific MessageQueue from HashMap, which is to be defined as List of CurrentMessage.
	 * @param uId
	 */
	
	public void removeMessageQueue(String uId) {
		// Pending messages go with the queue; an unknown uId changes nothing.
		monitor_table.remove(uId);
	}
	
	/**
	 * This will return a Set of monitor table uId key.
	 */
	
	public Set<String> getMessageQueueUsers() {
		// Live key view: creating or removing a queue while iterating it can throw
		// ConcurrentModificationException.
		Set<String> set = monitor_table.keySet();
		
		return set;
	}
}
