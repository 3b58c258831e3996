/*
 * Resolves the application home directory once, when the class loads, and derives fixed
 * subdirectory and file paths from it, which getters expose. The static block must call
 * initAppHome first, since every other path is built from getAppHome. The class also reports the
 * operating system from the os.name property, keeps a start time that is set on request, and reads
 * one path from conf/pg_path.txt.
 */
package com.telvetor.midas.core.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemUtil {
	
	private static final Logger log = LoggerFactory.getLogger(SystemUtil.class);
	
	private static String APP_HOME_LABLE = "midas.home";
	private static String APP_HOME = null;

	private static String INTERNAL_APPLICATION_HOME = null;
	
	private static String EXTERNAL_APPLICATION_HOME  = null;
	
	private static String  BUNDLE_HOME = null;	

	private static String CONF_HOME = null;
	
	private static String DATA_HOME = null;

	private static String BACKUP_HOME = null;
	
	private static String MIB_HOME = null;
	
	private static String PGPATH_FILE = null;
	
	/**
	 * Stays 0 until setStartTime is called.
	 */
	private static long startTime = 0;
	
	static 
	{
		initAppHome();
		BUNDLE_HOME = getAppHome() + File.separator + "lib";
		INTERNAL_APPLICATION_HOME = getAppHome() + File.separator + "apps" + File.separator + "internal";
		EXTERNAL_APPLICATION_HOME = getAppHome() + File.separator + "apps" + File.separator + "external";
		CONF_HOME = getAppHome() + File.separator + "conf";
		DATA_HOME = getAppHome() + File.separator + "data";
		BACKUP_HOME = getAppHome() + File.separator + "backup";
		MIB_HOME = CONF_HOME + File.separator + "mib";
		PGPATH_FILE =  CONF_HOME + File.separator + "pg_path.txt";
	}
	
	public static long getStartTime() {
		return startTime;
	}

	public static void setStartTime() {
		SystemUtil.startTime = System.currentTimeMillis();
	}
	
	public static boolean isWindows(){
		final String osName = System.getProperty("os.name");
		if (osName == null) {
			log.error("Can not get os.name from OS.");			
			// A missing os.name is treated as Windows.
			return true;
		}
		else {
			log.info("System OS is " + osName);
			return osName.contains("Windows");
		}
	}


	public static boolean isLinux(){
		try {
			final String osName = System.getProperty("os.name");
			// Any name without Windows counts as Linux; a null os.name throws inside the try and
			// also yields true.
			return osName.indexOf("Windows") == -1;			
		}catch(Exception e) {
			log.error("Exception when get os.name.");
			return true;
		}
	}

	public static String getAppHome(){
		log.debug("App home is "+ APP_HOME);
		return APP_HOME;
	}
	
	private static void initAppHome() {
		// Returns early once set, so repeated calls keep the first result.
		if (APP_HOME != null){
			log.debug("App home is "+ APP_HOME);
			return;
		}
		String path = System.getProperty(APP_HOME_LABLE);
		if(path==null) {
			log.error("Can not find " + APP_HOME_LABLE);
			// Without midas.home, the relative path .. is resolved against the working directory.
			path = "..";
		}
		String origin = new File(path).getAbsolutePath();
		log.info("ConstantInfo.APP_HOME bond with "+ origin);
		// Each .. and everything after it is cut off and counted, then one directory is removed
		// per count. Example: /opt/app/bin/.. has .. at 13, so it becomes /opt/app/bin with count
		// 1, and the last separator at 8 then leaves /opt/app.
		int temp = origin.lastIndexOf("..");
		int count = 0;
		while(temp>0) {			
			count = count +1;
			origin = origin.substring(0,temp-1);
			temp = origin.lastIndexOf("..");			
		}
		while(count>0) {
			temp = origin.lastIndexOf(File.separator);
			count = count -1;
			origin = origin.substring(0,temp);
		}
		APP_HOME = origin;
		log.debug("App home is "+ APP_HOME);
		return;
	}
	
	public static String getBundleHome(){
		log.debug("App home is "+ BUNDLE_HOME);
		return BUNDLE_HOME;
	}
	
	public static String getInternalAppHome(){
		log.debug("Internal App home is "+ INTERNAL_APPLICATION_HOME);
		return INTERNAL_APPLICATION_HOME;
	}
	
	public static String getExternalAppHome(){
		log.debug("External App home is "+ EXTERNAL_APPLICATION_HOME);
		return EXTERNAL_APPLICATION_HOME;
	}	

	public static String getConfPath() {	
		log.debug("CONF_HOME:"+ CONF_HOME);
		return SystemUtil.CONF_HOME;
	}

	public static String getDataPath() {
		log.debug("DATA_HOME:"+ DATA_HOME);
		return SystemUtil.DATA_HOME;
	}

	public static String getBackupHome(){
		log.debug("BACKUP_HOME:"+ BACKUP_HOME);
		return BACKUP_HOME;
	}
	
	public static String getMibDefaultHome(){
		log.debug("MIB_HOME"+ MIB_HOME);
		return MIB_HOME;
	}
	
	public static String getPGPath(){
		BufferedReader in = null;
		String path = "";
		try{
			log.debug("PGPATH_FILE:" + PGPATH_FILE);
			in = new BufferedReader(new FileReader(PGPATH_FILE));
			
			// Only the first line is used; an empty file gives null, and a failed read leaves the
			// empty string.
			path = in.readLine();
			log.debug("PG_PATH:" + path);
			
		}catch(Exception e){
			log.debug("Exception happened when read the pg_path.txt.");
		}finally{
			try{
				in.close();
			}catch(Exception e){
				log.debug("Close the BufferedReader exception!");
			}
			
		}
		return path;
		
	}
}
