package com.telvetor.midas.core.schedulereport.pdf;

/**
 * One bar or pie slice: a label, its value as a number string, and a colour.
 */
public class ChartElement {
	private String label;
	private String value;
	private String color;

	public ChartElement(String label, String value, String color) {
		this.label = label;
		this.value = value;
		this.color = color;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public String getColor() {
		return color;
	}
}
