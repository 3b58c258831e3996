package com.telvetor.midas.core.common.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipTool {

	private static final Logger logger = LoggerFactory.getLogger(ZipTool.class);

	/**
	 * Zips each file or folder of src under its own name, a folder with all it holds
	 * ("/home/conf" gives conf/..., empty folders are not kept).
	 */
	public boolean zip(String[] src, String dest) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dest)));
		try {
			for (String path : src) {
				File file = new File(path);
				add(out, file, file.getName());
			}
		} finally {
			out.close();
		}
		return true;
	}

	private void add(ZipOutputStream out, File file, String name) throws IOException {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				add(out, child, name + "/" + child.getName());
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		try {
			IOUtils.copy(in, out);
		} finally {
			in.close();
		}
		out.closeEntry();
	}

	/**
	 * Extracts the whole archive into the folder target, keeping the paths it holds.
	 */
	public boolean unzip(String src, String target) {
		try {
			ZipFile zip = new ZipFile(src);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (!entry.isDirectory()) {
						File file = new File(target, entry.getName());
						if (!file.getCanonicalPath().startsWith(new File(target).getCanonicalPath() + File.separator)) {
							throw new IOException("Entry " + entry.getName() + " lies outside the target folder");
						}
						extract(zip, entry, file);
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (IOException e) {
			logger.error("Unzip " + src + " failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Extracts an application archive: each file goes, under its bare name, to the folder that
	 * targetDirs names for its extension ("jar" -> lib/), or else to a folder beside the archive
	 * named after it. Returns the written paths by extension; the lists "jar", "war" and "sql"
	 * are always there. An error is logged and ends the extraction.
	 */
	public Map<String, List<String>> unzip(String src, Map<String, String> targetDirs) {
		Map<String, List<String>> written = new HashMap<String, List<String>>();
		for (String kind : new String[] { "jar", "war", "sql" }) {
			written.put(kind, new ArrayList<String>());
		}
		String otherDir = src.endsWith(".zip") ? src.substring(0, src.length() - 4) : src + "_files";
		try {
			ZipFile zip = new ZipFile(src);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (entry.isDirectory()) {
						continue;
					}
					String name = new File(entry.getName()).getName();
					String kind = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
					String dir = targetDirs.containsKey(kind) ? targetDirs.get(kind) : otherDir;
					File file = new File(dir, name);
					extract(zip, entry, file);
					if (!written.containsKey(kind)) {
						written.put(kind, new ArrayList<String>());
					}
					written.get(kind).add(file.getPath());
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			logger.error("Unzip " + src + " failed: " + e.getMessage());
		}
		return written;
	}

	private void extract(ZipFile zip, ZipEntry entry, File file) throws IOException {
		file.getParentFile().mkdirs();
		InputStream in = zip.getInputStream(entry);
		OutputStream out = new FileOutputStream(file);
		try {
			IOUtils.copy(in, out);
		} finally {
			out.close();
			in.close();
		}
	}
}
