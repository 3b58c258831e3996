/*
 * Sends a CSV model to the browser as a file download. The servlet response gets an octet-stream
 * content type and an attachment file name, and then the inherited generate method writes the
 * model to the response stream.
 */
package com.telvetor.midas.core.schedulereport.csv;

import com.telvetor.midas.core.schedulereport.ReportI;

import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public class CsvExport extends AbstractCsvReport implements ReportI {
	

	public CsvExport(CsvModel model, HttpServletResponse response, String export_file_name){
		this.model = model;
		this.response = response;
		this.export_file_name = export_file_name;
	}
	public CsvExport(CsvModel model, HttpServletResponse response){
		this.model = model;
		this.response = response;
		// The default file name follows the model's content: lines give export.csv, otherwise CSV
		// files give export.zip, and otherwise the name is plain export.
		if(model.getLines() != null)
			export_file_name = "export.csv";
		else if( model.getCsvFiles() != null)
			export_file_name = "export.zip";
		else
			export_file_name = "export";
	}
	
	public boolean generateReport() {
		boolean flag = true;
		try {
			response.setContentType("APPLICATION/OCTET-STREAM");
			response.setHeader("Content-Disposition","attachment; filename=\"" + export_file_name + "\"");
			OutputStream os = response.getOutputStream();
			flag = super.generate(os, model);
		} catch (Exception ex) {
			flag = false;
		}
		return flag;
	}
	
	private CsvModel model;
	private HttpServletResponse response;
	private String export_file_name;
}
