/*
 * Holds one unit of sync work: the target device, the function id that selects the action, the
 * sync direction and free-form extra info, plus priority, urgent and version fields, each with
 * plain accessors.
 */
package com.telvetor.midas.core.task.syncdaemon;

public class SyncItem {
	public int deviceId;
	public int FunctionId;
	public int SyncDirection;
	public String extraInfo;
	public int priority;
	public int urgent;
	/**
	 * Version 0 means unversioned, and SyncMgr then looks up the action bean by function id alone.
	 */
	public int version;
	public int getdeviceId() {
		return deviceId;
	}

	public void setdeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getFunctionId() {
		return FunctionId;
	}

	public void setFunctionId(int FunctionId) {
		this.FunctionId = FunctionId;
	}

	public int getSyncDirection() {
		return SyncDirection;
	}

	public void setSyncDirection(int SyncDirection) {
		this.SyncDirection = SyncDirection;
	}

	public String getextraInfo() {
		return extraInfo;
	}

	public void setextraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getpriority() {
		return priority;
	}

	public void setpriority(int priority) {
		this.priority = priority;
	}

	public int geturgent() {
		return urgent;
	}

	public void seturgent(int urgent) {
		this.urgent = urgent;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
