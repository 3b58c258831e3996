/*
 * Plain holder for one CSV file: a title, the file content as a single string, and a tail string,
 * set through the three-argument constructor or the setters.
 */
package com.telvetor.midas.core.schedulereport.csv;

public class CsvFile {
	/**
	 * The no-argument constructor leaves all three fields null until the setters are called.
	 */
	public CsvFile(){}
	public CsvFile(String title, String csvFile, String tail) {
		this.title   = title;
		this.csvFile = csvFile;
		this.tail = tail;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCsvFile() {
		return csvFile;
	}
	public void setCsvFile(String csvFile) {
		this.csvFile = csvFile;
	}
	public String getTail() {
		return tail;
	}
	public void setTail(String tail) {
		this.tail = tail;
	}
	/**
	 * title of the csv file. 
	 */
	private String title;
	/**
	 * content of the csv file.
	 */
	private String csvFile;
	private String tail;
}
