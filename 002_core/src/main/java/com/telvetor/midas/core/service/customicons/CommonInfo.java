/*
 * Builds absolute paths under the application home's data folder for icon temp files, firmware,
 * ROM images, FTP, command logs, CSV, reports and device monitoring, and holds byte status codes
 * for device updates. Each getter joins SystemUtil.getAppHome() with File.separator. Three getters
 * cache their result in an instance field on the first call, but getInstance returns a new object
 * each time, so that cache lasts only as long as the caller keeps the same instance.
 */
package com.telvetor.midas.core.service.customicons;

import com.telvetor.midas.core.common.util.SystemUtil;

import java.io.File;

public class CommonInfo {
	//device update status
	public static final byte BASE_PREPARE_STR = 0;
	public static final byte BASE_PLS_REGISTER_STR = 1;
	public static final byte BASE_DEVICE_OFF = 2;
    public static final byte BASE_SCHEDULE_STR = 3;
    public static final byte BASE_WAITING = 4;
    public static final byte BASE_PENDING = 5;
	public static final byte BASE_DEVICE_UPGRADING_STR = 6;
	public static final byte BASE_SUCCESS_STR = 8;
	public static final byte BASE_FAILED_STR = 9;
	public static final byte BASE_TIMEOUT_STR = 10;
	public static final int CONCURRENT_MAX_NUM = 20;
    public static final String SYSTEM_LANGUAGE_EN = "en";
    public static final String SYSTEM_LANGUAGE_ZH_CN ="zh_CN";

	private String srcDir;
    private String iconDir;
	private String ftpDir;

	private CommonInfo(){}

	/**
	 * Not a singleton: each call creates a fresh CommonInfo whose cached paths are still null.
	 */
	public static CommonInfo getInstance(){
		return new CommonInfo();
	}

	/**
	 * Get the application's deployed real application path
	 */
	private String getAppHomePath(){
		return SystemUtil.getAppHome();
	}

	/**
	 * The result ends with a separator, as in <home>/data/icontemp/, so a file name can be
	 * appended directly. getIconDir returns the same folder without the trailing separator.
	 */
	public String getSrcDir() {
    	if (srcDir == null) {
    		srcDir = getAppHomePath() + File.separator + "data" + File.separator + "icontemp" + File.separator ;
    	}
		return srcDir;
	}

    public String getIconDir() {
    	if(iconDir == null) {
            iconDir =getAppHomePath() + File.separator + "data" + File.separator + "icontemp";
    	}
		return iconDir;
	}

	public String getFwDir() {
		return getAppHomePath()+File.separator + "data" + File.separator + "zld" + File.separator + "firmware";
	}

	public String getRomDir() {
		return getAppHomePath()+File.separator + "data" + File.separator + "rom";
	}

	public String getRomTempDir() {
		return getAppHomePath()+File.separator + "data" + File.separator + "romTemp";
	}

	public String getFtpDir() {
		if (ftpDir ==null ) {
			ftpDir = getAppHomePath() + File.separator + "data" + File.separator + "FTP";
		}
		return ftpDir;
	}

    public String getCmdLogDir() {
        return getAppHomePath() + File.separator + "data" + File.separator + "CommandLog";
    }
	
	/**
	 * Ends with a separator, like getScheduleReportDir and getDeviceMoniotrDir.
	 */
	public String getCsvDir() {
		return getAppHomePath() + File.separator + "data" + File.separator + "csv" + File.separator ;
	}

	/**
	 * Public and not final, so assigning it changes the folder that getScheduleReportDir returns.
	 */
	public static String REPORT_FOLDER = "report" ;
    public String getScheduleReportDir() {
        return getAppHomePath() + File.separator + "data"+ File.separator + REPORT_FOLDER + File.separator;
    }

    public static String DEVICE_MONITOR_FOLDER = "devicemonitor" ;
    public String getDeviceMoniotrDir() {
        return getAppHomePath() + File.separator + "data" + File.separator + DEVICE_MONITOR_FOLDER + File.separator;
    }
}
