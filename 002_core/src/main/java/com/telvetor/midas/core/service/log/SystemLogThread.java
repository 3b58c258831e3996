/*
 * Flushes the SystemLog buffer by calling storeLogs every 10 seconds, starting 30 seconds after
 * construction, on a timer created here. setSysLog must be called before the first run.
 */
package com.telvetor.midas.core.service.log;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemLogThread extends TimerTask{

    private static final Logger logger = LoggerFactory.getLogger(SystemLogThread.class);

    private SystemLog sysLog;
    
    /**
     * Unlike the purge timer this timer is not a daemon, so its thread keeps the JVM alive until
     * destory cancels it.
     */
    private Timer timer = new Timer();


    public void setSysLog(SystemLog sysLog) {
		this.sysLog = sysLog;
	}

	public SystemLogThread() {
        timer.schedule(this, 30 * 1000, getDelayTime());
    }

    @Override
    public void run() {
        logger.debug("Begin to store System logs...");
        sysLog.storeLogs();
    }

    public void destory() {
        logger.debug("SystemLogThread destroy...");
        this.cancel();
        timer.cancel();
    }

    public long getDelayTime() {
        return 10 * 1000;
    }

}
