/*
 * Watchdog that fires a MyTimerTask after the given seconds. A Timer cannot schedule again after
 * cancel, so start catches IllegalStateException and builds a fresh Timer. That is what lets
 * restart call stop and then start.
 */
package com.telvetor.midas.core.service.script;

import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyTimer  {
	private static final Logger logger = LoggerFactory.getLogger(MyTimer.class);

	private Timer timer = new Timer();
	private final int seconds;
	private NetTelnet telnet;
	
	public MyTimer(int seconds, NetTelnet n) {
		this.seconds = seconds;
		this.telnet = n;
	}

	public void start() {
		try {
			timer.schedule(new MyTimerTask(this.telnet, timer), seconds*1000);
		} catch (IllegalStateException e) {
			timer = new Timer();
			timer.schedule(new MyTimerTask(this.telnet, timer), seconds*1000);
		}
	}
	
	public void stop() {
		timer.cancel();
	}
	
	public void restart() {
		stop();
		
		start();
	}
}
