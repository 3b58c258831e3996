/*
 * Builds a multi-series line chart description as an XML string: a graph element with captions,
 * axis titles and fixed display attributes, then a categories block, then one dataset per
 * LineSeries holding its values as set elements. The setters fill the fields before generateXML
 * reads them. generateXML iterates the categories array directly, so setCategories has to run
 * before it.
 */
package com.telvetor.midas.core.schedulereport.html.chart;

import com.telvetor.midas.core.schedulereport.html.chart.element.LineSeries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineXML implements ChartXML {

	// line general setting
	private String caption;
	private String subcaption;
	
	/**
	 * Default written into the Kvalue attribute until setKvalue changes it.
	 */
	private int Kvalue = 1000;
	private String yTitle;
	private String xTitle;
	
	// line
	private String[] categories;
	private List<LineSeries> elements;	
	/**
	 * String concatenation writes this into the multiLine attribute as the text true or false.
	 */
	private boolean multiLine=true;
	
	public LineXML() {
		// init list
		elements = new ArrayList<LineSeries>();
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	public String getSubcaption() {
		return subcaption;
	}

	public void setSubcaption(String subcaption) {
		this.subcaption = subcaption;
	}

	public String[] getCategories() {
		return categories;
	}

	public void setCategories(String[] categories) {
		this.categories = categories;
	}

	public List<LineSeries> getElements() {
		return elements;
	}

	public void setElements(List<LineSeries> elements) {
		this.elements = elements;
	}

	public boolean isMultiLine() {
		return multiLine;
	}

	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}

	public int getKvalue() {
		return Kvalue;
	}

	public void setKvalue(int kvalue) {
		Kvalue = kvalue;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	@Override
	public String generateXML() {
		StringBuffer xml = new StringBuffer();
		xml.append("<graph caption='"
				+ caption + "'" 
					+" subcaption='"+subcaption+"'"
					+" hovercapbg='FFECAA'"
					+" hovercapborder='F47E00'"
					+" formatNumberScale='0'"
					+" decimalPrecision='0'"
					+" showvalues='0'"
					+" numdivlines='3'"
					+" numVdivlines='0'"
					+" rotateNames='0'"
					+" multiLine='"+multiLine+"'"
					+" Kvalue='"+Kvalue+"'"
					+" yTitle='"+yTitle+"'"
					+" xTitle='"+xTitle+"'" +				
				">");
		//set Category names
		xml.append("<categories >");
		// All categories are written before any dataset, and the set elements below carry no name,
		// only a value in array order.
		for(int i=0;i<categories.length;i++){
			xml.append("<category name='"+escapeAttr(categories[i])+"'/>");
		}
		xml.append("</categories >");

		//set Data
		Iterator<LineSeries> it=elements.iterator();
		while (it.hasNext()){
			LineSeries e=it.next();
			// One color string fills the color, anchorBorderColor and anchorBgColor attributes;
			// the series name is escaped, the color is not.
			xml.append("<dataset seriesName='"+escapeAttr(e.getSeriesName())+"' color='"+e.getColor()+"' anchorBorderColor='"+e.getColor()+"' anchorBgColor='"+e.getColor()+"'>");
			String[] strs = e.getValues();
			for(int i=0;i<strs.length;i++){
				xml.append("<set value='"+strs[i]+"'/>");
			}

			xml.append("</dataset>");
		}
		xml.append("</graph>");
		return xml.toString();
	}

	private static String escapeAttr(String s) {
		if (s == null) {
			return null;
		}
		// Escapes only ampersand, apostrophe and less-than, with ampersand first so the entities
		// made by the later replacements are not escaped again; an apostrophe in a name becomes
		// &apos; and no longer ends the single-quoted attribute.
		return s.replace("&", "&amp;").replace("'", "&apos;").replace("<", "&lt;");
	}
}
