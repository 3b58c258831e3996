/*
 * Computes a start-progress string by scanning every installed bundle on each call. Bundles
 * matching two fixed symbolic-name patterns once active, or publishing a Spring ApplicationContext
 * service, are remembered in a list that persists across calls. Each remembered name equal to one
 * of six fixed names adds a fixed weight. The result is the names joined with ";" followed by "@"
 * and the summed weight. Bundle and bean counts are refreshed on every call but are only logged.
 */
package com.telvetor.midas.jmx;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 
 * An MBean that calculates the progress of the OSGi bundles' and beans'
 * start.
 */
public class OSGiStartProgress implements OSGiStartProgressMBean {

  private static final Logger logger = LoggerFactory.getLogger(OSGiStartProgress.class);

  private BundleContext bc;
  /**
   * Names are only ever added, never removed, so a bundle stays counted even if it later stops;
   * the contains checks keep entries unique.
   */
  private List<String> bundles = new ArrayList<String>();
  private int bundleCount = 0;
  private int beanCount = 0;
  private double percentage = 0.0;

  public OSGiStartProgress(BundleContext bc) {
    this.bc = bc;
  }

  public String calcStartProgress() {
    int oldBundleCount = bundleCount;
    int oldBeanCount = beanCount;
    String str = "";
    bundleCount = bc.getBundles().length;
    beanCount = 0;
    int i = 0;

    for (Bundle b : bc.getBundles()) {
      str = b.getSymbolicName();
      // Every name containing this prefix collapses to one entry, so the catalina weight is
      // applied once however many such bundles are active.
      if (str.contains("com.springsource.org.apache.catalina")) {
        if (b.getState() == Bundle.ACTIVE) {
          str = "com.springsource.org.apache.catalina";
          if (!bundles.contains(str)) bundles.add(str);
        }
      }
      if (str.contains("org.springframework.osgi.catalina.start.osgi")) {
        if (b.getState() == Bundle.ACTIVE) {
          str = "org.springframework.osgi.catalina.start.osgi";
          if (!bundles.contains(str)) bundles.add(str);
        }
      }
      if (b.getRegisteredServices() != null) {
        for (ServiceReference sr : b.getRegisteredServices()) {
          // Each service is fetched only to test for an ApplicationContext and is released right
          // after, keeping gets and ungets balanced.
          Object service = bc.getService(sr);
          if (service instanceof ApplicationContext) {
            ApplicationContext ac = (ApplicationContext) service;
            beanCount += ac.getBeanDefinitionCount();
            i++;
            logger.debug("\n" + i + " ------------------------------------- \n" + "Bundle : "
                + b + "\n" + "Bundle SymbolicName : " + str + "\n" + "ApplicationContext : " + ac
                + "\n" + "beanCount = " + beanCount + "\n");
            // str holds the bundle's symbolic name, or the collapsed catalina name if the checks
            // above matched.
            if (!bundles.contains(str)) bundles.add(str);
          }
          bc.ungetService(sr);
        }
      }
    }

    str = "";
    // The six weights sum nominally to 1.0; for example, catalina, start.osgi, protocol and core
    // recorded give 0.05+0.05+0.1+0.3 = 0.5.
    percentage = 0.0;
    for (String s : bundles) {
      str += s + ";";
      if (s.equals("com.springsource.org.apache.catalina")) {
        percentage += 0.05;
      } else if (s.equals("org.springframework.osgi.catalina.start.osgi")) {
        percentage += 0.05;
      } else if (s.equals("com.telvetor.midas.protocol")) {
        percentage += 0.1;
      } else if (s.equals("com.telvetor.midas.HibernateModule")) {
        percentage += 0.2;
      } else if (s.equals("com.telvetor.midas.web")) {
        percentage += 0.3;
      } else if (s.equals("com.telvetor.midas.core")) {
        percentage += 0.3;
      }
    }
    // For example, core and web recorded yields
    // "com.telvetor.midas.core;com.telvetor.midas.web;@0.6".
    str += "@" + percentage;
    logger.debug("\nbundleCount : " + bundleCount + " [" + oldBundleCount + "]\n" + "beanCount : "
        + beanCount + " [" + oldBeanCount + "]\n" + "str : " + str);
    return str;
  }

}
