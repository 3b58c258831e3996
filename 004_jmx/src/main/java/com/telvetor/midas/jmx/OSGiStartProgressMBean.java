package com.telvetor.midas.jmx;

/**
 * 
 * The MBean interface of the OSGi bundle start monitor.
 */
public interface OSGiStartProgressMBean {
  public String calcStartProgress();
}
