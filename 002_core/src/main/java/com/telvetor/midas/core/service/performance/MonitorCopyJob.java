/*
 * Loads pipe-delimited monitoring files from the ready folder into the database with PostgreSQL
 * COPY statements, one per file, and deletes each file after loading. The DAO is static, so the
 * setter called on any instance serves every instance.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.MonitorDataDao;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorCopyJob {

	private static final Logger logger = LoggerFactory.getLogger(MonitorCopyJob.class);
	
	private static MonitorDataDao monitorDataDao;
	
	public static File file = new File(MonitorJob.READY_DIR);
	public static File GENTATE_DIR = new File(MonitorJob.DIR);
	
	public static String READY_DIR = MonitorJob.READY_DIR;

	public void copy(){
		copyToDb();
	}
	
	// loads each ready file into the MonitorData table named by its file name prefix
	private void copyToDb() {
		File[] fileArray = file.listFiles();
		for(File f : fileArray){
			// TxtToDBTimer's "<libraryId>_<time>.txt" files share the folder; they have no MonitorData table
			if(f.exists() && monitorDataDao.isTableExist("MonitorData_" + f.getName().substring(0, f.getName().lastIndexOf('_')))){
				int idx = f.getName().lastIndexOf('_');
				StringBuffer sqlsb = new StringBuffer("Copy \"MonitorData" ).append("_").append(f.getName().substring(0, idx));
						// Backslashes become forward slashes so a Windows path fits inside the SQL
						// string literal.
						sqlsb.append("\" from '")
						.append(f.getAbsolutePath().replaceAll("\\\\","/"))
						.append("' WITH DELIMITER '|'"); 
				logger.debug(sqlsb.toString());
				monitorDataDao.copy(sqlsb.toString());
				// A file that cannot be deleted stays in the folder and is seen again on the next
				// run.
				if(!f.delete()){
					logger.error("file not be deleted! because the monitoring job is using it." );
				}
			}
		}
	}
	
	public void setMonitorDataDao(MonitorDataDao monitorDataDao) {
		MonitorCopyJob.monitorDataDao = monitorDataDao;
	}
	
	
}
