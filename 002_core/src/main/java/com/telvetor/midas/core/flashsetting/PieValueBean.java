/*
 * Holds one pie slice's name, colour and value, all as strings, which PieChartParam reads through
 * the getters to write each set element.
 */
package com.telvetor.midas.core.flashsetting;

public class PieValueBean {
	private String pieName;
	private String pieColor;
	private String pieValue;
	
	
	public String getPieName() {
		return pieName;
	}
	public void setPieName(String pieName) {
		this.pieName = pieName;
	}
	
	public String getPieColor() {
		return pieColor;
	}
	public void setPieColor(String pieColor) {
		this.pieColor = pieColor;
	}
	
	public String getPieValue() {
		return pieValue;
	}
	public void setPieValue(String pieValue) {
		this.pieValue = pieValue;
	}
}
