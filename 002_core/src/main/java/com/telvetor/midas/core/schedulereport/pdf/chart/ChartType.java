/*
 * Byte codes that MyChart.generateChart compares against to pick LineChart, BarChart or PieChart.
 */
package com.telvetor.midas.core.schedulereport.pdf.chart;

/**
 * 列出支持的图样式
 *
 */
public class ChartType {

	// common chart
	public static final byte LINE=1;
	public static final byte BAR=2;
	public static final byte PIE=3;
	
}
