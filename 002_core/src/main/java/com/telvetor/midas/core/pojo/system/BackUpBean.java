package com.telvetor.midas.core.pojo.system;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * One database backup: filename is the base name, shared by the SQL dump (filename.sql) and the
 * archive holding it (filename.zip). version is the program version that wrote it, time when it
 * was stored ("yyyy-MM-dd HH:mm:ss").
 */
public class BackUpBean extends Persistent {
	private String filename;
	private String version;
	private String time;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFullFileName() {
		return filename + ".sql";
	}

	public String getZipFileName() {
		return filename + ".zip";
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Backups are the same when their file names are.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BackUpBean)) {
			return false;
		}
		String other = ((BackUpBean) obj).filename;
		return filename == null ? other == null : filename.equals(other);
	}

	public int hashCode() {
		return filename == null ? 0 : filename.hashCode();
	}
}
