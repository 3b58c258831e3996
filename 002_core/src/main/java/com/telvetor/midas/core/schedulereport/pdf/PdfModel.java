/*
 * Holds what one PDF report shows. The two-chart and chart-with-texts constructors chain to the
 * five-argument one and then overwrite pdfType, so the CHART_TABLE default stands only for that
 * constructor and the empty one. reportName and conditions have no setter here and stay null.
 */
package com.telvetor.midas.core.schedulereport.pdf;

import com.telvetor.midas.core.schedulereport.util.Keys;

import java.util.List;

/**
 * What a PDF report shows. Each constructor fixes the layout (pdfType) that AbstractPdfReport
 * draws: one chart and table, two charts and tables side by side, or one chart with texts.
 */
public class PdfModel {
	/**
	 * The initializer runs before any constructor body, which is why the chained constructors can
	 * replace this value afterwards.
	 */
	private Keys.LayoutTypes pdfType = Keys.LayoutTypes.CHART_TABLE;
	private String reportName;
	private String title;
	private String subTitle;
	private String footer;
	private ChartModel chart;
	private ChartModel chart1;
	private TableModel table;
	private TableModel table1;
	private List<String[]> chartTexts;
	private List<String> conditions;

	public PdfModel() {
	}

	public PdfModel(String title, String subTitle, ChartModel chart, TableModel table, String footer) {
		this.title = title;
		this.subTitle = subTitle;
		this.chart = chart;
		this.table = table;
		this.footer = footer;
	}

	public PdfModel(String title, String subTitle, ChartModel chart, ChartModel chart1, TableModel table,
			TableModel table1, String footer) {
		this(title, subTitle, chart, table, footer);
		// This has to come after this(...), which Java requires as the first statement, so the
		// CHART_TABLE left by the chained call is replaced here.
		this.pdfType = Keys.LayoutTypes.CHART_CHART_TABLE_TABLE;
		this.chart1 = chart1;
		this.table1 = table1;
	}

	public PdfModel(String title, String subTitle, ChartModel chart, List<String[]> chartTexts, String footer) {
		// The cast picks the five-argument constructor: a bare null fits both TableModel and
		// List<String[]>, so without it the call would be ambiguous.
		this(title, subTitle, chart, (TableModel) null, footer);
		this.pdfType = Keys.LayoutTypes.CHART_TEXTS;
		this.chartTexts = chartTexts;
	}

	public Keys.LayoutTypes getPdfType() {
		return pdfType;
	}

	public String getReportName() {
		return reportName;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getFooter() {
		return footer;
	}

	public ChartModel getChart() {
		return chart;
	}

	public void setChart(ChartModel chart) {
		this.chart = chart;
	}

	public ChartModel getChart1() {
		return chart1;
	}

	public TableModel getTable() {
		return table;
	}

	public TableModel getTable1() {
		return table1;
	}

	public List<String[]> getChartTexts() {
		return chartTexts;
	}

	public List<String> getConditions() {
		return conditions;
	}
}
