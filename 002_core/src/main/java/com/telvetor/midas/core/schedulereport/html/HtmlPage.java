/*
 * Carries the parts of one HTML report page as plain fields behind getters and setters. No method
 * checks, copies or converts a value, so whatever a caller sets, including null, is what a reader
 * gets back.
 */
package com.telvetor.midas.core.schedulereport.html;

import com.telvetor.midas.core.schedulereport.util.Keys;

import java.util.List;

/**
 * One HTML report page: HtmlReport picks its template by layout and fills in the title, chart XML,
 * data tables (ready HTML) and chart texts.
 */
public class HtmlPage {
	private String title;
	private String displayName;
	/**
	 * Being a primitive, it reads false until it is set.
	 */
	private boolean withCharts;
	/**
	 * Null until set, because no default layout is chosen here.
	 */
	private Keys.LayoutTypes layoutType;
	private Keys.ChartTypes chartType;
	/**
	 * Kept as a ready string; nothing here parses or escapes it.
	 */
	private String chartXML;
	/**
	 * A slot separate from chartXML, with its own getter and setter; nothing in this class links
	 * it to a layout.
	 */
	private String chartXML1;
	private String dataTable;
	private String dataTable1;
	/**
	 * The list and its arrays are stored as passed, so later changes by the caller show through.
	 */
	private List<String[]> chartTexts;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isWithCharts() {
		return withCharts;
	}

	public void setWithCharts(boolean withCharts) {
		this.withCharts = withCharts;
	}

	public Keys.LayoutTypes getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(Keys.LayoutTypes layoutType) {
		this.layoutType = layoutType;
	}

	public Keys.ChartTypes getChartType() {
		return chartType;
	}

	public void setChartType(Keys.ChartTypes chartType) {
		this.chartType = chartType;
	}

	public String getChartXML() {
		return chartXML;
	}

	public void setChartXML(String chartXML) {
		this.chartXML = chartXML;
	}

	public String getChartXML1() {
		return chartXML1;
	}

	public void setChartXML1(String chartXML1) {
		this.chartXML1 = chartXML1;
	}

	public String getDataTable() {
		return dataTable;
	}

	public void setDataTable(String dataTable) {
		this.dataTable = dataTable;
	}

	public String getDataTable1() {
		return dataTable1;
	}

	public void setDataTable1(String dataTable1) {
		this.dataTable1 = dataTable1;
	}

	public List<String[]> getChartTexts() {
		return chartTexts;
	}

	public void setChartTexts(List<String[]> chartTexts) {
		this.chartTexts = chartTexts;
	}
}
