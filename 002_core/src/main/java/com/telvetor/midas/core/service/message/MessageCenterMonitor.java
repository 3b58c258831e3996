package com.telvetor.midas.core.service.message;

import com.telvetor.midas.core.dao.AccountDao;
import com.telvetor.midas.core.pojo.uam.Account;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for managing message queues, looking up Accounts,
 * and pushing messages into specific message queues.
 */

public class MessageCenterMonitor {
	
	/**
	 * Set logger instance is the current class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MessageCenterMonitor.class);

	/**
	 * MessageQueueManager instance will be responsible for creating MessageQueue's, getting 
	 * specific MessageQueue, and removing MessageQueue from current HashMap.
	 */
	private MessageQueueManager msgQueueMgr = new MessageQueueManager();

	/**
	 * This AccountDao instance is used to look up the Account of each monitoring user.
	 */
	private AccountDao dao;

	public AccountDao getDao() {
		return dao;
	}

	public void setDao(AccountDao dao) {
		this.dao = dao;
	}
	
	/**
	 * Create the message queue for the given user.
	 * @param uId
	 * @return false if the queue already exists
	 */
	
	public synchronized boolean turnOn(String uId) {	
		logger.debug("MessageCenterMonitor turnon...");

		// msgQueueMgr has no locking of its own; every access to it goes through a synchronized
		// method of this class. A second turnOn for the same user keeps the existing queue and its
		// unread messages.
		if (!msgQueueMgr.createMessageQueue(uId)) {
			logger.warn("Message queue belong to current user can not been initalized, may it already been initalized: " + uId);
			return false;
		}

		return true;
	}

	/**
	 * Remove the message queue of the given user.
	 * @param uId
	 */
	
	public synchronized void turnOff(String uId) {
		logger.debug("Remove message queue for " + uId);
		
		// Unread messages of that user are dropped; an unknown uId is a no-op.
		msgQueueMgr.removeMessageQueue(uId);
	}
	
	/**
	 * This postMessage method is used for a single user.
	 * @param uId
	 * @param msg
	 */
	
	public synchronized void postMessage(String uId,CurrentMessage msg) {
		if(msg == null) {
			return;
		}
		
		/*
		 * check the user who want to monitor specific user's message queue
		 * whether it exist or not.
		 */
		List<CurrentMessage> msgList = msgQueueMgr.getMessageQueue(uId);

		// Messages for a user without a queue are dropped, not kept for a later turnOn.
		if(msgList == null) {
			logger.warn("Message queue belong current user has not been initalized: " + uId);
			return;
		}
		
		msgList.add(msg);
	}

	/**
	 * This postMessage method is used for a single user.
	 * @param uId
	 * @param toAddList
	 */
	
	public synchronized void postMessage(String uId, List<CurrentMessage> toAddList) {
		if(toAddList == null || toAddList.isEmpty()) {
			return;
		}
		
		/*
		 * check the user who want to monitor specific user's message queue
		 * whether it exist or not.
		 */
		List<CurrentMessage> msgList = msgQueueMgr.getMessageQueue(uId);

		if(msgList == null) {
			logger.warn("Message queue belong current user has not been initalized: " + uId);
			return;
		}
		
		msgList.addAll(toAddList);
	}
	
	/**
	 * This postMessage method is for multiple users: framework messages go to every queue,
	 * other messages only to the queues of super users.
	 * @param msg
	 */
	
	public synchronized void postMessage(CurrentMessage msg) {
		if(msg == null) {
			return;
		}
		
		// Framework logs reach every queue whatever the account; everything else, alarms included,
		// reaches only super users. The same instance is shared by all receiving queues.
		if (msg.isFramework()) {
			Iterator<List<CurrentMessage>> iter = msgQueueMgr.getMessageQueueList().iterator();
			
			while(iter.hasNext()) {
				iter.next().add(msg); 
			}
		}
		else {
			Set<String> users = msgQueueMgr.getMessageQueueUsers();
			
			for(String user : users) {
				// dao must be set before this branch runs. One lookup per open queue on each call,
				// done while the lock is held; users without an Account are skipped.
				Account account = dao.getAccountByName(user);
			
				if (account != null && account.isSuper()) {
					// Never null here: user comes from the key set and the lock keeps the queue
					// from being removed meanwhile. Adding to a queue does not change the map, so
					// the key-set loop is not disturbed.
					msgQueueMgr.getMessageQueue(user).add(msg);
				}
			}
		}
	}

	/**
	 * This postMessage method is for multiple users, adding the messages to every queue.
	 * @param toAddList
	 */
	
	public synchronized void postMessage(List<CurrentMessage> toAddList) {
		if(toAddList == null || toAddList.isEmpty()) {
			return;
		}

		// Unlike the single-message version, every queue gets all messages, with no framework or
		// super-user check.
		Iterator<List<CurrentMessage>> iter = msgQueueMgr.getMessageQueueList().iterator();
		
		while(iter.hasNext()) {
			iter.next().addAll(toAddList); 
		}
	}

	/**
	 * This method is responsible for fetching/getting message from the source which is MessageQueue.
	 * @param uid
	 */
	
	public synchronized List<String> getMessage(String uid) {
		logger.debug("MessageCenterMonitor : getMessage");
		
		// An unknown uid yields an empty list, not null.
		return fetchMessage(msgQueueMgr.getMessageQueue(uid));
	}
	
	/**
	 * After messages are fetched from the first list which is MessageQueue into second list, the MessageQueue
	 * should be cleared in order to avoid, to receive the same messages that had been received.
	 **/
	
	private List<String> fetchMessage(List<CurrentMessage> list) {
		List<String> msgList = new ArrayList<String>();

		if(list == null || list.isEmpty()) {
			logger.debug("There is no message in message queue");
			
			return msgList;
		}

		for (CurrentMessage msg : list) {
			// Each row gets two trailing newlines: "<tr>...</tr>" becomes "<tr>...</tr>\n\n".
			msgList.add(new StringBuilder().append(msg.toString()).append("\n").append("\n").toString());
		}

		// Clearing after the copy, under the same lock, means each message is returned once and
		// none posted in between is lost. The emptied queue stays registered.
		list.clear();
		
		return msgList;
	}
}
