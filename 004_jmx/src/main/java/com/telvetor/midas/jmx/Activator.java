package com.telvetor.midas.jmx;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a bundle activator to setup a service that checks and report the
 * progress of the OSGi bundles' start.
 * 
 */
public class Activator implements BundleActivator {

  private static final Logger log = LoggerFactory.getLogger(Activator.class);

  static BundleContext bc;

  private OSGiStartProgressMonitor startProgressMonitor;

  public void start(BundleContext context) throws Exception {
    log.info("Start Midas JMX Bundle.");
    bc = context;
    startProgressMonitor = new OSGiStartProgressMonitor(context);
    startProgressMonitor.start();
  }

  public void stop(BundleContext context) throws Exception {
    log.info("Stop Midas JMX Bundle.");
    bc = null;
    startProgressMonitor.stop();
  }

}
