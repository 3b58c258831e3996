/*
 * Describes one add-on application for listing and installing. It holds identity and release data,
 * a status byte with APP_STATE_* codes defined alongside, and the SQL scripts to run. It also
 * holds the bundles, dashboard items and log settings the application brings.
 */
package com.telvetor.midas.core.pojo.applicationmgmt;

import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.core.pojo.system.LogSettingBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An add-on application: a zip of bundles (jar/war) and SQL scripts described by its
 * info.properties, with its install state. The id is a generated string.
 */
@SuppressWarnings("serial")
public class ApplicationBean implements Serializable {

	public static final byte APP_STATE_NOTINSTALLED = 0;
	public static final byte APP_STATE_INSTALLED = 1;
	public static final byte APP_STATE_START = 2;

	private String id;
	private String name;
	private String fileName;
	/**
	 * Kept as free text, so any ordering of versions is up to the caller.
	 */
	private String version;
	// epoch millis
	private long releaseDate;
	/**
	 * Free text as given; this bean neither parses nor checks it.
	 */
	private String dependency;
	private String releaseNote;
	private String mutualExclusion;
	/**
	 * Boxed, so it stays null until set, which is distinct from APP_STATE_NOTINSTALLED (0).
	 */
	private Byte status;
	// SQL script paths joined with '@'
	private String runnableScript;
	/**
	 * Starts empty so bundles can be appended without a setter call first.
	 */
	private List<BundleBean> bundles = new ArrayList<BundleBean>();
	/**
	 * Unlike bundles, this stays null until set, as does logsetting.
	 */
	private List<DashboardItem> dashboard;
	private List<LogSettingBean> logsetting;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getDependency() {
		return dependency;
	}

	public void setDependency(String dependency) {
		this.dependency = dependency;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}

	public String getMutualExclusion() {
		return mutualExclusion;
	}

	public void setMutualExclusion(String mutualExclusion) {
		this.mutualExclusion = mutualExclusion;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public String getRunnableScript() {
		return runnableScript;
	}

	public void setRunnableScript(String runnableScript) {
		this.runnableScript = runnableScript;
	}

	public List<BundleBean> getBundles() {
		return bundles;
	}

	/**
	 * Replaces the whole list; null is accepted and then returned by getBundles.
	 */
	public void setBundles(List<BundleBean> bundles) {
		this.bundles = bundles;
	}

	public List<DashboardItem> getDashboard() {
		return dashboard;
	}

	public void setDashboard(List<DashboardItem> dashboard) {
		this.dashboard = dashboard;
	}

	public List<LogSettingBean> getLogsetting() {
		return logsetting;
	}

	public void setLogsetting(List<LogSettingBean> logsetting) {
		this.logsetting = logsetting;
	}
}
