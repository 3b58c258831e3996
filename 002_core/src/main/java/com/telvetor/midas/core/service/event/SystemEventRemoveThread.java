/*
 * Purges stored alarms from a self-owned Timer that the constructor starts: the first run comes
 * after 120 s, then one run every 24 hours. Each run reads "store.log.days" from sysinfo and
 * passes it to removeAlarmsByTime, so both setters must be called before the first run.
 */
package com.telvetor.midas.core.service.event;

import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.service.fault.AlarmManage;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemEventRemoveThread extends TimerTask {

	private static final Logger logger = LoggerFactory.getLogger(SystemEventRemoveThread.class);

	private AlarmManage manager;

	private SystemInfo sysinfo;

	private Timer timer = new Timer();

	public void setManager(AlarmManage manager) {
		this.manager = manager;
	}

	public void setSysinfo(SystemInfo sysinfo) {
		this.sysinfo = sysinfo;
	}

	public SystemEventRemoveThread() {
		timer.schedule(this, 120000L, getDelayTime());
	}

	@Override
	public void run() {
		logger.debug("Begin to remove alarms...");
		// A missing or non-numeric value throws here, and an uncaught exception ends the Timer's
		// thread.
		int days = Integer.valueOf(sysinfo.getSystemInfo("store.log.days"));
		manager.removeAlarmsByTime(days);
	}

	public long getDelayTime() {
		return 86400000L;
	}

}
