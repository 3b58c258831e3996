/*
 * Polls a Telnet session every second, starting immediately; each tick drains arrived input into
 * the session's result through ReadTimerTask. stop discards the Timer so start can build a new
 * one.
 */
package com.telvetor.midas.core.service.script;

import java.util.Timer;

public class ReadTimer {
	
	private Timer timer = new Timer();
	private NetTelnet telnet;
	
	public ReadTimer(NetTelnet n) {
		this.telnet = n;
	}

	public void start() {
		if (timer == null) {
			timer = new Timer();
		}
		timer.scheduleAtFixedRate(new ReadTimerTask(this.telnet, this.timer), 0, 1000);
	}
	
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public void reStart() {
		stop();
		
		start();
	}
}
