/*
 * Pairs a report name string with the HtmlPage whose content HtmlReport renders into one page.
 */
package com.telvetor.midas.core.schedulereport.html;

public class HtmlModel {
	public String getReport() {
		return report;
	}
	public void setReport(String report) {
		this.report = report;
	}
	public HtmlPage getPage() {
		return page;
	}
	public void setPage(HtmlPage page) {
		this.page = page;
	}
	
	private String report;
	private HtmlPage page;
}
