package com.telvetor.midas.protocol;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activator of the protocol bundle; keeps its BundleContext for the servlets that look up services.
 */
public class ProtocolActivator implements BundleActivator {

	private static final Logger logger = LoggerFactory.getLogger(ProtocolActivator.class);

	private static BundleContext context;

	public static BundleContext getContext() {
		return context;
	}

	public void start(BundleContext bc) throws Exception {
		logger.info("Start Midas Protocol Bundle.");
		context = bc;
	}

	public void stop(BundleContext bc) throws Exception {
		logger.info("Stop Midas Protocol Bundle.");
		context = null;
	}

}
