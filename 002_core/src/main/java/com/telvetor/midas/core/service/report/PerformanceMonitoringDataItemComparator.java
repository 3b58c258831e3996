/*
 * Orders performance monitoring data items by comparing their average values through a raw
 * Comparator.
 */
package com.telvetor.midas.core.service.report;

import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;

import java.util.Comparator;

/**
 * avg 값을 기준으로 오름차순 정렬.
 */
class PerformanceMonitoringDataItemComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Both casts throw ClassCastException when an argument is not a
        // PerformanceMonitoringDataItem.
        PerformanceMonitoringDataItem c1 = (PerformanceMonitoringDataItem) o1;
        PerformanceMonitoringDataItem c2 = (PerformanceMonitoringDataItem) o2;

        // For example, averages 5 and 3 return 1, so the item with 5 sorts after the one with 3.
        if (c1.getAvg() > c2.getAvg()) {
            return 1;
        }
        else if (c1.getAvg() == c2.getAvg()) {
            return 0;
        }
        else {
            return -1;
        }
    }
}
