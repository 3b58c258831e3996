/*
 * Writes a static HTML report site into targetDir. It copies the resources folder from the
 * reportbase directory under the application home, writes index.html and reports/reports.html from
 * templates, and then writes one reports/report_N.html per HtmlModel. Each page template is chosen
 * from the page's layout type and chart flag, and its placeholder tokens are replaced with the
 * escaped title, chart XML, chart type, data tables or text rows. N starts at 1 in list order and
 * must match ReportList's numbering, because the index and the dropdown link to these names.
 */
package com.telvetor.midas.core.schedulereport.html;

import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.schedulereport.ReportI;
import com.telvetor.midas.core.schedulereport.util.FileHandler;
import com.telvetor.midas.core.service.customicons.CommonInfo;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * <p>
 * <b>Description</b>: This class implements the ReportI interface and generates
 * html as the report output. Refer to the interface.
 * </p>
 * 
 * 
 */
public class HtmlReport implements ReportI {

	/**
	 * targetDir is joined directly with resources, reports and index.html, so it should end with a
	 * path separator; for example, /out/ gives /out/reports/.
	 */
	public HtmlReport(List<HtmlModel> models, String targetDir) {
		this.models = models;
		this.targetDir = targetDir;
	}

	public boolean generateReport() {

		logger.debug("-----begin to generate remp root is ------"
				+ CommonInfo.getInstance().getScheduleReportDir());
		logger.debug("-----begin to generate report base is ------"
				+ report_base);

		// The steps run in this order: resources, reports folder, index, list, then pages. An
		// IOException in the copy, the index or the list returns false before any page is written.
		try {
			logger.debug("--begin copy--");
			// 1. copy css, images, js .... to target remp directory
			FileUtils.copyDirectory(new File(this.report_base + "resources"),
					new File(this.targetDir + "resources"));
			
			logger.debug("--end copy--");
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}

		File reportDir = new File(this.targetDir + "reports" + File.separator);
		logger.debug("-- report dir = " + reportDir.getPath());
		if (!reportDir.exists())
			reportDir.mkdirs();

		try {
			logger.debug("------- generate default index -----");
			generateDefaultIndex(this.targetDir);
			logger.debug("------- generate default index ending -----");
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}

		try {
			logger.debug("------- generateReportList -----");
			generateReportList(this.targetDir);
			logger.debug("------- generateReportList ending -----");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// 1 iterator for pages. create the pages for the report
		int seq = 1;
		// seq increments for every model even when its page fails, so the file numbers stay
		// aligned with the dropdown entries that ReportList builds.
		Iterator<HtmlModel> it = this.models.iterator();
		while (it.hasNext()) {
			HtmlModel model = it.next();
			this.generateAReport(this.targetDir, model, seq);
			seq++;
		}

		logger.debug("------gener end ------------");
		return true;
	}

	/**
	 * Writes index.html from its template, pointing at the first report.
	 * 
	 * @param directory
	 */
	private void generateDefaultIndex(String directory) throws IOException {
		String template = FileHandler.read(this.report_base + "template"
				+ File.separator + "index.html");

		// it the first report, its default.
		String report = this.makeReportFileName(1);

		// Only report_1 is referenced, so the index always opens on the page written for the first
		// model.
		String pageContent = template.replaceAll("-----REPORTFILE-----",
				"reports/" + report + ".html");

		FileHandler.write(directory + "index.html", pageContent);
	}

	private void generateReportList(String directory) throws IOException {
		String template = FileHandler.read(this.report_base + "template"
				+ File.separator + "reports.html");

		ReportList rl = new ReportList();

		// quoteReplacement keeps any $ and backslash in the generated markup literal; replaceAll
		// would otherwise read them as group references. The same reason applies to every quoted
		// replacement below.
		String pageContent = template.replaceAll("-----REPORTS-----", Matcher.quoteReplacement(rl
				.getDropdownList(models)));

		FileHandler.write(directory + "reports" + File.separator
				+ "reports.html", pageContent);
	}

	/**
	 * Creates the reports folder if it is missing, then renders the page. An IOException is
	 * printed and the method still returns true, so the caller continues with the next model.
	 */
	private boolean generateAReport(String dir, HtmlModel model, int seq) {
		String targetDir = dir + "reports" + File.separator;
		logger.debug("--->>>>>genetarte a report starting = " + targetDir);

		File file = new File(targetDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		try {
			logger.debug("genearete html pages....");
			generateHtmlPages(targetDir, model, seq);
		} catch (IOException e) {
			e.printStackTrace();
		}

		logger.debug("--->>>>>genetarte a report ending ");
		return true;
	}

	/**
	 * generate html pages from the template for the report
	 * 
	 * @param directory
	 */
	private void generateHtmlPages(String directory, HtmlModel model, int seq)
			throws IOException {

		String template = selectTemplate(model.getPage());

		logger.debug("--begin to geneate a html page---");

		generateAHtmlPage(template, this.makeReportFileName(seq), model
				.getPage(), directory);

		logger.debug("---end gentateat thml pages---");
	}

	private void generateAHtmlPage(String template, String reportName,
			HtmlPage page, String directory) throws IOException {

		String pageContent = this.applyParams(template, page, page
				.isWithCharts());
		// write to report file
		FileHandler.write(directory + reportName + ".html", pageContent);

		logger.debug("---end generate a html page ---");
	}

	private String applyParams(String template, HtmlPage page,
			boolean isWithCharts) {
		// Each replaceAll replaces every occurrence of its token in the whole template; tokens
		// that the chosen template lacks leave it unchanged.
		String rst = template;

		// 1. apply the title
		rst = rst.replaceAll(this.TITLE, Matcher.quoteReplacement(escapeHtml(page.getTitle())));

		// 2. apply chart
		if (isWithCharts) {
			rst = rst.replaceAll(this.CHARTXML, Matcher.quoteReplacement(page.getChartXML()));
			
			// The chart type follows the enum ordinal: 0 gives line, 1 gives bar, 2 gives pie, and
			// any other ordinal keeps the default line.
			String chartType = "line";
			if(page.getChartType().ordinal() == 0)
				chartType = "line";
			else if(page.getChartType().ordinal() == 1)
				chartType = "bar";
			else if(page.getChartType().ordinal() == 2)
				chartType = "pie";
			
			// The chart type is one of three fixed words, so it needs no quoting.
			rst = rst.replaceAll(this.CHARTTYPE, chartType);
		}

		// 3. apply content
		if (page.getLayoutType().ordinal() == 0) {
			if (isWithCharts)
				rst = rst.replaceAll(this.CHARTXML, Matcher.quoteReplacement(page.getChartXML()));

			rst = rst.replaceAll(this.TABLE, Matcher.quoteReplacement(page.getDataTable()));
		} else if (page.getLayoutType().ordinal() == 1) {// chart2table2

			if (isWithCharts) {
				rst = rst.replaceAll(this.CHART1XML, Matcher.quoteReplacement(page.getChartXML()));
				rst = rst.replaceAll(this.CHART2XML, Matcher.quoteReplacement(page.getChartXML1()));
			}
			rst = rst.replaceAll(this.TABLE1, Matcher.quoteReplacement(page.getDataTable()));
			rst = rst.replaceAll(this.TABLE2, Matcher.quoteReplacement(page.getDataTable1()));
		} else if (page.getLayoutType().ordinal() == 2) {// chartTexts

			// In this layout the chart token is filled even when isWithCharts is false, which
			// matches the single template that selectTemplate reads for ordinal 2.
			rst = rst.replaceAll(this.CHARTXML, Matcher.quoteReplacement(page.getChartXML()));
			rst = rst.replaceAll(this.TEXTS, Matcher.quoteReplacement(formatTexts(page.getChartTexts())));
		}

		return rst;
	}

	// Very IMPORTANT. Here select suitable template for the report
	private String selectTemplate(HtmlPage page) throws IOException {
		// The template file depends on the layout ordinal and the charts flag. For example,
		// ordinal 1 without charts reads reportTemplateChart2Table2NoCharts.html, and an unknown
		// ordinal falls back to reportTemplate.html.
		String root_directory = this.report_base + "template" + File.separator;
		String filename = "reportTemplate.html"; // Default

		// 1. Table, with or without charts
		if (page.getLayoutType().ordinal() == 0) {
			if (page.isWithCharts()) {
				filename = "reportTemplate.html";
			} else { // without charts
				filename = "reportTemplateNoCharts.html";
			}
		} 
		// 2. Charts and tables
		else if (page.getLayoutType().ordinal() == 1) {// chart2table2
			if (page.isWithCharts()) {
				filename = "reportTemplateChart2Table2.html";
			} else {
				filename = "reportTemplateChart2Table2NoCharts.html";
			}
		} 
		// 3. Chart and texts
		else if (page.getLayoutType().ordinal() == 2) {
			filename = "reportTemplateChartTexts.html";
		}

		return FileHandler.read(root_directory + filename);
	}

	/**
	 * Each entry renders as a two-cell row, with the first element in bold and then the second.
	 * Only indexes 0 and 1 are read, so each array needs at least two elements; a null list yields
	 * an empty table.
	 */
	private String formatTexts(List<String[]> texts) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<table border='0'>");
		if (texts != null) {
			for (String[] strs : texts) {
				buffer.append("<tr>");

				buffer.append("<td align='left'><b>" + escapeHtml(strs[0]) + "</b></td>");

				buffer.append("<td align='left'>" + escapeHtml(strs[1]) + "</td>");

				buffer.append("</tr>");
			}
		}
		buffer.append("</table>");
		return buffer.toString();
	}

	/**
	 * This naming rule is shared by the index, the list and the page files; seq 3 gives report_3,
	 * written as report_3.html.
	 */
	private String makeReportFileName(int seq) {
		return "report_" + seq;
	}

	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private List<HtmlModel> models;
	// key word for replacement in layout

	private final String CHARTXML = "-----chartXML-----";
	/**
	 * The placeholder tokens use only letters, digits and hyphens, so they match literally when
	 * used as replaceAll patterns.
	 */
	private final String CHART1XML = "-----chart1XML-----";
	private final String CHART2XML = "-----chart2XML-----";
	private final String TABLE = "-----TABLE-----";
	private final String TABLE1 = "-----TABLE1-----";
	private final String TABLE2 = "-----TABLE2-----";
	private final String TEXTS = "-----TEXTS-----";
	
	
	private final String TITLE = "-----TITLE-----";
	private final String CHARTTYPE = "-----chartType-----";

	private String targetDir;
	/**
	 * Resolved once when the class loads, as appHome/conf/reportbase/ with a trailing separator,
	 * so template and resource paths can be appended directly.
	 */
	private static String report_base = SystemUtil.getAppHome()
			+ File.separator + "conf" + File.separator + "reportbase"
			+ File.separator;
	private static final Logger logger = Logger.getLogger(HtmlReport.class);
}
