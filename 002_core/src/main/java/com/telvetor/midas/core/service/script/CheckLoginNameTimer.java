/*
 * Runs a single CheckLoginNameTimerTask after the given number of seconds, unless stop cancels the
 * Timer first.
 */
package com.telvetor.midas.core.service.script;

import java.util.Timer;

public class CheckLoginNameTimer  {
	
	private final Timer timer = new Timer();
	private final int seconds;
	private NetTelnet telnet;
	
	public CheckLoginNameTimer(int seconds, NetTelnet n) {
		this.seconds = seconds;
		this.telnet = n;
	}

	public void start() {
		timer.schedule(new CheckLoginNameTimerTask(this.telnet, this.timer), seconds*1000);
	}
	
	public void stop() {
		timer.cancel();
	}
	
}
