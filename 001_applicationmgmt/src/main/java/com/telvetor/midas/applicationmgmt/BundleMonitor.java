/*
 * Polls the framework every 20 seconds, first 20 seconds after construction, and starts the Spring
 * web extender bundle whenever it is only RESOLVED. After it has been seen ACTIVE on three polls,
 * the task cancels itself.
 */
package com.telvetor.midas.applicationmgmt;

import java.util.Timer;
import java.util.TimerTask;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundleMonitor extends TimerTask {

	private Timer timer;
	private int retry = 0;
	/**
	 * Static, so each new monitor overwrites the context used by every monitor's run.
	 */
	private static BundleContext bc;
	private static final Logger logger = LoggerFactory.getLogger(BundleMonitor.class);
	private static final String WEB_EXTENDER = "org.springframework.osgi.web.extender";

	public BundleMonitor(BundleContext context) {
		bc = context;
		timer = new Timer();
		// Each monitor creates its own Timer; delay and period are in milliseconds.
		timer.schedule(this, 20000L, 20000L);			
	}

	@Override
	public void run() {
		Bundle[] bundles = bc.getBundles();

		// start the web extender while it is only resolved; stop checking once it has been seen active 3 times
		for (Bundle bundle : bundles) {
			if (WEB_EXTENDER.equals(bundle.getSymbolicName())) {
				if (Bundle.RESOLVED == bundle.getState()) {
					try {
						bundle.start();
					} catch (BundleException e) {
						logger.error(e.getMessage());
					}
				} else if (Bundle.ACTIVE == bundle.getState()) {
					// Counts ACTIVE sightings over all polls, not only consecutive ones, so a
					// RESOLVED poll in between does not reset the count.
					retry++;
					if (retry >= 3) {
						cancel();
					}
				} 
			}		
		}
	}
}
