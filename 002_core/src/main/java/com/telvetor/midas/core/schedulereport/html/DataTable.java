/*
 * Builds an HTML table string: one header row from the headers array, then one row per item, with
 * every cell HTML-escaped. The id and name of the body rows alternate between tabcolor1 and
 * tabcolor2.
 */
package com.telvetor.midas.core.schedulereport.html;

import java.util.List;

public class DataTable {
	public static String getDataTable(String[] headers, List<String[]> items){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<table id=tableList name=tableList align='center' cellpadding='2' cellspacing='0' >");
		buffer.append("<tr id='tableTitle' name='tableTitle'>");
		for(int i=0; i<headers.length; i++){
			buffer.append("<td align='center'>" + escapeHtml(headers[i]) + "</td>");
		}
		buffer.append("</tr>");
		
		// Rows alternate starting with tabcolor1, so three items get tabcolor1, tabcolor2 and
		// tabcolor1, which lets the styles stripe the body.
		String tablecolor = "tabcolor1";
		for(String[] item : items){
			buffer.append("<tr id='" + tablecolor + "' name='" + tablecolor + "'>");
			// Each row emits as many cells as its own array holds; nothing compares that count
			// with the header count.
			for(int i=0; i< item.length; i++){
				buffer.append("<td align='center'>" + escapeHtml(item[i]) + "</td>");
			}
			buffer.append("</tr>");
			if(tablecolor.equals("tabcolor1"))
				tablecolor = "tabcolor2";
			else if(tablecolor.equals("tabcolor2"))
				tablecolor = "tabcolor1";
		}
		buffer.append("</table>");
		return buffer.toString();
	}

	private static String escapeHtml(String s) {
		// A null cell yields null, which the concatenation in the caller renders as the text null.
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
