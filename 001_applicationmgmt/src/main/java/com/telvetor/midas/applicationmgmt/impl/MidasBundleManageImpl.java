/*
 * Wraps an OSGi BundleContext, injected through BundleContextAware, to install, start, stop and
 * uninstall bundles. Install works from a file path. The other three operations first look the
 * bundle up by numeric id, and when no such bundle exists they log and return null.
 * BundleException is caught and logged in every method and never reaches the caller.
 */
package com.telvetor.midas.applicationmgmt.impl;

import com.telvetor.midas.applicationmgmt.Activator;
import com.telvetor.midas.applicationmgmt.interf.BundleManage;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.osgi.context.BundleContextAware;

public class MidasBundleManageImpl implements BundleManage, BundleContextAware {

	private static final Logger log = LoggerFactory.getLogger(Activator.class);

	private static final String FILE_PROTOCAL = "file:"; 
	/**
	 * Every method reads this through getBundleContext, so a call made before injection fails with
	 * a NullPointerException.
	 */
	private BundleContext bundleContext;

	public BundleContext getBundleContext() {
		return bundleContext;
	}

	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	@Override
	public Bundle installBundle(String location) {
		Bundle result = null;
		
		try {
			// The prefix turns a plain path into a file: URL location, e.g. /opt/app.jar becomes
			// file:/opt/app.jar. On BundleException the result stays null.
			result = getBundleContext().installBundle(FILE_PROTOCAL + location);
		} catch (BundleException e) {
			log.error(e.getMessage(), e);
		}
		
		return result;
	}

	@Override
	public Bundle startBundle(long bundleId) {
		Bundle bundle = getBundleContext().getBundle(bundleId);
		if (bundle == null) {
			log.error("No bundle with id " + bundleId);
			return null;
		}
		
		try {
			bundle.start();
		} catch (BundleException e) {
			// The failure is only logged and the bundle is still returned, so a non-null result
			// does not show that it started.
			log.error(e.getMessage());
		}
		
		return bundle;
	}

	@Override
	public Bundle stopBundle(long bundleId) {
		Bundle bundle = getBundleContext().getBundle(bundleId);
		if (bundle == null) {
			log.error("No bundle with id " + bundleId);
			return null;
		}
		
		try {
			bundle.stop();
		} catch (BundleException e) {
			log.error(e.getMessage());
			// Nulling the result makes a failed stop look the same to the caller as an unknown id.
			bundle = null; 
		}
		
		return bundle;
	}

	@Override
	public Bundle uninstallBundle(long bundleId) {
		Bundle bundle = getBundleContext().getBundle(bundleId);
		if (bundle == null) {
			log.error("No bundle with id " + bundleId);
			return null;
		}
		
		try {
			bundle.uninstall();
		} catch (BundleException e) {
			log.error(e.getMessage());
			// A failed uninstall returns null, the same rule as stopBundle.
			bundle = null; 
		}
		
		return bundle;
	}

}
