package com.telvetor.midas.core.schedulereport.pdf;

/**
 * Settings shared by the PDF charts. chartType is a code of chart.ChartType (LINE, BAR, PIE),
 * which MyChart uses to pick the renderer.
 */
public abstract class ChartModel {
	private byte chartType;
	private String title;
	private String subtitle;
	private String xAxisLabel;
	private String yAxisLabel;

	public byte getChartType() {
		return chartType;
	}

	public void setChartType(byte chartType) {
		this.chartType = chartType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getXAxisLabel() {
		return xAxisLabel;
	}

	public void setXAxisLabel(String xAxisLabel) {
		this.xAxisLabel = xAxisLabel;
	}

	public String getYAxisLabel() {
		return yAxisLabel;
	}

	public void setYAxisLabel(String yAxisLabel) {
		this.yAxisLabel = yAxisLabel;
	}
}
