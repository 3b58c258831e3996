package com.telvetor.midas.core.service.script;

import java.util.Timer;

/**
 * Reads buffered telnet output into result once a second, starting at once, until stopped.
 */
public class ReadTimer {
	
	private final Timer timer = new Timer();
	private NetTelnet telnet;
	
	public ReadTimer(NetTelnet n) {
		this.telnet = n;
	}

	public void start() {
		timer.scheduleAtFixedRate(new ReadTimerTask(this.telnet, this.timer), 0, 1000);
	}
	
	public void stop() {
		timer.cancel();
	}
	
	public void reStart() {
		stop();
		
		start();
	}
}
