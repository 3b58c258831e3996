/*
 * Turns device, alarm and traffic or utilization records into report tables and passes them to
 * CSV, PDF and HTML writers. A table is a List<String[]> whose first row is the header and whose
 * later rows hold data. The generate* and init*ReportLine methods build these tables, and
 * initPdfModel and initHtmlModel split them back into a header and a body. exportData streams one
 * CSV or PDF to an HTTP response, scheduleExportData writes files into a directory and collects
 * HTML models in a caller's list, and exportRawData sends CSV files that already exist and then
 * deletes them. The chart helpers build a time-series line chart for event summaries and bar
 * charts for top-N results, and every member is static, so the only shared state is the logger and
 * the constant arrays and strings.
 */
package com.telvetor.midas.core.service.report;

import com.telvetor.midas.core.bean.performance.TxRxTableBean;
import com.telvetor.midas.core.bean.performance.ViewReportBeanConstants;
import com.telvetor.midas.core.bean.report.AlarmReportLine;
import com.telvetor.midas.core.bean.report.AlarmReportMultiLine;
import com.telvetor.midas.core.bean.report.EventSummaryDetailBean;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceStatBean;
import com.telvetor.midas.core.pojo.devicemgmt.SearchListBean;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.pojo.report.EventAlarmSummaryReports;
import com.telvetor.midas.core.schedulereport.csv.CsvExport;
import com.telvetor.midas.core.schedulereport.csv.CsvFile;
import com.telvetor.midas.core.schedulereport.csv.CsvModel;
import com.telvetor.midas.core.schedulereport.csv.CsvReport;
import com.telvetor.midas.core.schedulereport.html.DataTable;
import com.telvetor.midas.core.schedulereport.html.HtmlModel;
import com.telvetor.midas.core.schedulereport.html.HtmlPage;
import com.telvetor.midas.core.schedulereport.pdf.BarChartModel;
import com.telvetor.midas.core.schedulereport.pdf.ChartModel;
import com.telvetor.midas.core.schedulereport.pdf.LineChartModel;
import com.telvetor.midas.core.schedulereport.pdf.PdfExport;
import com.telvetor.midas.core.schedulereport.pdf.PdfModel;
import com.telvetor.midas.core.schedulereport.pdf.PdfReport;
import com.telvetor.midas.core.schedulereport.pdf.TableModel;
import com.telvetor.midas.core.schedulereport.util.Keys;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * common utility for csv, pdf file
 * 
 *
 */
public class ReportExportUtil {
	
	private final static Logger logger = LoggerFactory.getLogger(ReportExportUtil.class);
	
	/**
	 * Format keys that are matched against the format set in scheduleExportData and the type
	 * string in exportData, and also used as file extensions.
	 */
	public final static String 
	FILE_TYPE_CSV = "csv", 
	FILE_TYPE_PDF = "pdf", 
	FILE_TYPE_HTML = "html",
	FILE_TYPE_ZIP = "zip";
	
	/**
	 * This is evaluated once, when the class is initialised, so it holds that time, not the
	 * moment of export.
	 */
	public static final String generate_time = "Generated at : " + new Date().toString();
	
	/**
	 * Builds the footer text anew on each call, so every export carries its own time, unlike
	 * generate_time.
	 */
	private static String generateTime(){
		return "Generated at : " + new Date().toString();
	}
	
	/**
	 * Header rows for the default reports. The generators add these arrays to their tables as they
	 * are, not copies, so a caller that changes a table's first row changes the header for every
	 * later report.
	 */
	public static final String[] defaultEventsReportHead = { "Ack/Unack", "Name", "Date/Time", "Category", "Source", "Message" };
	public static final String[] defaultDevicesReportHead = { "Status", "Name", "IP Address", "Device Model", "Firmware Version", "Last Update" };
	public static final String[] defaultSnmpEnabledDevicesReportHead = { "Status", "Device Name", "IP Address", "Device Type", "Device Model", "Firmware Version", "Last Update" };
	
	public static final String[] defaultTopNDeviceUtilizationReportHead = { "Device Name", "Min(%)", "Max(%)", "Avg(%)" };
	public static final String[] defaultTopNInterfaceUtilizationReportHead = { "Device Name", "Variable", "Min(%)", "Max(%)", "Avg(%)" };
	public static final String[] defaultTopNDeviceTrafficReportHead = { "Device Name", "Min", "Max", "Avg" };
	public static final String[] defaultTopNInterfaceTrafficReportHead = { "Device Name", "Variable", "Min", "Max","Avg" };
	public static final String[] defaultTopNDeviceTrafficReportDeltaHead = { "Device Name", "Total" };
	public static final String[] defaultTopNInterfaceTrafficReportDeltaHead = { "Device Name", "Variable", "Total" };
	public static final String[] defaultTopNTrafficReportRawDataHead = { "Device Name", "Variable", "Value", "Time" };
	
	/**
	 * Appends to lines one header row made from columns, then one row per device with one cell per
	 * column, in the same order. A column name that matches no branch gives an empty cell, and a
	 * repeated name gives a repeated cell. Each element of listBean.getList() is cast to Device,
	 * so any other element type throws ClassCastException.
	 */
	public static void generateCustomizedInventoryListReportLines(SearchListBean listBean,List<String> columns,List<String[]> lines){
		String[] head=new String[columns.size()];
		int headIndex=0;
		for(String column:columns){
			head[headIndex++]=column;
		}
		lines.add(head);
		for(Object obj : listBean.getList()){
			Device device=(Device)obj;
			String[] line=new String[columns.size()];
			int i=0;
			for(String column:columns){
				if("Device Type".equals(column)){
					// The type and model are objects that can be absent, so they are null-checked
					// before their names are read.
					line[i]=device.getDeviceType()==null ? "" : device.getDeviceType().getName();
				}else if("Device Model".equals(column)){
					if(device.getDeviceModel()==null){
						line[i]="";
					}else{
						line[i]=device.getDeviceModel().getName();
					}
					
				}else if("System Description".equals(column)){
					line[i]=device.getSysDescr();
				}else if("System Oid".equals(column)){
					line[i]=device.getSysOid();
				}else if("System Name".equals(column)){
					line[i]=device.getSysName();
				}else if("System Contact".equals(column)){
					line[i]=device.getSysContact();
				}else if("System Location".equals(column)){
					line[i]=device.getSysLocation();
				}else if("System Uptime".equals(column)){
					line[i]=device.getUpTime();
				}else if("System Service".equals(column)){
					line[i]=device.getSysService();
				}else if("Firmware Version".equals(column)){
					line[i]=device.getFirmware();
				}else if("Display Name".equals(column)){
					line[i]=device.getDisplayName();
				}else if("IP Address".equals(column)){
					line[i]=device.getDeviceIp();
				}else if("Status".equals(column)){
					line[i]=getDeviceStatusStr(device.getDeviceStatus());
				}else if("Discovered Date".equals(column)){
					line[i]=device.getDiscoveredTime()==null?"":device.getDiscoveredTime();
				}else if("Last Update".equals(column)){
					line[i]=device.getLastUpdateTime()==null ? "" : device.getLastUpdateTime();
				}
				// Any cell still null, whether from an unknown column or a null getter, becomes ""
				// so the writers never get a null cell.
				if(line[i]==null){
					line[i]="";
				}
				i++;
			}
			lines.add(line);
		}
	}
	
	/**
	 * Builds the same kind of table as the list report, but each row is one grouped
	 * DeviceStatBean, and two fixed columns follow the chosen ones. For example, columns [Device
	 * Type, Status] give the header [Device Type, Status, Total, Percentage(%)], so each row has
	 * columnSize+2 cells.
	 */
	public static void generateCustomizedInventorySummaryReportLines(List<DeviceStatBean> dsbs,List<String> columns,List<String[]> lines){
		int columnSize=columns.size();
		String[] head=new String[columnSize+2];
		int headIndex=0;
		for(String column:columns){
			head[headIndex++]=column;
		}
		head[headIndex++]="Total";
		head[headIndex++]="Percentage(%)";
		lines.add(head);
		for(DeviceStatBean dsb:dsbs){
			String[] line=new String[columnSize+2];
			int i=0;
			for(String gab:columns){
				if(gab.equals("Device Type")){
					line[i] = dsb.getDeviceType();
				}else if(gab.equals("Device Model")){
					line[i] = dsb.getDeviceModel();
				}else if(gab.equals("Status")){
					// The stored status goes through Integer.valueOf and then the same mapping
					// used for devices, so 1 shows as "Online".
					line[i] = getDeviceStatusStr(Integer.valueOf(dsb.getDeviceStatus()));
				}else if(gab.equals("ObjectID")){
					line[i] = dsb.getSysOid();
				}
				if (line[i] == null){
					line[i] = "";
				}
				i++;
			}
			// The last two cells are set by fixed position after the loop, so they are filled no
			// matter which columns were picked.
			line[columnSize]   = dsb.getQuantity() + "";
			line[columnSize+1] = dsb.getPercentage() + "";
			lines.add(line);
		}
	}
	
	/**
	 * Builds a header from columns, then one row per alarm in list order. The names recognised
	 * here are Ack/Unack, Name, Date/Time, Category, Severity, Source and Message, and any other
	 * name gives an empty cell.
	 */
	public static void generateCustomizedEventListReportLines(List<Alarm> alarms,List<String> columns,List<String[]> lines){
		String[] head=new String[columns.size()];
		int headIndex=0;
		for(String column:columns){
			head[headIndex++]=column;
		}
		lines.add(head);
		for(Alarm alarm : alarms){
			String[] line=new String[columns.size()];
			int i=0;
			for(String column:columns){
				if("Ack/Unack".equals(column)){
					line[i] = getEventStatusStr(alarm.getStatus());
				}else if("Name".equals(column)){
					line[i] = alarm.getName();
				}else if("Date/Time".equals(column)){
					line[i] = alarm.getLastUpdateTimeString();
				}else if("Category".equals(column)){
					line[i] = alarm.getCategory();
				}else if("Severity".equals(column)){
					line[i] = getEventSeverityStr(alarm.getSeverity());
				}else if("Source".equals(column)){
					line[i] = alarm.getSource();
				}else if("Message".equals(column)){
					line[i] = alarm.getMessage();
				}
				if(line[i] == null){
					line[i] = "";
				}
				i++;
			}
			lines.add(line);
		}
	}
	
	/**
	 * Same layout as the inventory summary: the chosen columns plus Total and Percentage(%). After
	 * the inner loop i equals columns.size(), so line[i] and line[i+1] are the two extra cells.
	 */
	public static void generateCustomizedEventSummaryReportLines(List<EventSummaryDetailBean> esdbs,List<String> columns,List<String[]> lines){
		String[] head=new String[columns.size()+2];
		int headIndex=0;
		for(String column:columns){
			head[headIndex++]=column;
		}
		head[headIndex++]="Total";
		head[headIndex++]="Percentage(%)";
		
		lines.add(head);
		for(EventSummaryDetailBean esdb:esdbs){
			String[] line=new String[columns.size()+2];
			int i=0;
			for(String column:columns){
				if("Ack/Unack".equals(column)){
					line[i] = getEventStatusStr(esdb.getStatus());
				}else if("Name".equals(column)){
					line[i] = esdb.getName();
				}else if("Category".equals(column)){
					line[i] = esdb.getCategory();
				}else if("Severity".equals(column)){
					line[i] = getEventSeverityStr(esdb.getSeverity());
				}else if("Source".equals(column)){
					line[i] = esdb.getSource();
				}else if("Device Type".equals(column)){
					line[i] = esdb.getDeviceType();
				}
				if(line[i] == null){
					line[i] = "";
				}
				i++;
			}
			// getAmount() is dereferenced directly, so a null amount throws NullPointerException
			// instead of giving an empty cell.
			line[i]   = esdb.getAmount().toString();
			line[i+1] = esdb.getPercentage() + "";
			lines.add(line);
		}
	}
	
	/**
	 * Maps severity codes 2 to 6 to Info, Warning, Minor, Major and Critical. Any other value,
	 * such as 0 or 7, gives "".
	 */
	private static String getEventSeverityStr(byte severity){
		String line="";
		if(severity == 2){
			line="Info";
		}else if(severity == 3){
			line="Warning";
		}else if(severity == 4){
			line="Minor";
		}else if(severity == 5){
			line="Major";
		}else if(severity == 6){
			line="Critical";
		}
		return line;
	}
	/**
	 * Only the value 2 counts as unacknowledged. Every other value, 0 included, gives
	 * "Acknowledge".
	 */
	private static String getEventStatusStr(byte status){
		String line="";
		if(status == 2){
			line="Unacknowledged";
		}else{
			line="Acknowledge";
		}
		return line;
	}
	
	/**
	 * Maps 0, 1 and 2 to Un-Monitored, Online and Offline. Every other value, negative ones
	 * included, gives "All".
	 */
	private static String getDeviceStatusStr(int status){
		String line="";
		if(status == 0){
			line="Un-Monitored";
		}else if(status == 1){
			line="Online";
		}else if(status == 2){
			line="Offline";
		}else{
			line="All";
		}
		return line;
	}
	
	// ---------------- Report Line, Chart for Mail/Export ---------------- //
	
	/**
	 * generate default data for Device Traffic
	 * @param data
	 * @return
	 */
	public static List<String[]> generateDefaultDeviceTrafficReportLines(List<TxRxTableBean> data){
		// Each row holds the display name followed by min, max and avg, turned to text with
		// toString(), so a null statistic throws NullPointerException.
		List<String[]> lines = new ArrayList<String[]>();
		lines.add(defaultTopNDeviceTrafficReportHead);
		for(TxRxTableBean item : data){
			String[] line = {item.getDisplayName(), item.getMin().toString(), item.getMax().toString(), item.getAvg().toString() };
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * generate default delta data for Device Traffic
	 * @param data
	 * @return
	 */
	public static List<String[]> generateDefaultDeviceTrafficReportDeltaLines(List<TxRxTableBean> data){
		List<String[]> lines = new ArrayList<String[]>();
		lines.add(defaultTopNDeviceTrafficReportDeltaHead);
		for(TxRxTableBean item : data){
			// Delta tables keep only the name and the total. Min, max and avg are not read.
			String[] line = {item.getDisplayName(), item.getTotal().toString()};
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * generate default data for Interface Traffic
	 * @param data
	 * @return
	 */
	public static List<String[]> generateDefaultInterfaceTrafficReportLines(List<TxRxTableBean> data){
		List<String[]> lines = new ArrayList<String[]>();
		lines.add(defaultTopNInterfaceTrafficReportHead);
		for(TxRxTableBean item : data){
			// Interface rows add the interface name as a second cell, which matches the "Variable"
			// column in the header.
			String[] line = {item.getDisplayName(), item.getInterfaceName(), item.getMin().toString(), item.getMax().toString(), item.getAvg().toString() };
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * generate default delta data for Interface Traffic
	 * @param data
	 * @return
	 */
	public static List<String[]> generateDefaultInterfaceTrafficReportDeltaLines(List<TxRxTableBean> data){
		List<String[]> lines = new ArrayList<String[]>();
		lines.add(defaultTopNInterfaceTrafficReportDeltaHead);
		for(TxRxTableBean item : data){
			String[] line = {item.getDisplayName(), item.getInterfaceName(), item.getTotal().toString()};
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * generate default data for Device Utilization
	 * @param data
	 * @return
	 */
	public static List<String[]> generateDefaultDeviceUtilizationReportLines(List<TxRxTableBean> data){
		List<String[]> lines = new ArrayList<String[]>();
		lines.add(defaultTopNDeviceUtilizationReportHead);
		for(TxRxTableBean item : data){
			// Builds the same row shape as the device traffic table. Only the header differs,
			// marking the values as percentages.
			String[] line = {item.getDisplayName(), item.getMin().toString(), item.getMax().toString(), item.getAvg().toString() };
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * generate default data for Interface Utilization
	 * @param data
	 * @return
	 */
	public static List<String[]> generateDefaultInterfaceUtilizationReportLines(List<TxRxTableBean> data){
		List<String[]> lines = new ArrayList<String[]>();
		lines.add(defaultTopNInterfaceUtilizationReportHead);
		for(TxRxTableBean item : data){
			String[] line = {item.getDisplayName(), item.getInterfaceName(), item.getMin().toString(), item.getMax().toString(), item.getAvg().toString() };
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * Generate events raw data
	 * @param alarms
	 * @return
	 */
	public static List<String[]> generateDefaultEventsReportLines(List<Alarm> alarms) {

		List<String[]> lines = new ArrayList<String[]>();
		lines.add(defaultEventsReportHead);

		for (Alarm alarm : alarms) {

			// The cells follow defaultEventsReportHead in order. Null getter values are kept as
			// null here, unlike in the customized generator.
			String[] line = {
					getEventStatusStr(alarm.getStatus()), 
					alarm.getName(),
					alarm.getLastUpdateTimeString(),
					alarm.getCategory(),
					alarm.getSource(), 
					alarm.getMessage() 
					};
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * generate default data for Device Inventory Report
	 * @param listBean
	 * @param isSnmpEnabled
	 * @return
	 */
	public static List<String[]> generateDefaultDevicesReportLines(SearchListBean listBean, boolean isSnmpEnabled) {

		// The header and the row width are chosen together from isSnmpEnabled, 7 cells when true
		// and 6 when false, so each row matches its header.
		List<String[]> lines = new ArrayList<String[]>();
		
		if(isSnmpEnabled){
			lines.add(defaultSnmpEnabledDevicesReportHead);
		}else{
			lines.add(defaultDevicesReportHead);
		}

		for (Object o : listBean.getList()) {
			
			Device d = (Device)o;
			int j = 0;

			// set line
			String[] line = new String[defaultDevicesReportHead.length];
			
			if(isSnmpEnabled){
				line = new String[defaultSnmpEnabledDevicesReportHead.length];
			}
			
			line[j++] = getDeviceStatusStr(d.getDeviceStatus());
			line[j++] = d.getDisplayName();
			line[j++] = d.getDeviceIp();
			
			// Only SNMP-enabled rows get the device type cell, which moves the later cells along
			// by one.
			if(isSnmpEnabled){
				DeviceType deviceType = d.getDeviceType();
				line[j++] = (deviceType == null)? "" : deviceType.getName();
			}
			
			Model model = d.getDeviceModel();
			line[j++] = (model == null)? "" : model.getName();
			
			String fw = d.getFirmware();
			line[j++] = (fw == null)? "" : fw;
			line[j++] = d.getLastUpdateTime() == null ? "" : d.getLastUpdateTime();
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * export file for raw data
	 * @param response
	 * @param reportName
	 * @param fileNames
	 */
	public static void exportRawData(HttpServletResponse response, String reportName, List<String> fileNames){
		// Sends one CSV response that packs the CSV files named in fileNames, then deletes those
		// files. The files must already exist in the CSV directory before this is called.
		CsvModel model = new CsvModel();
		model.setTitle(reportName);
		model.setTail(generateTime());
		
		List<String> filePaths = new ArrayList<String>();
		List<CsvFile> csvFiles = new ArrayList<CsvFile>();
		
		toCsvFileList(reportName, fileNames, filePaths, csvFiles);
		
		model.setCsvFiles(csvFiles);
		new CsvExport(model, response).generateReport();
		
		// Deletion runs after generateReport returns, so the files are read before they are
		// removed.
		deleteCsvFiles(filePaths);
	}
	
	/**
	 * Fills filePaths and csvFiles together, one entry each per name, so index i in one list
	 * matches index i in the other. Each path is the CSV directory, the name and ".csv" joined
	 * with no separator added, so the directory string has to carry its own trailing separator.
	 */
	public static void toCsvFileList(String reportName, List<String> fileNames, List<String> filePaths, List<CsvFile> csvFiles){
		String filePath = "";
		for (String fileName : fileNames) {
			filePath = CommonInfo.getInstance().getCsvDir()
					+ fileName + "." + FILE_TYPE_CSV;
			CsvFile csvFile = new CsvFile(reportName, filePath, generateTime());
			filePaths.add(filePath);
			csvFiles.add(csvFile);
		}
	}
	
	/**
	 * FileUtils.deleteQuietly returns without throwing when a file is missing or cannot be
	 * deleted, so one bad path does not stop the rest.
	 */
	public static void deleteCsvFiles(List<String> filePaths){
		for (String fileName : filePaths) {
			logger.debug("delete file: " + fileName);
			File file = new File(fileName);
			FileUtils.deleteQuietly(file);
		}
	}
	
	/**
	 * generate report to local file
	 * @param models
	 * @param format
	 * @param dir
	 * @param reportName
	 * @param lines
	 * @param isShowChart
	 * @param chartXML
	 */
public static void scheduleExportData(List<HtmlModel> models, Set<String> format, String dir, String reportName, 
		List<String[]> lines, boolean isShowChart, String chartXML){
	// Writes each requested format on its own, so a set holding both csv and pdf produces two
	// files. Formats it does not know are ignored.
	logger.debug("--------schedule export file format ----------" + format);
	String fileName = reportName;
	// Only the file name has '/' replaced by '_', so "A/B" becomes the file "A_B.csv" while the
	// report title stays "A/B".
	if(reportName.contains("/")){
		fileName = reportName.replace("/", "_");
		logger.debug("report name contains // :" + reportName + ", new name is : " + fileName);
	}
	if(format.contains(FILE_TYPE_CSV)){
		new CsvReport(initCsvModel(reportName, lines), dir, fileName + "." + FILE_TYPE_CSV).generateReport();
	}
	if(format.contains(FILE_TYPE_PDF)){
		// Scheduled PDFs are built with a null chart, so they contain only the table.
		new PdfReport(initPdfModel(reportName, lines, null), dir, fileName + "." + FILE_TYPE_PDF).generateReport();
	}
	if(format.contains(FILE_TYPE_HTML)){
		// HTML is not written to dir here. The model is only added to models for the caller to
		// render.
		initHtmlModel(models, reportName, lines, isShowChart, chartXML, null);
	}
	logger.debug("------------schedule export end-------------");
}	
	
	/**
	 * export data file
	 * @param type
	 * @param response
	 * @param reportName
	 * @param lines
	 * @param chart
	 */
	public static void exportData(String type, HttpServletResponse response, String reportName, 
			List<String[]> lines, ChartModel chart){
		// A type other than csv or pdf writes nothing to the response. The file name uses
		// reportName as given, with no '/' replacement.
		logger.debug("--------export file type ----------" + type);
		if(FILE_TYPE_CSV.equals(type)){
			new CsvExport(initCsvModel(reportName, lines), response, reportName + "." + FILE_TYPE_CSV).generateReport();
			
		}else if(FILE_TYPE_PDF.equals(type)){
			new PdfExport(initPdfModel(reportName, lines, chart), response, reportName + "." + FILE_TYPE_PDF).generateReport();
		}
		logger.debug("------------export end-------------");
	}
	
	/**
	 * generate csv report file data model
	 * @param reportName
	 * @param lines
	 * @return
	 */
	public static CsvModel initCsvModel(String reportName, List<String[]> lines){
		// Wraps the table with the report name as title and a footer showing the time of this
		// call.
		CsvModel model = new CsvModel();
		model.setTitle(reportName);
		model.setLines(lines);
		model.setTail(generateTime());
		return model;
	}
	
	/**
	 * generate raw data csv report file data model
	 * @param reportName
	 * @param fileNames
	 * @return
	 */
	public static CsvModel initRawDataCsvModel(String reportName, List<String> fileNames){
		// Same CSV-bundle model as exportRawData, but nothing is deleted here, and the file paths
		// stay in a local list.
		CsvModel model = new CsvModel();
		model.setTitle(reportName);
		model.setTail(generateTime());
		
		List<String> filePaths = new ArrayList<String>();
		List<CsvFile> csvFiles = new ArrayList<CsvFile>();
		
		toCsvFileList(reportName, fileNames, filePaths, csvFiles);
		
		model.setCsvFiles(csvFiles);
		return model;
	}
	
	/**
	 * generate pdf report file data model
	 * @param reportName
	 * @param lines
	 * @param chart
	 * @return
	 */
	public static PdfModel initPdfModel(String reportName, List<String[]> lines, ChartModel chart){
		// A null lines gives a PDF model with no table. A non-empty table is split into a header
		// row and body rows, and an empty list throws IndexOutOfBoundsException at get(0).
		TableModel table = null;
		if(lines != null){
			table =new TableModel();
			
			String[] head= lines.get(0);
			float[] widths = new float[head.length];
			String[] booter = new String[head.length];
			for(int i=0 ;i<head.length; i++){
				// Splits the width evenly across the columns. With 4 headers each width is 1.0/4.0
				// = 0.25.
				widths[i] = (float) (1.0/(0.0+head.length));
				// Each column gets a blank footer cell, so the footer row is exactly as wide as
				// the header.
				booter[i] = "";
			}
			table.setWidths(widths);
			table.setHeaders(head);
			table.setBooters(booter);
			
			if(lines.size()>=1){
				// subList is a view backed by lines, so changing lines afterwards also changes the
				// table's body rows.
				table.setLines(lines.subList(1, lines.size()));
			}
		}
		
		return new PdfModel(reportName, "", chart, table, "");
	}
	
	/**
	 * generate html report file
	 * @param models
	 * @param reportName
	 * @param lines
	 * @param isShowChart
	 * @param chartXML
	 * @param chartType
	 */
	public static void initHtmlModel(List<HtmlModel> models, String reportName, 
			List<String[]> lines, boolean isShowChart, String chartXML, Keys.ChartTypes chartType){
		// Builds one page with the chart and table layout, adds it to models, and returns nothing.
		// The chart shown depends on isShowChart, chartXML and chartType.
		HtmlModel model = new HtmlModel() ;
		model.setReport(reportName);
		
		HtmlPage page = new HtmlPage();
		page.setWithCharts(isShowChart);
		page.setLayoutType(Keys.LayoutTypes.CHART_TABLE);
		page.setChartXML(chartXML);
		page.setDisplayName(reportName);
		page.setTitle(reportName);
		page.setChartType(chartType);
		// A null table gives an empty data table string. Otherwise the first row is the header and
		// the rest is the body, and an empty list throws at get(0).
		if(lines == null){
			page.setDataTable("");
		}else{
			String[] head= lines.get(0);
			logger.debug("head.size==" + head.length);
			logger.debug("lines.size==" + lines.size());
			if(lines.size()>=1){
				page.setDataTable(DataTable.getDataTable(head, lines.subList(1, lines.size())));
			}else{
				page.setDataTable(DataTable.getDataTable(head, new ArrayList<String[]>()));
			}
		}
		
		model.setPage(page);
		models.add(model);
		logger.debug("-----------generate html report ending -------------");
	}
	
	/**
	 * PDF line chart for Events Summary, one series per severity
	 * @param report
	 * @param alarmReportMultiLine
	 * @return LineChartModel
	 */
	public static LineChartModel initEventsSummaryPdfLineChart(
			EventAlarmSummaryReports report, 
			AlarmReportMultiLine alarmReportMultiLine){
		
		// The x-axis label step comes from the period's interval divided by 60000. A result of
		// 300000 from getInterval gives a step of 5.
		String period = report.getPeriod();
		long interval = ReportChartUtil.getInterval(period) / ( 60 * 1000);

		LineChartModel chart = new LineChartModel();
		chart.setTimeLine(true);
		chart.setChartType((byte) 1);
		chart.setSubtitle("");
		chart.setTitle("");
		chart.setXAxisLabel("");
		chart.setYAxisLabel("");
		// Only the period string "1" gets the HOUR_MINUTE format. Every other period gets
		// MONTH_DAY_HOUR_MINUTE.
		if(period.equals(String.valueOf(1))){
			chart.setDateFormat(Keys.DateFormats.HOUR_MINUTE);
		}else{
			chart.setDateFormat(Keys.DateFormats.MONTH_DAY_HOUR_MINUTE);
		}
		chart.setTickUnitType(DateTickUnitType.MINUTE);
		// The long is turned into an int by way of its text, so a value outside int range throws
		// NumberFormatException.
		chart.setDisplayInterval(Integer.valueOf(String.valueOf(interval)));
		chart.setData(getTimeSeries(alarmReportMultiLine));
		
		return chart;
	}
	
	/**
	 * get pdf line chart data set
	 * @param alarmReportMultiLine
	 * @return TimeSeriesCollection
	 */
	public static TimeSeriesCollection getTimeSeries(AlarmReportMultiLine alarmReportMultiLine){

		// Builds one JFreeChart minute series per severity in ReportDataUtil.severityArr order,
		// each named by Alarm.getSeverityStrByByte. The j-th y value of every line is paired with
		// the j-th shared x point, so no line may hold more y values than there are x points.
		List<Long> xPoints = alarmReportMultiLine.getXPoints();
		Map<Byte, AlarmReportLine> yPoints = alarmReportMultiLine.getMultiLine();
		byte[] arr = ReportDataUtil.severityArr;
		String patten = DateUtil.SUBTIME[3];

		TimeSeriesCollection dataset = new TimeSeriesCollection();
		dataset.setDomainIsPointsInTime(true);
		for (int i=0; i<arr.length; i++) {
			byte severity = arr[i];
			
			TimeSeries timeSeries = new TimeSeries(Alarm.getSeverityStrByByte(severity), Minute.class);
			// Every severity in severityArr is looked up in the map, and line.getYPoints() is then
			// called on the result.
			AlarmReportLine line = yPoints.get(severity);

			int j = 0;
			for(String s : line.getYPoints()){
				Long x = xPoints.get(j++);
				
				// The formatted time is read by position: year from characters 0 to 3, month from
				// 5 to 6, day from 8 to 9, hour between the first space and the last colon, and
				// minute from the last two characters. The pattern must keep that layout.
				String date = DateUtil.format(x, patten);
				int length = date.length();
				int year = Integer.valueOf(date.substring(0,4));
				int month = Integer.valueOf(date.substring(5,7));
				int day = Integer.valueOf(date.substring(8,10));
				int hour = Integer.valueOf(date.substring(date.indexOf(' ')+1, date.lastIndexOf(':')));
				int minute = Integer.valueOf(date.substring(length-2, length));
				
				// Y values are strings parsed with Double.valueOf, so any text that is not a
				// number throws. JFreeChart's TimeSeries.add throws SeriesException if two x
				// points fall in the same minute.
				timeSeries.add(new Minute(minute, new Hour(hour,new Day(day, month, year))), Double.valueOf(s));
			}

			dataset.addSeries(timeSeries);
		}

		return dataset;
	}
	
	/**
	 * get default top n report line
	 * @param reportType
	 * @param list
	 * @param isDelta
	 * @return
	 */
	public static List<String[]> initDefaultTopNReportLine(byte reportType, List<TxRxTableBean> list, boolean isDelta){
		// Picks the table shape from reportType. The device CPU and memory types give device
		// utilization tables, and the two interface bandwidth types give interface utilization
		// tables. The two device traffic types give device traffic tables, and every other type
		// falls through to interface traffic. isDelta only affects the two traffic branches.
		List<String[]> lines = new ArrayList<String[]>();
		if(reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_CPU_UTILIZATION || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_MEMORY_UTILIZATION){
			lines = generateDefaultDeviceUtilizationReportLines(list);
		}else if(reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_BANDWIDTH_RX_UTILIZATION || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_BANDWIDTH_TX_UTILIZATION){
			lines = generateDefaultInterfaceUtilizationReportLines(list);
		}else if(reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_RX_TRAFFIC || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_TX_TRAFFIC){
			lines = isDelta ? generateDefaultDeviceTrafficReportDeltaLines(list) : generateDefaultDeviceTrafficReportLines(list);
		}else{
			lines = isDelta ? generateDefaultInterfaceTrafficReportDeltaLines(list) : generateDefaultInterfaceTrafficReportLines(list);
		}
		
		logger.debug("reportType: " + reportType + ",  list size---------------" + list.size());
		return lines;
	}
	
	/**
	 * get default top n bar chart model
	 * @param list
	 * @param isDelta
	 * @param reportType
	 * @return BarChartModel
	 */
	public static BarChartModel initDefaultTopNBarChart(List<TxRxTableBean> list, boolean isDelta, byte reportType){
		// Only the four device report types are treated as per device. Every other type, unknown
		// ones included, is charted per interface.
		boolean is4Interface = true;
		if(reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_CPU_UTILIZATION || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_MEMORY_UTILIZATION || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_TX_TRAFFIC || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_RX_TRAFFIC){
			is4Interface = false;
		}
		logger.debug("is4Interface-----" + is4Interface + ", isDelta------" + isDelta);
		
		BarChartModel chart = new BarChartModel();
		chart.setChartType((byte) 2);
		chart.setTitle("");
		chart.setXAxisLabel("");
				
		// Types 1 to 4 label the y axis "%", and every other type labels it "Byte". This range
		// check is separate from the named constants used above.
		if(reportType >= 1 && reportType <= 4){
			logger.debug("---------------------Y Axis Percentage-------------------");
			chart.setYAxisLabel("%");
		}else{
			logger.debug("---------------------Y Axis Byte-------------------");
			chart.setYAxisLabel("Byte");
		}
		
		chart.setData(ReportChartUtil.transfer2BarChartElement(list, is4Interface, isDelta, true));
		return chart;
	}
	
	/**
	 * get top n report line for latest performance customized top n
	 * @param list
	 * @param isDelta
	 * @param monitorType
	 * @return
	 */
	public static List<String[]> initCustomizedTopNReportLine(List<TxRxTableBean> list, boolean isDelta, int monitorType){
		List<String[]> lines = new ArrayList<String[]>();
		
		// The CPU, memory and interface bandwidth templates give the utilization table, and every
		// other monitor type gives the traffic table. Both use the interface layout with a
		// Variable column.
		if(monitorType == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU || monitorType == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY || monitorType == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH){
			lines = generateDefaultInterfaceUtilizationReportLines(list);
		}else{
			lines = generateDefaultInterfaceTrafficReportLines(list);
		}
		
		return lines;
	}
	
	/**
	 * get bar chart for latest performance customized top n
	 * @param list
	 * @param isDelta
	 * @param monitorType
	 * @return BarChartModel
	 */
	public static BarChartModel initCustomizedTopNBarChart(List<TxRxTableBean> list, boolean isDelta, int monitorType){
		BarChartModel chart = new BarChartModel();
		chart.setChartType((byte) 2);
		chart.setTitle("");
		chart.setXAxisLabel("");
		chart.setYAxisLabel("");
		// Always charted per interface, with an empty y-axis label, and with false as the last
		// flag where the default top-N chart passes true.
		chart.setData(ReportChartUtil.transfer2BarChartElement(list, true, isDelta, false));
		return chart;
	}
	
}
