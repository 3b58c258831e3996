/*
 * Builds and manages the per-day CSV files the purge writes under the data path's syslog/csv
 * directory, and holds the zip directory path beside it.
 */
package com.telvetor.midas.core.service.syslog;

import com.telvetor.midas.core.common.util.SystemUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SyslogFileMgr {

    /**
     * Both paths are computed once at class load and end with a separator, so a file name can be
     * appended directly.
     */
    public static String CSV_FILE_PATH = new StringBuilder(SystemUtil.getDataPath()).append(File.separator).append("syslog").append(File.separator).append("csv").append(File.separator).toString();
	
    public static String ZIP_FILE_PATH = new StringBuilder(SystemUtil.getDataPath()).append(File.separator).append("syslog").append(File.separator).append("zip").append(File.separator).toString();
	 
    public static String getCsvFileName(String day){
		String path = CSV_FILE_PATH;
		File file = new File(path);
		if(!file.exists())
			file.mkdirs();
		// PostgreSQL writes the file (COPY TO) as its own OS user.
		file.setWritable(true, false);
		path += "syslog_"+day + ".csv";
		return path;
	}
	
	public static List<File> getFiles(){
		File file  = new File(CSV_FILE_PATH);
		// Returns null, not an empty list, when the directory does not exist, so callers must
		// check for null.
		if(file.exists()){
			File[] files = file.listFiles();
			return Arrays.asList(files);
		}else
			return null;
	}

	public static void deleteFiles(List<File> list){
		for(File file : list){
			// A failed delete is ignored.
			file.delete();
		}		
	}
}
