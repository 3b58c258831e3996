/*
 * Builds a pie chart description as an XML string: a graph element with names shown and no
 * decimals, then one set element per BarPieElement in list order. Elements are supplied through
 * getElements or setElements before generateXML reads them.
 */
package com.telvetor.midas.core.schedulereport.html.chart;

import com.telvetor.midas.core.schedulereport.html.chart.element.BarPieElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PieXML implements ChartXML {

	// Pie slices
	private List<BarPieElement> elements;

	public PieXML() {
		// init list
		elements = new ArrayList<BarPieElement>();
	}

	public List<BarPieElement> getElements() {
		return elements;
	}

	public void setElements(List<BarPieElement> elements) {
		this.elements = elements;
	}

	@Override
	public String generateXML() {
		// <set name='...' value='...' color='...' />
		StringBuffer xml = new StringBuffer();
		xml.append("<graph showNames='1' "
				+ " decimalPrecision='0'>");
		Iterator<BarPieElement> it = elements.iterator();
		while (it.hasNext()) {
			BarPieElement e = it.next();
			xml.append("<set name='" + escapeXml(e.getName()) + "' value='"
					+ e.getValue() + "'");
			// As in the bar chart, the color attribute appears only for a non-empty color.
			if (!e.getColor().equals("")) {
				xml.append(" color='" + e.getColor() + "'");
			}
			xml.append("/>");
		}
		xml.append("</graph>");
		return xml.toString();
	}

	private static String escapeXml(String s) {
		if (s == null) {
			return s;
		}
		// Covers all five XML special characters, ampersand first; Tom & Jerry's becomes Tom &amp;
		// Jerry&apos;s.
		return s.replace("&", "&amp;").replace("'", "&apos;")
				.replace("\"", "&quot;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

}
