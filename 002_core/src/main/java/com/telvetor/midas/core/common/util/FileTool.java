package com.telvetor.midas.core.common.util;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class FileTool {

	/**
	 * Deletes the folder with all it holds; a missing folder is no error.
	 */
	public static void deleteDirectory(String path) {
		FileUtils.deleteQuietly(new File(path));
	}

	/**
	 * Bytes of all files under the folder; 0 when it does not exist.
	 */
	public static long getDirectorySize(String path) {
		File dir = new File(path);
		return dir.isDirectory() ? FileUtils.sizeOfDirectory(dir) : 0;
	}
}
