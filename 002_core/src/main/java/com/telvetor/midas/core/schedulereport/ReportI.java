package com.telvetor.midas.core.schedulereport;

/**
 * <p>
 * <b>Various types of report must implement this interface, it will determine
 * its output.</b>
 * </p>
 * 
 * 
 */
public interface ReportI {
 /**
  * Returns true when the report output was produced and false when it could not be.
  */
 public boolean generateReport();
}
