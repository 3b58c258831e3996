package com.telvetor.midas.core.pojo.report;

import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;

/**
 * Performance list report over one monitoring; it is deleted with its monitoring.
 */
public class PerformanceListViewReports extends Reports {

	private PerformanceMonitoring pm;

	public PerformanceMonitoring getPm() {
		return pm;
	}

	public void setPm(PerformanceMonitoring pm) {
		this.pm = pm;
	}
}
