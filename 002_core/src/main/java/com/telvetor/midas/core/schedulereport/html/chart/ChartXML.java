/*
 * Common contract for chart classes that render themselves as XML strings.
 */
package com.telvetor.midas.core.schedulereport.html.chart;

public interface ChartXML {
	
	public String generateXML();
	
}
