/*
 * Each tick calls convertInputStreamToString on the session, appending any arrived output to its
 * shared result. The task never cancels itself; ReadTimer.stop ends it.
 */
package com.telvetor.midas.core.service.script;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadTimerTask extends TimerTask{
	private static final Logger logger = LoggerFactory.getLogger(ReadTimerTask.class);

	private NetTelnet telnet;
	
	private Timer timer;
	
	ReadTimerTask(NetTelnet n, Timer timer) {
		this.telnet = n;
		this.timer = timer;
	}
	
	public void run() { 
		logger.debug(".......Reading.............");
		telnet.convertInputStreamToString();
	} 
}
