/*
 * Schedules itself on a daemon timer at construction to purge old system logs through
 * MidasLogManager. The first run comes 30 seconds later, then one every 86,400,000 ms, which is 24
 * hours. setManager must be called before the first run, and shutdown stops any further runs.
 */
package com.telvetor.midas.core.service.log;

import com.telvetor.midas.core.service.system.MidasLogManager;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemLogRemoveThread extends TimerTask{

    private static final Logger logger = LoggerFactory.getLogger(SystemLogRemoveThread.class);

    private MidasLogManager manager;
    
    private Timer timer = new Timer(true);


    public void setManager(MidasLogManager manager) {
		this.manager = manager;
	}

	public SystemLogRemoveThread() {
        timer.schedule(this, 30 * 1000, getDelayTime());
    }

    @Override
    public void run() {
        logger.info("Begin to remove System logs...");
        manager.removeLogsByTime(30);
    }

    public long getDelayTime() {
        return 24 * 60 * 60 * 1000;
    }

    public void shutdown() {
        timer.cancel();
    }

}
