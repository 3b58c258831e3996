package com.telvetor.midas.core.schedulereport.html.chart.element;

/**
 * One line of the chart XML: its values pair with the chart's categories by position.
 */
public class LineSeries {
	private String seriesName;
	private String color;
	private String[] values;

	public LineSeries(String seriesName, String color, String[] values) {
		this.seriesName = seriesName;
		this.color = color;
		this.values = values;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public String getColor() {
		return color;
	}

	public String[] getValues() {
		return values;
	}
}
