/*
 * Builds the select element that lists every HtmlModel in order. Each option is labelled with its
 * escaped report name and valued report_1, report_2 and so on.
 */
package com.telvetor.midas.core.schedulereport.html;

import java.util.Iterator;
import java.util.List;

public class ReportList {
	public String getDropdownList(List<HtmlModel> models){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<select id=\"reports_list\" name=\"reports_\" onChange=\"openReport(this)\">");
		// Numbering starts at 1 and follows list order, matching the report_N.html names that
		// HtmlReport writes, so the selected value names a page written for that model.
		int seq = 1;
		Iterator<HtmlModel> it = models.iterator();
		while(it.hasNext()){
			HtmlModel model = it.next();
			buffer.append(getARow(model.getReport(), seq));
			seq++;
		}
		buffer.append("</select>");
		return buffer.toString();
	}
	private String getARow(String report, int seq){
		String ROW = "<option value=\"--reportname--\">--displayname--</option>";
		
		return ROW
				.replace("--displayname--", escapeHtml(report))
				.replaceAll("--reportname--", "report_"+seq);
	}

	/**
	 * Escapes the five HTML-sensitive characters, so a&b becomes a&amp;b; null stays null.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
