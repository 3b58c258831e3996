/*
 * Writes a PDF report to a file on disk. generateReport opens a FileOutputStream at the path
 * joined from directory and filename, then passes it with the model to the inherited generate. If
 * the file cannot be opened, it logs the FileNotFoundException and returns false.
 */
package com.telvetor.midas.core.schedulereport.pdf;

import com.telvetor.midas.core.schedulereport.ReportI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfReport extends AbstractPdfReport implements ReportI{

	private static final Logger logger = LoggerFactory.getLogger(PdfReport.class);
	
	private PdfModel model;
	private String directory;
	private String filename;
	
	public PdfReport(PdfModel model, String directory, String filename){
		this.model=model;
		this.directory=directory;
		this.filename=filename;
	}
		
	
	@Override
	public boolean generateReport() 
	{
		boolean flag=false;
		
		OutputStream os=null;
		
		try {
			
			// Any existing file at this path is overwritten, and a missing parent directory makes
			// the open fail.
			os=new FileOutputStream(getFullPath());
			
			flag=super.generate(os, model);
			
		} catch (FileNotFoundException e) {
			logger.error("", e);
		}
		
		return flag;
	}
	
	
	//**********************************************************************
	//		private 함수
	//**********************************************************************
	/**
	 * directory와 filename으로 파일을 생성하기 위한 경로 반환
	 * @return
	 */
	private String getFullPath(){
		
		StringBuffer sb=new StringBuffer();
		
		sb.append(directory);
		// A separator is added only when missing, so on a system using "/", both "/tmp/" and
		// "/tmp" with filename r.pdf give "/tmp/r.pdf".
		if(!directory.endsWith(File.separator))
			sb.append(File.separator);		
		sb.append(filename);
					
		return sb.toString();
	}
}
