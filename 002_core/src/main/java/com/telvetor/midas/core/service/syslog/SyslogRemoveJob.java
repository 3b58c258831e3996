/*
 * Scheduled entry point that applies the configured store-days retention through SyslogManager.
 */
package com.telvetor.midas.core.service.syslog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogRemoveJob {

	private static final Logger log = LoggerFactory.getLogger(SyslogRemoveJob.class);
	
	private SyslogManager manager;

	public void setManager(SyslogManager manager) {
		this.manager = manager;
	}
	
	public void run() {
		manager.removeLogsByStoreDay();
	}
	
}
