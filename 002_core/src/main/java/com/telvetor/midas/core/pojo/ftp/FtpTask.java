/*
 * Keeps one upload task's settings and run state as a mutable bean with no logic. The schedule
 * fields, the two auto flags and ifRunning are only stored here; nothing in this class acts on
 * them.
 */
package com.telvetor.midas.core.pojo.ftp;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.Date;

/**
 * An FTP upload task: files under the server's ftp directory (source) go to destination on host.
 * interval is a cron expression, used unless scheduleUploadType is "on command"; ifRunning marks
 * an upload in progress.
 */
public class FtpTask extends Persistent {

	private String name;
	private String host;
	/**
	 * An int that defaults to 0, so a task whose port was never set carries 0, not a standard FTP
	 * port.
	 */
	private int port;
	private String username;
	private String password;
	/**
	 * Paths are held as text and are not resolved or checked here.
	 */
	private String source;
	private String destination;
	private String scheduleUploadType;
	/**
	 * The cron text is not parsed or validated here.
	 */
	private String interval;
	private boolean autoUpload;
	private boolean autoRemoveSrc;
	/**
	 * The boolean flags default to false. Their getters use the get prefix rather than is, which
	 * JavaBeans introspection still accepts as the read method for properties such as autoUpload.
	 */
	private boolean ifRunning;
	/**
	 * The getter and setter pass the same Date instance through without copying it.
	 */
	private Date date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getScheduleUploadType() {
		return scheduleUploadType;
	}

	public void setScheduleUploadType(String scheduleUploadType) {
		this.scheduleUploadType = scheduleUploadType;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public boolean getAutoUpload() {
		return autoUpload;
	}

	public void setAutoUpload(boolean autoUpload) {
		this.autoUpload = autoUpload;
	}

	public boolean getAutoRemoveSrc() {
		return autoRemoveSrc;
	}

	public void setAutoRemoveSrc(boolean autoRemoveSrc) {
		this.autoRemoveSrc = autoRemoveSrc;
	}

	public boolean getIfRunning() {
		return ifRunning;
	}

	public void setIfRunning(boolean ifRunning) {
		this.ifRunning = ifRunning;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
