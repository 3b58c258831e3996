/*
 * Holds one chart line's display data, with every field null until its setter is called.
 */
package com.telvetor.midas.core.flashsetting;

import java.util.List;

/**
 * One chart line: name, colour, optional index and its points.
 */
public class LineValueBean {

	private String lineName;

	private String lineColor;

	/**
	 * Kept as text and left null when a line has no index.
	 */
	private String lineIndex;

	private List<SinglePointBean> lineValue;

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getLineColor() {
		return lineColor;
	}

	public void setLineColor(String lineColor) {
		this.lineColor = lineColor;
	}

	public String getLineIndex() {
		return lineIndex;
	}

	public void setLineIndex(String lineIndex) {
		this.lineIndex = lineIndex;
	}

	public List<SinglePointBean> getLineValue() {
		return lineValue;
	}

	/**
	 * The list is stored as given, not copied, so later changes by the caller show through this
	 * bean.
	 */
	public void setLineValue(List<SinglePointBean> lineValue) {
		this.lineValue = lineValue;
	}
}
