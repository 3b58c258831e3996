/*
 * Holds one batch CLI job as plain state. It keeps the command text, the target devices and the
 * way of sending, plus fields a run fills in. ifSchedule decides whether expression is used or the
 * job is sent at once. status, ifRunning, startTime, endTime, logFile and failDeviceList describe
 * the latest run. The device lists start empty and are returned as the live lists, so adding
 * through a getter changes this object.
 */
package com.telvetor.midas.core.pojo.script;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * CLI commands (one per line) sent over telnet (sendType 0) or SSH (1) to a list of devices, now
 * or on a cron expression. status is "Waiting", "Running", "Fail" etc.; startTime and endTime are
 * "yyyy-MM-dd HH:mm:ss" text; logFile is the run log's name under the command log directory.
 */
public class ScriptSchedule extends Persistent {
	private String name;
	private Map map;
	/**
	 * A Date, unlike startTime and endTime, which are kept as formatted text.
	 */
	private Date date;
	private String command;
	/**
	 * Only 0 and 1 are given meaning; this class does not check the value.
	 */
	private int sendType;
	private int timeout;
	private int interval;
	/**
	 * When false, expression is not needed and the job goes out immediately.
	 */
	private boolean ifSchedule;
	/**
	 * A cron expression, read only when ifSchedule is true.
	 */
	private String expression;
	/**
	 * Set apart from status, so the two can disagree if only one is updated.
	 */
	private boolean ifRunning;
	private String status;
	private String startTime;
	private String endTime;
	private String logFile;
	/**
	 * Stored separately from deviceList, so it does not follow later changes to that list's size.
	 */
	private int total;
	private List<Device> deviceList = new ArrayList<Device>();
	/**
	 * Starts empty; meant for the devices of deviceList whose run failed.
	 */
	private List<Device> failDeviceList = new ArrayList<Device>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public boolean getIfSchedule() {
		return ifSchedule;
	}

	public void setIfSchedule(boolean ifSchedule) {
		this.ifSchedule = ifSchedule;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public boolean getIfRunning() {
		return ifRunning;
	}

	public void setIfRunning(boolean ifRunning) {
		this.ifRunning = ifRunning;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	/**
	 * The number of devices the schedule was set up for.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Device> getDeviceList() {
		return deviceList;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setDeviceList(List<Device> deviceList) {
		this.deviceList = deviceList;
	}

	public List<Device> getFailDeviceList() {
		return failDeviceList;
	}

	public void setFailDeviceList(List<Device> failDeviceList) {
		this.failDeviceList = failDeviceList;
	}
}
