/*
 * Holds the date formats and the data folder paths for monitoring files, all under data in the
 * application home.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.common.util.SystemUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class MonitorInfo {
	/**
	 * FROMAT and FORMAT_FOR_TXTNAME write the seconds as a literal 00, so 14:37:52 becomes
	 * 14:37:00 or 14-37-00, while FORMAT_CVS_TXTNAME keeps the real seconds.
	 */
	public static DateFormat FROMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
	public static DateFormat FORMAT_FOR_TXTNAME = new SimpleDateFormat("yyyy-MM-dd HH-mm-00");
	public static DateFormat FORMAT_CVS_TXTNAME = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
	public static String DIR = SystemUtil.getAppHome() + File.separator + "data" + File.separator + "monitoring" + File.separator;
	public static final String READY_DIR = SystemUtil.getAppHome() + File.separator + "data" + File.separator + "ready_monitoring" + File.separator;
	public static final String MERGE_DIR = SystemUtil.getAppHome() + File.separator + "data"+ File.separator + "merge" + File.separator;
	public static final String CSV_DIR = SystemUtil.getAppHome() + File.separator + "data"+ File.separator + "csv" + File.separator;
}
