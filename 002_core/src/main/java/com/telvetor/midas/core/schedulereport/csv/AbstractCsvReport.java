package com.telvetor.midas.core.schedulereport.csv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes a CsvModel to a stream: its lines as one CSV text, or else its CSV files as a zip with
 * one entry per file. Title and tail frame each CSV. The stream is closed at the end.
 */
public abstract class AbstractCsvReport {
	private static final Logger logger = LoggerFactory.getLogger(AbstractCsvReport.class);
	private static final String ENCODING = "UTF-8";
	private static final String NEWLINE = "\r\n";

	protected boolean generate(OutputStream os, CsvModel model) {
		try {
			if (model.getLines() != null) {
				Writer writer = new OutputStreamWriter(os, ENCODING);
				writeLine(writer, model.getTitle());
				for (String[] line : model.getLines()) {
					writer.write(toCsvLine(line));
					writer.write(NEWLINE);
				}
				writeLine(writer, model.getTail());
				writer.close();
			} else {
				ZipOutputStream zip = new ZipOutputStream(os);
				if (model.getCsvFiles() != null) {
					for (CsvFile csvFile : model.getCsvFiles()) {
						writeZipEntry(zip, csvFile);
					}
				}
				zip.close();
			}
			return true;
		} catch (IOException e) {
			logger.error("csv report failed", e);
			IOUtils.closeQuietly(os);
			return false;
		}
	}

	// One entry named as the file, holding title, the file's content and tail.
	private void writeZipEntry(ZipOutputStream zip, CsvFile csvFile) throws IOException {
		File file = new File(csvFile.getCsvFile());
		zip.putNextEntry(new ZipEntry(file.getName()));
		Writer writer = new OutputStreamWriter(zip, ENCODING);
		writeLine(writer, csvFile.getTitle());
		writer.flush();
		InputStream in = new FileInputStream(file);
		try {
			IOUtils.copy(in, zip);
		} finally {
			in.close();
		}
		writeLine(writer, csvFile.getTail());
		writer.flush();
		zip.closeEntry();
	}

	private void writeLine(Writer writer, String text) throws IOException {
		if (text != null) {
			writer.write(text);
			writer.write(NEWLINE);
		}
	}

	// Cells holding a comma, quote or line break are quoted, with quotes doubled (RFC 4180).
	private String toCsvLine(String[] cells) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < cells.length; i++) {
			if (i > 0)
				buffer.append(',');
			String cell = cells[i] == null ? "" : cells[i];
			if (cell.indexOf(',') >= 0 || cell.indexOf('"') >= 0 || cell.indexOf('\n') >= 0 || cell.indexOf('\r') >= 0)
				buffer.append('"').append(cell.replace("\"", "\"\"")).append('"');
			else
				buffer.append(cell);
		}
		return buffer.toString();
	}
}
