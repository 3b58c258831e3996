/*
 * Flushes SystemEvent.storeEvents from a self-owned Timer, first after 30 s and then every 10 s.
 * destory cancels both the task and the timer.
 */
package com.telvetor.midas.core.service.event;

import java.util.Timer;
import java.util.TimerTask;

public class SystemEventThread extends TimerTask {

	private SystemEvent sysEvent;

	private Timer timer = new Timer();

	public void setSysEvent(SystemEvent sysEvent) {
		this.sysEvent = sysEvent;
	}

	public SystemEventThread() {
		timer.schedule(this, 30000L, getDelayTime());
	}

	@Override
	public void run() {
		sysEvent.storeEvents();
	}

	public void destory() {
		cancel();
		timer.cancel();
	}

	public long getDelayTime() {
		return 10000L;
	}

}
