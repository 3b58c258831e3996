/*
 * Renders a select element with a single option for one HtmlModel. The option value is the escaped
 * report name, or empty when it is null, and the label is the page's escaped display name.
 * Changing the selection calls openReport in the page.
 */
package com.telvetor.midas.core.schedulereport.html;

public class DeviceList {
	public String getDropdownList(HtmlModel model){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<select id=\"devices_list\" name=\"devices_\" onChange=\"openReport(this)\">");
		HtmlPage page = model.getPage();
		buffer.append(getARow(model.getReport(), page));
		buffer.append("</select>");
		return buffer.toString();
	}
	private String getARow(String report, HtmlPage page){
		String ROW = "<option value=\"--reportname--\">--displayname--</option>";
		
		// A null report becomes an empty value, so replace never receives null for the value.
		return ROW.replace("--reportname--", report == null ? "" : escapeHtml(report))
				.replace("--displayname--", escapeHtml(page.getDisplayName()));
	}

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
