/*
 * Writes CSV reports into a temporary folder and reads back the bytes. Lines end with CRLF, the
 * title comes first and the tail last, and a model built from CsvFile entries is written as a zip
 * with one entry per file.
 */
package com.telvetor.midas.core.schedulereport.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cellsWithCommasOrQuotesStayOneCell() throws Exception {
		CsvModel model = new CsvModel();
		model.setTitle("Events");
		model.setLines(Arrays.asList(new String[] { "Name", "Message" },
				new String[] { "link down", "port 1, \"uplink\"" }, new String[] { "cold start", null }));
		model.setTail("Generated at : now");
		assertTrue(new CsvReport(model, tmp.getRoot().getPath(), "events.csv").generateReport());
		// The cell port 1, "uplink" is quoted because of its comma, and its inner quotes are
		// doubled, giving "port 1, ""uplink"""; the null cell comes out empty after its comma.
		assertEquals("Events\r\nName,Message\r\nlink down,\"port 1, \"\"uplink\"\"\"\r\ncold start,\r\nGenerated at : now\r\n",
				FileUtils.readFileToString(new File(tmp.getRoot(), "events.csv"), "UTF-8"));
	}

	@Test
	public void csvFilesGoIntoOneZipEntryEach() throws Exception {
		File raw = tmp.newFile("raw1.csv");
		FileUtils.writeStringToFile(raw, "1,2\r\n", "UTF-8");
		List<CsvFile> files = new ArrayList<CsvFile>();
		files.add(new CsvFile("Traffic", raw.getPath(), "tail"));
		assertTrue(new CsvReport(new CsvModel(files), tmp.getRoot().getPath(), "raw.zip").generateReport());

		ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(tmp.getRoot(), "raw.zip")));
		ZipEntry entry = zip.getNextEntry();
		assertEquals("raw1.csv", entry.getName());
		// The entry holds the title, then the raw file's lines unchanged, then the tail.
		assertEquals("Traffic\r\n1,2\r\ntail\r\n", IOUtils.toString(zip, "UTF-8"));
		assertNull(zip.getNextEntry());
		zip.close();
	}
}
