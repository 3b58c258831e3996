/*
 * Counts events delivered by a syslog4j server and writes a debug line on every 100th event; it
 * does nothing else with the event.
 */
package com.telvetor.midas.core.service.syslog;

import org.productivity.java.syslog4j.server.SyslogServerEventHandlerIF;
import org.productivity.java.syslog4j.server.SyslogServerEventIF;
import org.productivity.java.syslog4j.server.SyslogServerIF;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogEventHandler implements SyslogServerEventHandlerIF{
	
	private static final Logger log = LoggerFactory.getLogger(SyslogEventHandler.class);
	
	/**
	 * The counter is static, so it runs across all handler instances; for example, the 200th event
	 * logs "log received: 200".
	 */
	private static long count = 0;
	private SyslogManager manager;

	public void setManager(SyslogManager manager) {
		this.manager = manager;
	}

	@Override
	public void event(SyslogServerIF syslogServer, SyslogServerEventIF event) {
		count++;
		if(count % 100 == 0)
			log.debug("log received: " + count);
	}

}
