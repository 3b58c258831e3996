/*
 * Runs one scheduled report as a Quartz job. It takes Spring beans from the scheduler context and
 * loads the ScheduleReport whose id is in the job data. It then checks that the schedule has
 * reports (device id 0, global) or device monitors (any other device id). Building the email body
 * also generates the selected report formats into a timestamped folder, zips that folder beside it
 * and deletes it; execute then mails the body and writes a success or failure syslog. The instance
 * field diskSpaceShort carries the folder-size check from the body builder back to execute.
 */
package com.telvetor.midas.core.service.report;

import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.common.util.FileTool;
import com.telvetor.midas.core.common.util.MailTool;
import com.telvetor.midas.core.common.util.ZipUtil;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.ScheduleReportDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.report.Reports;
import com.telvetor.midas.core.pojo.report.ScheduleReport;
import com.telvetor.midas.core.schedulereport.html.HtmlModel;
import com.telvetor.midas.core.schedulereport.html.HtmlReport;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.Task;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.springframework.context.ApplicationContext;

public class ScheduleReportJob implements Job {
	private static final Logger logger = Logger.getLogger(ScheduleReportJob.class);

	/**
	 * appContext and scheduleReportManager are fetched anew at the start of every execute call, so
	 * the helper methods that use scheduleReportManager rely on execute having run first.
	 */
	private ApplicationContext appContext;
	private ScheduleReportManager scheduleReportManager;
	/**
	 * Set by getEmailBody while the mail arguments are evaluated, then read by execute after
	 * sending to choose the failure or success syslog; it is true when the report folder already
	 * holds 300 MB or more.
	 */
	private boolean diskSpaceShort;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			// 此处需要使用SchedulerFactoryBean的给出的ApplicationContext对象
			appContext = (ApplicationContext) context.getScheduler().getContext().get("applicationContext");
			
			scheduleReportManager = (ScheduleReportManager) appContext.getBean("scheduleReportManager");
		} catch (SchedulerException ex) {
			logger.error(ex.getMessage());
			// If the scheduler context cannot be read, the job ends here with only an error log,
			// and no syslog or mail.
			return;
		}
		SystemInfo systemInfo = (SystemInfo) appContext.getBean("systemInfo");
		SystemLog sysLog = (SystemLog) appContext.getBean("systemLog");
		ScheduleReportDao scheduleReportDao = (ScheduleReportDao) appContext.getBean("scheduleReportDao");
		DeviceMgmtDao deviceMgmtDao = (DeviceMgmtDao) appContext.getBean("deviceMgmtDao");

		// The id comes from the merged job data as a string; a missing or non-numeric value throws
		// NumberFormatException out of execute before any syslog entry is written.
		ScheduleReport scheduleReport = scheduleReportDao.findById(ScheduleReport.class, Integer.parseInt(context.getMergedJobDataMap().getString("id")));
		
		// 获取该scheduleReport对应的device是哪个
		int devId = scheduleReport.getDeviceId();
		
		// Device id 0 marks a global schedule built from Reports; any other id builds from that
		// device's performance monitors. An empty set ends the run with a failure syslog and no
		// mail or folder.
		if (devId == 0) {//全局的
			Set<Reports> reportses = scheduleReport.getReports();
			if (reportses == null || reportses.isEmpty()) {
				logger.debug("reports is null in schedule report .......................");
				syslogForFail(devId, scheduleReport, sysLog, deviceMgmtDao);
				return;
			}
		} else {
			// 针对某个device
			Set<PerformanceMonitor> monitors = scheduleReport.getDeviceMonitors();
			if (monitors == null || monitors.isEmpty()) {
				logger.debug("monitors is null in schedule report .......................");
				syslogForFail(devId, scheduleReport, sysLog, deviceMgmtDao);
				return;
			}
		}
		
		// srdir ends with a separator, so the instance folder below (srdir plus a 14-digit
		// yyyyMMddHHmmss value plus a separator) sits inside it, and the zip later lands back in
		// srdir.
		String srdir = scheduleReportManager.getScheduleReportFolderPath(scheduleReport) + File.separator;
		
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
		String today = df.format(new Date());
		// 目标文件夹
		String srinstdir = srdir + today + File.separator;
		try {
			//get task for localization key
	        Task task= (Task) appContext.getBean("1.40701");
			
			logger.debug("**************ScheduleReportJob start*****************");
			logger.debug("---send email start----");
			
			// getEmailBody runs as an argument before sendMail is called, so reports are generated
			// and zipped and diskSpaceShort is set before the mail goes out. If generation or
			// sending throws, the catch below handles it and no success entry is written.
			MailTool.sendMail(systemInfo.getSystemInfo("server.mail.ip"),
					systemInfo.getSystemInfo("server.mail.sender"),
					systemInfo.getSystemInfo("server.mail.uid"),
					systemInfo.getSystemInfo("server.mail.pswd"),
					new ArrayList<String>(scheduleReport.getEmails()),
					scheduleReport.getSubject(),
					getEmailBody(scheduleReport, systemInfo.getServerIP(), task, devId, deviceMgmtDao, srdir, today, srinstdir),
					Boolean.valueOf(systemInfo.getSystemInfo("server.mail.auth")));
			logger.debug("---send email end----");
			
			// 写成功的syslog
			if (diskSpaceShort) {
				syslogForFail(devId, scheduleReport, sysLog, deviceMgmtDao);
			} else {
				syslogForSuccess(devId, scheduleReport, sysLog, deviceMgmtDao);
			}
			logger.debug("**************ScheduleReportJob finished*****************");
		} catch (Exception e) {
			logger.error(e.getMessage());
			// 写失败的syslog
			syslogForFail(devId, scheduleReport, sysLog, deviceMgmtDao);
			
			// Removes a partly built instance folder; if zipping had already finished, that folder
			// is gone and the zip in srdir is kept.
			try {
				FileUtils.deleteDirectory(new File(srinstdir));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Global schedules log under Schedule Report with the report name; device schedules log under
	 * Performance Monitoring with the name plus the device display name looked up by id.
	 */
	private void syslogForSuccess(int devId, ScheduleReport scheduleReport, SystemLog sysLog, 
			DeviceMgmtDao deviceMgmtDao) {
		logger.info("----syslog begin----");
		if (devId == 0) {
			String[] args = { scheduleReport.getName() };
			String msg = MessageI18NUtils.getMessage("schedulereport_success", args);
			sysLog.info("Schedule Report", "Schedule Report Success", msg);
		} else {
			String displayName = deviceMgmtDao.findById(Device.class, scheduleReport.getDeviceId()).getDisplayName();
			String[] args = { scheduleReport.getName(), displayName };
			String msg = MessageI18NUtils.getMessage("performancemonitoring_schedulereport_success", args);
			sysLog.info("Performance Monitoring", "Schedule Report Success", msg);
		}
		
		logger.info("----syslog end----");
	}
	
	/**
	 * Mirror of syslogForSuccess with the fail message keys; it branches on the report's own
	 * device id, which equals the devId passed from execute.
	 */
	private void syslogForFail(int devId, ScheduleReport scheduleReport, SystemLog sysLog, DeviceMgmtDao deviceMgmtDao) {
		logger.info("----syslog begin----");
		if (scheduleReport.getDeviceId() == 0) {
			String[] args = { scheduleReport.getName() };
			String msg = MessageI18NUtils.getMessage("schedulereport_fail", args);
			sysLog.info("Schedule Report", "Schedule Report Fail", msg);
		} else {
			String displayName = deviceMgmtDao.findById(Device.class, scheduleReport.getDeviceId()).getDisplayName();
			String[] args = { scheduleReport.getName(), displayName };
			String msg = MessageI18NUtils.getMessage("performancemonitoring_schedulereport_fail", args);
			sysLog.info("Performance Monitoring", "Schedule Report Fail", msg);
		}
		
		logger.info("----syslog end----");
	}

	/**
	 * 根据具体情况，生成emailbody
	 * 1. 如果空闲硬盘空间不足，就返回相应内容
	 * 2. 如果有的话，生成报表，同时，如果报表生成后剩余空间不足50M，那么在email body中要生成相应内容。
	 * 
	 * @param scheduleReport
	 * @param serverIp
	 * @param task
	 * @param devId
	 * @param deviceMgmtDao
	 * @param srdir
	 * @param today
	 * @param srinstdir
	 * @return
	 */
	private String getEmailBody(ScheduleReport scheduleReport, String serverIp, Task task,
			int devId, DeviceMgmtDao deviceMgmtDao, String srdir, String today, String srinstdir) {
		String emailBody;
		// 防止报表硬盘空间不足情况的发生，目录大小除以 1024*1024,即1048576，换算成M为单位
		long currentSize = FileTool.getDirectorySize(srdir)/(1024*1024);
		
		String scheduleReportName = scheduleReport.getName();
		// At 300 MB or more nothing is generated and the body only asks for cleanup. The caller
		// still sends it and writes the failure syslog.
		diskSpaceShort = currentSize >= 300;
		if (diskSpaceShort) {
			emailBody = "\tAvailable disk space is not adequate. The new report "+scheduleReportName+" failed to be generated. \t"+
				"Please remove useless report data under the folder \""+srdir+"\" in the ENC server.";
		} else {
			String displayName = "";
			// Download path for global schedules; device schedules switch to the device monitor
			// folder and name_devId, e.g. a report Daily on device 7 gives Daily_7.
			String folderPath = CommonInfo.REPORT_FOLDER +"/"+scheduleReportName;
			if (devId != 0) {
				displayName = " for device " + (deviceMgmtDao.findById(Device.class, scheduleReport.getDeviceId()))
						.getDisplayName();
				folderPath = CommonInfo.DEVICE_MONITOR_FOLDER+"/"+scheduleReportName +"_"+devId;
			}
			// 创建目标目录
			File file = new File(srinstdir);
			// The instance folder must exist before the generators write into it; mkdirs also
			// creates any missing parent folders.
			file.mkdirs();
			// 正文
			emailBody = "\tSchedule report "+scheduleReportName+displayName+" was generated successfully at "+new Date().toString()+
					". You can download these reports via the following URL:\n"+
					"http://"+serverIp+"/midas/servlet/download?fp="+folderPath+"/"+
				scheduleReportName+"_"+today+".zip";
					
			// Runs after the link text is built, although the zip only exists once this call
			// returns; an exception here propagates to execute, so no mail is sent.
			generateReportAndZip(scheduleReport, task, srinstdir, today);

			// The warning fires when the folder held 250 to 299 MB before this run, e.g. 260 + 50
			// = 310 >= 300, while 249 + 50 = 299 does not; the size of the new zip is not
			// measured.
			if (currentSize + 50 >= 300) {
				emailBody += "\n\nThe available free disk space only remains 50 Mbytes, " +
						"please remove some useless report data under the folder \""+srdir+"\" in the ENC server.";
			}
		}
		logger.debug("email body:\n" + emailBody);
		return emailBody;
	}

	/**
	 * 生成报告并且打包成zip
	 */
	private void generateReportAndZip(ScheduleReport scheduleReport, Task task, String srinstdir, String today) {
		//计划报表会选中多种输出格式
		Set<String> formats = scheduleReport.getFormats();
		// Filled by the generators as they run, then rendered into a single HTML report after all
		// of them finish, only when html is one of the formats.
		List<HtmlModel> models = new ArrayList<HtmlModel>();
		
		int deviceId = scheduleReport.getDeviceId();
		if (deviceId == 0) {
			generateScheduleReports(scheduleReport.getReports(), task, srinstdir, models, formats);
		} else {
			generateDeviceScheduleReports(scheduleReport.getDeviceMonitors(), task, srinstdir, models, formats);
		}
		if (formats.contains("html")) {
			new HtmlReport(models, srinstdir).generateReport();
		}
		logger.debug("--- begin to zip file ---");
		// Zipping runs whatever formats were chosen, including when html is absent.
		zipFile(scheduleReport, srinstdir, today);
	}

	/**
	 * 对计划报表进行生成
	 * 
	 * @param reportses
	 * @param task
	 * @param srinstdir
	 * @param models
	 * @param formats
	 */
	private void generateScheduleReports(Set<Reports> reportses, Task task, String srinstdir, List<HtmlModel> models, Set<String> formats) {
		// Customized reports go through generateReport with the task; every other report type uses
		// generateDefaultReport.
		for (Reports o : reportses) {
			byte reportType = o.getReportType();
			logger.debug("report type : " + reportType);
			if (reportType == ReportsConstants.REPORT_TYPE_CUSTOMIZED) {//页面定制报表
				scheduleReportManager.generateReport(o, formats, models, srinstdir, task);
			} else {//全局模块报表
				scheduleReportManager.generateDefaultReport(o, formats, models, srinstdir);
			}
		}
	}

	/**
	 * 对Device的计划报表进行生成
	 * 
	 * @param monitors
	 * @param task
	 * @param srinstdir
	 * @param models
	 * @param formats
	 */
	private void generateDeviceScheduleReports(Set<PerformanceMonitor> monitors, Task task, String srinstdir, List<HtmlModel> models, Set<String> formats) {
		// Each monitor writes into the same folder and model list; the task argument is not used
		// here.
		for (PerformanceMonitor monitor : monitors) {
			scheduleReportManager.generateDeviceMonitorReport(monitor, formats, models, srinstdir);
		}
	}
	
	private void zipFile(ScheduleReport scheduleReport, String dir, String today) {
		logger.debug("get all files in folder------------------------- " +dir);
		File dir2 = new File(dir);
		if (dir2.isDirectory()) {
			List<File> files2 = getfiles(dir2);
			// dir ends with a separator, so dir + ".." + separator resolves to srdir, and the zip
			// is named name_today.zip, the same name the email link points to.
			ZipUtil.zipFile(files2, dir+".." + File.separator+scheduleReport.getName()+"_"+today+".zip", dir);
			
			// 删除目录
			try {
				// The instance folder is removed after zipping, leaving only the zip in srdir.
				FileUtils.deleteDirectory(new File(dir));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		logger.debug("--- end to zip file ---");
	}
	
	/**
	 * Flattens the tree depth-first into plain files only; empty subfolders add nothing to the
	 * list.
	 */
	private List<File> getfiles(File dir2) {
		File[] files = dir2.listFiles();
		List<File> files2 = new ArrayList<File>();
		for (File file : files) {
			if (file.isDirectory()) {
				files2.addAll(getfiles(file));
			} else {
				files2.add(file);
			}
		}
		return files2;
	}
}
