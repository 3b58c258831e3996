package com.telvetor.midas.core.schedulereport.csv;

import java.util.List;

/**
 * What a CSV report writes: either lines (row 0 is the header) as one CSV, or csvFiles as a zip of
 * CSV files; both framed by title and tail.
 */
public class CsvModel {
	private String title;
	private String tail;
	private List<String[]> lines;
	private List<CsvFile> csvFiles;

	public CsvModel() {
	}

	public CsvModel(List<CsvFile> csvFiles) {
		this.csvFiles = csvFiles;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTail() {
		return tail;
	}

	public void setTail(String tail) {
		this.tail = tail;
	}

	public List<String[]> getLines() {
		return lines;
	}

	public void setLines(List<String[]> lines) {
		this.lines = lines;
	}

	public List<CsvFile> getCsvFiles() {
		return csvFiles;
	}

	public void setCsvFiles(List<CsvFile> csvFiles) {
		this.csvFiles = csvFiles;
	}
}
