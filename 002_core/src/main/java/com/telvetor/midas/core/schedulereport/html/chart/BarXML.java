/*
 * Builds a bar chart description as an XML string: a graph element with the caption, axis names
 * and fixed display attributes, then one set element per BarPieElement in list order. Callers fill
 * the fields and elements through the setters, then call generateXML, which only reads them.
 */
package com.telvetor.midas.core.schedulereport.html.chart;

import com.telvetor.midas.core.schedulereport.html.chart.element.BarPieElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BarXML implements ChartXML {

	// bar general setting
	private String caption;
	private String xAxisName;
	private String yAxisName;
	/**
	 * Written as is into the Kvalue attribute; there is no setter, so every bar chart emits 1000.
	 */
	private int Kvalue = 1000;
	// Bar
	private List<BarPieElement> elements;

	public BarXML() {
		// init list
		elements = new ArrayList<BarPieElement>();
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getXAxisName() {
		return xAxisName;
	}

	public void setXAxisName(String xAxisName) {
		this.xAxisName = xAxisName;
	}

	public String getYAxisName() {
		return yAxisName;
	}

	public void setYAxisName(String yAxisName) {
		this.yAxisName = yAxisName;
	}

	public List<BarPieElement> getElements() {
		return elements;
	}

	public void setElements(List<BarPieElement> elements) {
		this.elements = elements;
	}

	@Override
	public String generateXML() {
		StringBuffer xml = new StringBuffer();
		xml.append("<graph caption='"
				+ caption
				+ "'"
				+ " xAxisName='"
				+ xAxisName
				+ "'"
				+ " yAxisName='"
				+ yAxisName
				+ "'"
				+ " decimalPrecision='0'"
				+ " formatNumberScale='0'"
				+ " rotateNames='1'"
				+ " numDivLines='3'"
				+ " Kvalue='"+Kvalue+"'" + ">");
		Iterator<BarPieElement> it = elements.iterator();
		while (it.hasNext()) {
			BarPieElement e = it.next();
			xml.append("<set name='" + escapeAttr(e.getName()) + "' value='"
					+ e.getValue() + "'");
			// The color attribute is written only for a non-empty color; otherwise the set element
			// carries just name and value.
			if (!e.getColor().equals("")) {
				xml.append(" color='" + e.getColor() + "'");
			}
			xml.append("/>");
		}
		xml.append("</graph>");
		return xml.toString();
	}

	private static String escapeAttr(String s) {
		if (s == null) {
			return null;
		}
		// Ampersand is replaced first because, done later, it would turn the &lt; made here into
		// &amp;lt;; for example A&B<C becomes A&amp;B&lt;C.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

}
