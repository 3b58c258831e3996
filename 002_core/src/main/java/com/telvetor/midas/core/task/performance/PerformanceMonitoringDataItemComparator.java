/*
 * Orders PerformanceMonitoringDataItem objects by getAvg() from highest to lowest, so sorting puts
 * the largest average first; equal averages compare as zero.
 */
package com.telvetor.midas.core.task.performance;

import java.util.Comparator;

class PerformanceMonitoringDataItemComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    PerformanceMonitoringDataItem c1 = 
      (PerformanceMonitoringDataItem) o1;
    PerformanceMonitoringDataItem c2 = 
      (PerformanceMonitoringDataItem) o2;
 
    if (c1.getAvg() < c2.getAvg()) return 1;
    if (c1.getAvg() == c2.getAvg()) return 0;
 
    return -1;
  }
}
