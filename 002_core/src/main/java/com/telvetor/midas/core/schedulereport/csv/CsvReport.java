package com.telvetor.midas.core.schedulereport.csv;

import com.telvetor.midas.core.schedulereport.ReportI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * <p>
 * <b>Description</b>: This class implements the ReportI interface and generates
 * Csv as the report output. Refer to the interface.
 * </p>
 * 
 * 
 */
public class CsvReport extends AbstractCsvReport implements ReportI {
	
	public CsvReport(CsvModel model, String directory, String filename) {
		this.model = model;
		this.directory = directory;
		this.filename  = filename;
	}
	
	public boolean generateReport() {
		boolean flag = true;
		String filepath = getFullPath();
		try {
			// This replaces any existing file at the path. Any exception here or while generating
			// makes the result false.
			OutputStream os = new FileOutputStream(new File(filepath));
			flag = super.generate(os, model);
		} catch (Exception ex) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Adds a separator only when the directory lacks one, e.g. "/tmp" and "/tmp/" with "a.csv"
	 * both give "/tmp/a.csv" on Unix.
	 */
	private String getFullPath(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(directory);
		if(!directory.endsWith(File.separator))
			 buffer.append(File.separator);
		buffer.append(filename);
		return buffer.toString();
	}
	
	private CsvModel model;
	private String directory;		// output folder
	private String filename;
}
