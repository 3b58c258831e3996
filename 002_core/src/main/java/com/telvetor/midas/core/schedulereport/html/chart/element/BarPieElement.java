package com.telvetor.midas.core.schedulereport.html.chart.element;

/**
 * One bar or pie slice of the chart XML. An empty colour leaves the colour to the chart.
 */
public class BarPieElement {
	private String name;
	private String value;
	private String color;

	public BarPieElement(String name, String value, String color) {
		this.name = name;
		this.value = value;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getColor() {
		return color;
	}
}
