/*
 * Writes a list of files into a new zip archive at a given path, one entry per file, copying each
 * through a 1 KB buffer. The two overloads differ only in how entries are named: by bare file
 * name, or by the path left after a base directory prefix is stripped. A failure on one file is
 * logged and the loop moves on, so only errors outside the per-file handling change the int
 * result.
 */
package com.telvetor.midas.core.common.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipUtil {

	private static final Logger log = LoggerFactory.getLogger(ZipUtil.class);

	private static final int BUFFER = 1024;

	/**
	 * Returns 0 on success, or the hash code of an exception that reached the outer catch. Files
	 * with the same name in different folders get the same entry name, so the second putNextEntry
	 * throws and that file is logged and skipped.
	 */
	public static int zipFile(List<File> fileList, String zipFileName) {
		FileOutputStream zipFileStream = null;
		ZipOutputStream zipOutStream = null;
		int rst = 0;

		try {
			zipFileStream = new FileOutputStream(zipFileName);
			zipOutStream = new ZipOutputStream(new BufferedOutputStream(zipFileStream));

			for (File file : fileList) {
				FileInputStream in = null;
				try {
					in = new FileInputStream(file);
					ZipEntry entry = new ZipEntry(file.getName());
					zipOutStream.putNextEntry(entry);

					byte buffer[] = new byte[BUFFER];
					int nNumber;
					while ((nNumber = in.read(buffer)) != -1) {
						zipOutStream.write(buffer, 0, nNumber);
					}					
				} catch (Exception e) {
					log.error("Zip file error : ", e);
				} finally {
					if (in != null)
						in.close();
					// closeEntry runs even when the file failed to open. With no entry open, it
					// has nothing to close.
					zipOutStream.closeEntry();
				}
			}
		} catch (Exception e) {
			log.error("zip file error:" + e.getMessage(), e);
			rst = e.hashCode();
		} finally {
			if (zipOutStream != null) {
				try {
					zipOutStream.close();
				} catch (IOException e) {
					log.error("zipOutStream.close error", e);
				}
			}

			// The file stream is also closed here to cover the case where the ZipOutputStream was
			// never created.
			if (zipFileStream != null) {
				try {
					zipFileStream.close();
				} catch (IOException e) {
					log.error("zipFileStream.close error", e);
				}
			}
		}
		return rst;
	}

	public static int zipFile(List<File> fileList, String zipFileName, String dir) {
		FileOutputStream zipFileStream = null;
		ZipOutputStream zipOutStream = null;
		int rst = 0;

		try {
			zipFileStream = new FileOutputStream(zipFileName);
			zipOutStream = new ZipOutputStream(new BufferedOutputStream(zipFileStream));

			for (File file : fileList) {
				log.debug(">>>>" + file.getPath());
				log.debug(dir);
				FileInputStream in = null;
				try {
					// Directories are skipped and get no entry, so the list must already hold the
					// files inside them.
					if (!file.isDirectory()) {
						in = new FileInputStream(file);
						// The entry name is the path with its first dir.length() characters
						// removed, so each path should start with dir. For example, dir
						// "/data/out" and file "/data/out/a/b.txt" give "/a/b.txt". A path shorter
						// than dir throws, and that file is logged and skipped.
						ZipEntry entry = new ZipEntry(file.getPath().substring(dir.length()));
						zipOutStream.putNextEntry(entry);

						byte buffer[] = new byte[BUFFER];
						int nNumber;
						while ((nNumber = in.read(buffer)) != -1) {
							zipOutStream.write(buffer, 0, nNumber);
						}
					}
				} catch (Exception e) {
					log.error("Zip file error : ", e);
				} finally {
					if (in != null)
						in.close();
					zipOutStream.closeEntry();
				}
			}
		} catch (Exception e) {
			log.error("zip file error:" + e.getMessage(), e);
			rst = e.hashCode();
		} finally {
			if (zipOutStream != null) {
				try {
					zipOutStream.close();
				} catch (IOException e) {
					log.error("zipOutStream.close error", e);
				}
			}

			if (zipFileStream != null) {
				try {
					zipFileStream.close();
				} catch (IOException e) {
					log.error("zipFileStream.close error", e);
				}
			}
		}
		return rst;
	}
}
