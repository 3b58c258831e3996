package com.telvetor.midas.core.schedulereport.pdf;

import java.util.List;

/**
 * A pie chart, one slice per element.
 */
public class PieChartModel extends ChartModel {
	private List<ChartElement> data;

	public List<ChartElement> getData() {
		return data;
	}

	public void setData(List<ChartElement> data) {
		this.data = data;
	}
}
