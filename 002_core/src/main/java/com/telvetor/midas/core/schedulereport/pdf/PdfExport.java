/*
 * Streams a PDF report to an HTTP client as a file download. generateReport sets the download
 * headers, then passes the response's output stream and the model to the inherited generate and
 * returns its result. An IOException while getting the stream is logged and reported as false.
 */
package com.telvetor.midas.core.schedulereport.pdf;

import com.telvetor.midas.core.schedulereport.ReportI;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfExport extends AbstractPdfReport implements ReportI{

	private static final Logger logger = LoggerFactory.getLogger(PdfExport.class);
	
	private PdfModel model;
	private HttpServletResponse response;
	private String export_file_name;
	
	public PdfExport(PdfModel model, HttpServletResponse response, String export_file_name){
		this.model=model;
		this.response=response;
		this.export_file_name=export_file_name;
	}
	
	public PdfExport(PdfModel model, HttpServletResponse response){
		this.model=model;
		this.response=response;
		// Without an explicit name, the browser is offered export.pdf.
		this.export_file_name="export.pdf";
	}
	
	@Override
	public boolean generateReport() 
	{
		boolean flag=false;
		
		OutputStream os=null;
		try {
			// Headers are set before getOutputStream because the container may commit the response
			// once body output starts, after which header changes are lost.
			response.setContentType("APPLICATION/OCTET-STREAM");
			response.setHeader("Content-Disposition","attachment; filename=\""+export_file_name+"\"");		
			os = response.getOutputStream();
			
			flag=super.generate(os, model);
			
		} catch (IOException e) {
			logger.error("", e);
		}
		
		return flag;
	}
}
