/*
 * Renders an A4 PDF report from a PdfModel with iText and writes it to a caller's stream.
 * Subclasses implement generateReport and call generate, which builds the document in a fresh
 * temporary directory by stacking a header, a generation time, either a conditions table or title
 * and subtitle, optional chart images and an optional data table, with a shared spacer table
 * between sections. The model's layout type decides whether two charts and two tables sit side by
 * side. Fonts and spacers are static and built once; the finished file is copied to the stream and
 * the directory deleted.
 */
package com.telvetor.midas.core.schedulereport.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.schedulereport.pdf.chart.MyChart;
import com.telvetor.midas.core.schedulereport.util.ColorContainer;
import com.telvetor.midas.core.schedulereport.util.Keys;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPdfReport {
	private final static Logger logger = LoggerFactory
			.getLogger(AbstractPdfReport.class);
	/**
	 * Parent of the per-call temporary directories, computed for each instance from the
	 * application home.
	 */
	private final String appDataDir = SystemUtil.getAppHome()
			+ File.separator + "data";
	/**
	 * Counter behind getSequence; together with the timestamp it keeps directory names distinct
	 * when two reports start in the same millisecond.
	 */
	private static int sequence = 0;

	/**
	 * A4 in iText is 595 by 842 points, and the fixed cell heights below are fractions of the 842.
	 */
	public static final float PAGE_SIZE_HEIGHT = PageSize.A4.getHeight();
	public static final float PAGE_SIZE_WIDTH = PageSize.A4.getWidth();
	private static BaseFont bf;
	private static Font table_font;
	private static Font table_header_font;
	private static PdfPCell cell_pending;
	private static PdfPTable table_pending;
	private static Font logo_font;
	private static Font report_name_font;
	private static Font corp_font;
	private static Font title_font;
	private static Font subtitle_font;
	private static Font footer_font;
	static {
		// Runs once when the class loads and is shared by every report; if the base font cannot be
		// created the error is only logged and all these fields stay null.
		try {
			bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI,
					false);
			table_font = new Font(bf, 8, Font.NORMAL);
			table_header_font = new Font(bf, 10, Font.BOLD, Color.WHITE);
			// pending cell
			Phrase ph = new Phrase("");
			cell_pending = new PdfPCell(ph);
			cell_pending.setBorderWidth(0);
			// 0.02 of 842 gives a spacer about 16.8 points tall.
			cell_pending.setFixedHeight(PAGE_SIZE_HEIGHT * 0.02f);

			// One borderless cell used as vertical space; the same instance is added several times
			// per document and across documents.
			table_pending = new PdfPTable(1);
			table_pending.addCell(cell_pending);
			// font
			logo_font = new Font(bf, 28, Font.BOLDITALIC, Color.blue);
			report_name_font = new Font(bf, 20, Font.NORMAL, Color.BLACK);
			corp_font = new Font(bf, 10, Font.ITALIC);
			title_font = new Font(bf, 16, Font.NORMAL);
			subtitle_font = new Font(bf, 12, Font.NORMAL);
			footer_font = new Font(bf, 8, Font.NORMAL);
		} catch (DocumentException e) {
			logger.error("", e);
		} catch (IOException e) {
			logger.error("", e);
		}
	}

	public abstract boolean generateReport();

	/**
	 * Returns true only if every section was added without an exception; failures are logged, not
	 * thrown. The PDF goes to a temporary file first and is copied to os only after the document
	 * is closed, so os gets the complete file.
	 */
	protected boolean generate(OutputStream os, PdfModel model) {
		boolean flag = false;
		long current = Calendar.getInstance().getTimeInMillis();
		int seq = getSequence();
		// The directory name joins the current time in milliseconds with the sequence number, so
		// concurrent calls do not share one export.pdf.
		String tempDir = appDataDir + File.separator + "temppdf_" + current
				+ "_" + seq;
		File dir = new File(tempDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String tempFilePath = tempDir + File.separator + "export.pdf";
		OutputStream fileos = null;
		Document document = null;
		PdfWriter writer = null;
		String[] chartpaths = null;
		try {
			fileos = new FileOutputStream(tempFilePath);
			document = new Document(new Rectangle(PAGE_SIZE_WIDTH,
					PAGE_SIZE_HEIGHT));
			writer = PdfWriter.getInstance(document, fileos);
			// Set before open so the first page already carries the footer.
			document.setFooter(getFooter(model));
			document.open();
			// report name table
			document.add(getHeaderTable(model.getReportName()));
			// generate at table
			document.add(getGenerateAtTable());
			// A conditions layout replaces title and subtitle; every other layout shows the title
			// and then the subtitle, each after a spacer.
			if (model.getPdfType() == Keys.LayoutTypes.CONDITION_TABLE) {
				document.add(table_pending);
				document.add(getConditionsTable(model));
			} else {
				// title table
				document.add(table_pending);
				document.add(getTitleTable(model));
				document.add(table_pending);
				// sub title table
				document.add(getSubTitleTable(model));
			}
			if (model.getChart() != null) {
				// chart table
				document.add(table_pending);
				// Chart files are created here and their paths kept so the finally block can
				// delete them even if adding the chart table fails.
				chartpaths = getChart(model);
				document.add(getChartInTable(chartpaths, model));
			}
			// data table
			if (model.getTable() != null) {
				document.add(table_pending);
				PdfPTable ppt = getDataTable(model);
				if (ppt != null) {
					document.add(ppt);
				}
			}
			// Reached only when every add succeeded; any exception leaves it false.
			flag = true;
		} catch (FileNotFoundException ex) {
			logger.error("", ex);
		} catch (IOException ex) {
			logger.error("", ex);
		} catch (DocumentException ex) {
			logger.error("", ex);
		} catch (Exception ex) {
			logger.error("", ex);
		} finally {
			if (document != null) {
				try {
					// The document is closed before the file stream so iText can still write its
					// remaining data into an open stream.
					document.close();
				} catch (Exception ex) {
					logger.debug("", ex);
				}
			}
			if (fileos != null) {
				try {
					fileos.close();
				} catch (IOException e) {
					logger.debug("", e);
				}
			}
			// Chart files are removed whether or not the build succeeded.
			if (chartpaths != null) {
				for (String path : chartpaths) {
					FileUtils.deleteQuietly(new File(path));
				}
			}
		}

		FileInputStream input = null;
		try {
			// Runs after a failed build too, so os receives whatever the file holds; if the file
			// was never created the error is logged and nothing is copied.
			input = new FileInputStream(tempFilePath);
		} catch (FileNotFoundException e1) {
			logger.error("", e1);
		}

		if (input != null) {
			try {
				IOUtils.copy(input, os);
			} catch (IOException e) {
				logger.error("copy error", e);
			} finally {
				try {
					input.close();
				} catch (IOException e) {
					logger.error("input close error", e);
				}
			}
		}

		try {
			// Removes export.pdf with its directory; a failure here is only logged.
			FileUtils.deleteDirectory(dir);
		} catch (IOException e) {
			logger.error("delete directory", e);
		}

		// The result reflects only the build; copy and cleanup errors do not change it.
		return flag;
	}

	private String[] getChart(PdfModel model) throws IOException, Exception {
		String[] paths = null;
		// The two-chart layout renders getChart and getChart1 into paths 0 and 1, which
		// getChartInTable reads by those indices; every other layout yields one path.
		if (model.getPdfType() == Keys.LayoutTypes.CHART_CHART_TABLE_TABLE) {
			paths = new String[2];
			ChartModel chartModel = model.getChart();
			paths[0] = MyChart
					.generateChart(chartModel, model.getPdfType());
			chartModel = model.getChart1();
			paths[1] = MyChart
					.generateChart(chartModel, model.getPdfType());
		} else {
			paths = new String[1];
			ChartModel chartModel = model.getChart();
			paths[0] = MyChart.generateChart(chartModel, model.getPdfType());
		}

		return paths;
	}

	private PdfPTable getHeaderTable(String reportName)
			throws DocumentException {
		PdfPTable table = new PdfPTable(4);
		// Relative widths of the logo, separator, name and filler columns, spread over 90% of the
		// page.
		table.setWidths(new float[] { 0.20f, 0.05f, 0.30f, 0.45f });
		table.setWidthPercentage(90f);

		Phrase ph = null;
		PdfPCell cell = null;
		// logo table
		ph = new Phrase("TelveTor", logo_font);
		cell = new PdfPCell(ph);
		cell.setBorderWidth(0);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		// 0.04 of 842 makes each header cell about 33.7 points tall.
		cell.setFixedHeight(PAGE_SIZE_HEIGHT * 0.04f);
		table.addCell(cell);
		// mid line table
		ph = new Phrase(" | ", new Font(bf, 24, Font.NORMAL, Color.gray));
		cell = new PdfPCell(ph);
		cell.setBorderWidth(0);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setFixedHeight(PAGE_SIZE_HEIGHT * 0.04f);
		table.addCell(cell);
		// report name table

		if (reportName != null && !reportName.equals("")) {
			ph = new Phrase(reportName, report_name_font);
		} else {
			ph = new Phrase("ENC Report", report_name_font);
		}
		cell = new PdfPCell(ph);
		cell.setBorderWidth(0);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setFixedHeight(PAGE_SIZE_HEIGHT * 0.04f);
		// A given name spans the last two columns, left-aligned; the fallback text stays centred
		// in the third column.
		if (reportName != null && !reportName.equals("")) {
			cell.setColspan(2);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		}

		table.addCell(cell);
		// empty filler cell
		ph = new Phrase("");
		// Completes the four-column row when the fallback name occupies a single column.
		cell = new PdfPCell(ph);
		cell.setBorderWidth(0);
		table.addCell(cell);

		return table;
	}

	private PdfPTable getGenerateAtTable() throws DocumentException {
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(90f);

		Phrase ph = null;
		PdfPCell cell = null;
		// Date.toString formats the current time in the JVM's default time zone.
		ph = new Phrase("Generated at :  "
				+ Calendar.getInstance().getTime().toString(), new Font(bf, 8,
				Font.NORMAL, Color.black));
		cell = new PdfPCell(ph);
		cell.setBorderWidth(0);
		cell.setBorderWidthBottom(1);
		cell.setBorderColorBottom(Color.blue);
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		// 0.015 of 842 is about 12.6 points; the blue bottom border underlines the header block.
		cell.setFixedHeight(PAGE_SIZE_HEIGHT * 0.015f);
		table.addCell(cell);

		return table;
	}

	private PdfPTable getTitleTable(PdfModel model) throws DocumentException {
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(60f);

		Phrase ph = null;
		PdfPCell cell = null;
		ph = new Phrase(model.getTitle(), title_font);
		cell = new PdfPCell(ph);
		cell.setBorderWidth(0);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(cell);

		return table;
	}

	private PdfPTable getSubTitleTable(PdfModel model) throws DocumentException {
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(90f);

		Phrase ph = null;
		PdfPCell cell = null;
		ph = new Phrase(model.getSubTitle(), subtitle_font);
		cell = new PdfPCell(ph);
		cell.setBorderWidth(0);
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		table.addCell(cell);

		return table;
	}

	private PdfPTable getConditionsTable(PdfModel model)
			throws DocumentException {
		PdfPTable table = null;
		int column_count = 2;

		table = new PdfPTable(column_count);
		float[] widths = new float[column_count];
		widths[0] = (float) 0.2;
		widths[1] = (float) 0.8;
		table.setWidths(widths);
		table.setWidthPercentage(90f);

		Phrase ph = null;
		PdfPCell cell = null;
		// The first condition becomes a gray heading across both columns showing its text before
		// the first colon; later conditions become label and value rows.
		Iterator iter = model.getConditions().iterator();
		while (iter.hasNext()) {
			String condition = (String) iter.next();
			String[] iterm = condition.split(":");
			// indexOf matches by equals, so a later condition equal to the first string is drawn
			// as a heading too.
			if (model.getConditions().indexOf(condition) == 0) {
				ph = new Phrase(iterm[0], table_header_font);
				cell = new PdfPCell(ph);
				cell.setBorderWidth(0);
				cell.setBackgroundColor(Color.gray);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(column_count);
				table.addCell(cell);
			} else {
				// Example: Range:Last week gives Range: and Last week; Site with no colon gives
				// Site: and an empty cell; Time:10:30 shows only 10 as the value.
				for (int i = 0; i < column_count; i++) {
					if (i == 0) {
						ph = new Phrase(iterm[i] + ":", subtitle_font);
					} else if (i == 1 && iterm.length > 1) {
						ph = new Phrase(iterm[i], subtitle_font);
					} else {
						ph = new Phrase("", subtitle_font);
					}
					cell = new PdfPCell(ph);
					cell.setBorderWidth(0);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					table.addCell(cell);
				}
			}
		}

		return table;
	}

	private PdfPTable getChartInTable(String[] paths, PdfModel model)
			throws MalformedURLException, IOException, DocumentException {
		PdfPTable table;
		// Must agree with getChart: this branch reads paths[1], which only the two-chart layout
		// creates.
		if (model.getPdfType() == Keys.LayoutTypes.CHART_CHART_TABLE_TABLE) {
			table = new PdfPTable(3);
			// Two 48% charts around a 4% gap holding the spacer cell, together spanning 95% of the
			// page.
			table.setWidths(new float[] { 0.48f, 0.04f, 0.48f });
			table.setHorizontalAlignment(Element.ALIGN_CENTER);

			table.setWidthPercentage(95f);

			PdfPCell cell = new PdfPCell(Image.getInstance(paths[0]));
			cell.setBorderWidth(0);
			table.addCell(cell);
			table.addCell(cell_pending);
			cell = new PdfPCell(Image.getInstance(paths[1]));
			cell.setBorderWidth(0);
			table.addCell(cell);
		} else if (model.getPdfType() == Keys.LayoutTypes.CHART_TEXTS) {
			table = new PdfPTable(3);
			table.setWidths(new float[] { 0.64f, 0.04f, 0.32f });
			table.setHorizontalAlignment(Element.ALIGN_CENTER);

			table.setWidthPercentage(95f);

			PdfPCell cell = new PdfPCell(Image.getInstance(paths[0]));
			cell.setBorderWidth(0);
			table.addCell(cell);
			table.addCell(cell_pending);

			Font font = new Font(bf, 8, Font.NORMAL);
			Font fontb = new Font(bf, 8, Font.BOLD);
			PdfPTable subtable = new PdfPTable(2);
			subtable.setWidths(new float[] { 0.4f, 0.6f });
			// Each chartTexts entry gives a bold label from index 0 and a plain value from index
			// 1, shown beside the chart.
			for (String[] strs : model.getChartTexts()) {
				Phrase ph = new Phrase(strs[0], fontb);
				cell = new PdfPCell(ph);
				cell.setBorderWidth(0);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				subtable.addCell(cell);
				ph = new Phrase(strs[1], font);
				cell = new PdfPCell(ph);
				cell.setBorderWidth(0);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				subtable.addCell(cell);
			}
			cell = new PdfPCell(subtable);
			cell.setBorderWidth(0);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.addCell(cell);
		} else {
			table = new PdfPTable(1);
			table.setWidthPercentage(90f);
			table.addCell(Image.getInstance(paths[0]));
		}

		return table;
	}

	private PdfPTable getDataTable(PdfModel model) throws DocumentException {
		PdfPTable table = null;
		// The two-chart layout places getTable and getTable1 side by side with the same 48/4/48
		// split as the charts; other layouts return the single table itself.
		if (model.getPdfType() == Keys.LayoutTypes.CHART_CHART_TABLE_TABLE) {
			table = new PdfPTable(3);
			table.setWidths(new float[] { 0.48f, 0.04f, 0.48f });
			table.setHorizontalAlignment(Element.ALIGN_CENTER);

			PdfPCell cell = new PdfPCell(getSubDataTable(model.getTable()));
			cell.setBorderWidth(0);
			table.addCell(cell);
			table.addCell(cell_pending);
			cell = new PdfPCell(getSubDataTable(model.getTable1()));
			cell.setBorderWidth(0);
			table.addCell(cell);
		} else {
			TableModel data = model.getTable();
			table = getSubDataTable(data);
		}
		return table;
	}

	private PdfPTable getSubDataTable(TableModel data) throws DocumentException {
		PdfPTable table = null;
		// The column count comes from the widths array, so headers, each line and booters need at
		// least that many entries.
		int column_count = data.getWidths().length;

		table = new PdfPTable(column_count);
		table.setWidths(data.getWidths());
		table.setWidthPercentage(90f);

		Phrase ph = null;
		PdfPCell cell = null;
		if (data.getHeaders() != null) {
			for (int i = 0; i < column_count; i++) {
				ph = new Phrase(data.getHeaders()[i], table_header_font);
				cell = new PdfPCell(ph);
				cell.setBorderWidth(0);
				cell.setBackgroundColor(Color.gray);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("data line: " + data.getLines());
		}

		if (data.getLines() != null && data.getLines().size() > 0) {
			List<String[]> contents = data.getLines();
			ColorContainer.setDefalutColors();
			// Rows alternate between palette indices 5 and 22: the first row uses 5, the second
			// 22, the third 5 again.
			int index = 5;

			for (Iterator<String[]> it = contents.iterator(); it.hasNext();) {
				String[] strs = it.next();
				for (int i = 0; i < column_count; i++) {
					ph = new Phrase(strs[i], table_font);
					cell = new PdfPCell(ph);
					cell.setBorderWidth(0);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					// Integer.toHexString drops leading zeros, which Color.decode accepts because
					// it parses the digits as a number; 0xFF gives #ff, which is blue.
					Color color = Color.decode("#"
							+ Integer.toHexString(ColorContainer
									.getColor(index)));
					cell.setBackgroundColor(color);
					table.addCell(cell);
				}
				// alternate row background colors
				if (index == 5) {
					index = 22;
				} else if (index == 22) {
					index = 5;
				}
			}
		}

		// Booters are closing rows styled like the header row.
		if (data.getBooters() != null) {
			for (int i = 0; i < column_count; i++) {
				ph = new Phrase(data.getBooters()[i], table_header_font);
				cell = new PdfPCell(ph);
				cell.setBorderWidth(0);
				cell.setBackgroundColor(Color.gray);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
			}
		}
		return table;
	}

	private HeaderFooter getFooter(PdfModel model) throws DocumentException {
		Phrase ph = new Phrase(model.getFooter(), footer_font);
		// false stops iText from appending a page number to the footer text.
		HeaderFooter footer = new HeaderFooter(ph, false);
		footer.setAlignment(Element.ALIGN_CENTER);
		return footer;
	}

	/**
	 * Synchronized so parallel generate calls from any subclass get distinct numbers.
	 */
	private static synchronized int getSequence() {
		sequence++;
		return sequence;
	}
}
