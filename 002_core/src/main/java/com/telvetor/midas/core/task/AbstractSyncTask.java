/*
 * Base for sync tasks that turn a ServerData request into a protocol message. process marks the
 * task In_process and keeps the ServerData in serverData for subclasses. It then asks
 * getDataForEncode for the payload built from the device id and sync item, passes that to send,
 * and returns null. As an Observer, the task can be registered on the PDUs it sends.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.core.pojo.ServerData;
import com.telvetor.midas.core.pojo.SyncItem;
import com.telvetor.midas.core.service.Service;

import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class AbstractSyncTask implements Task, Observer {

	private static final Logger logger = LoggerFactory
			.getLogger(AbstractSyncTask.class);

	public static enum Status {
		In_process, timeouted, finished, pending, error
	};

	protected Service service;

	protected SyncTaskService syncTaskService;

	protected Status status;
	protected ServerData serverData;

	protected AbstractSyncTask() {
		status = Status.pending;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public SyncTaskService getSyncTaskService() {
		return syncTaskService;
	}

	public void setSyncTaskService(SyncTaskService pi) {
		this.syncTaskService = pi;
	}

	public Object process(Object data) {
		status = Status.In_process;

		// Input must be a ServerData; anything else throws ClassCastException before anything is
		// sent.
		serverData = (ServerData) data;

		Object o = getDataForEncode(serverData.getDeviceId(),
				serverData.getSyncItem());
		logger.info("Create PDU and send it:" + o);
		send(o);

		return null;
	}

	protected abstract Object getDataForEncode(String id,
			SyncItem object);

	protected abstract void send(Object data);

}
