package com.telvetor.midas.core.schedulereport.pdf;

import java.util.List;

/**
 * A single-series bar chart, one bar per element.
 */
public class BarChartModel extends ChartModel {
	private List<ChartElement> data;

	public List<ChartElement> getData() {
		return data;
	}

	public void setData(List<ChartElement> data) {
		this.data = data;
	}
}
