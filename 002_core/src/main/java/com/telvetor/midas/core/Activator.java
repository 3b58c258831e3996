/*
 * Logs one info message when the bundle starts and keeps the given BundleContext in a field;
 * stopping the bundle runs no code.
 */
package com.telvetor.midas.core;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator{
	private static final Logger logger = Logger.getLogger(Activator.class);
	private BundleContext bc;
	@Override
	public void start(BundleContext context) throws Exception {
		logger.info("Start Midas Core Bundle4.");
		this.bc = context;

	}

	@Override
	public void stop(BundleContext context) throws Exception {
		
	}

}
