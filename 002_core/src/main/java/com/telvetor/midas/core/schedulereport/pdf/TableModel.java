package com.telvetor.midas.core.schedulereport.pdf;

import java.util.List;

/**
 * A PDF data table: one width fraction per column, a header row, the data rows and a footer
 * (booter) row. The arrays are kept as given, since callers compare the headers by identity.
 */
public class TableModel {
	private float[] widths;
	private String[] headers;
	private String[] booters;
	private List<String[]> lines;

	public float[] getWidths() {
		return widths;
	}

	public void setWidths(float[] widths) {
		this.widths = widths;
	}

	public String[] getHeaders() {
		return headers;
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
	}

	public String[] getBooters() {
		return booters;
	}

	public void setBooters(String[] booters) {
		this.booters = booters;
	}

	public List<String[]> getLines() {
		return lines;
	}

	public void setLines(List<String[]> lines) {
		this.lines = lines;
	}
}
