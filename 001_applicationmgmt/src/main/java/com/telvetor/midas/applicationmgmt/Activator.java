/*
 * Starts and stops with the OSGi bundle: start keeps the framework context in a static field and
 * creates a BundleMonitor with it, and stop only clears that field.
 */
package com.telvetor.midas.applicationmgmt;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator implements BundleActivator {


	private static final Logger log = LoggerFactory.getLogger(Activator.class);
	static BundleContext bc;

	public void start(BundleContext context) throws Exception {
		log.info("Start Midas Application MGMT Bundle.");	
		bc = context;
		new BundleMonitor(context);
	}

	public void stop(BundleContext context) throws Exception {
		log.info("Stop Midas Application MGMT Bundle.");
		bc = null;
	}

}
