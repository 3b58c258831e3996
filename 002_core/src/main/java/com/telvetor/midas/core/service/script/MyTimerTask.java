/*
 * One-shot timeout job. It marks the session's doCommandSuccess false and, if the Telnet client is
 * still connected, writes back the prompt tag recorded at login. It then cancels its own timer.
 */
package com.telvetor.midas.core.service.script;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyTimerTask extends TimerTask{
		private static final Logger logger = LoggerFactory.getLogger(MyTimerTask.class);

	private NetTelnet telnet;
	private Timer timer;
	
	MyTimerTask(NetTelnet n, Timer timer) {
		this.telnet = n;
		this.timer = timer;
	}
	
	public void run() { 
		logger.debug("tag is " + telnet.getTag());
	    logger.debug("Time's up!");  
	    telnet.setDoCommandSuccess(false);
	    if (telnet.getTelnet().isConnected()) {
	    	try {
				telnet.write(telnet.getTag());
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    this.timer.cancel(); //Terminate the timer thread
	} 

}
