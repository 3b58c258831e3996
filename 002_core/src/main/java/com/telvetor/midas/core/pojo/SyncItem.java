package com.telvetor.midas.core.pojo;

/**
 * One queued sync request for a device: the sync task is picked by functionId (and version).
 */
public class SyncItem {

	private int functionId;
	private int opType;
	private int version;
	private String extraInfo;

	public SyncItem(int functionId, int opType, String extraInfo) {
		this.functionId = functionId;
		this.opType = opType;
		this.extraInfo = extraInfo;
	}

	/**
	 * Identifies the request to the device (the TR-069 CommandKey) and comes back with its answer.
	 */
	public String getKey() {
		return functionId + "." + opType + "." + extraInfo;
	}

	public int getFunctionId() {
		return functionId;
	}

	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String toString() {
		return "SyncItem[" + getKey() + ", version=" + version + "]";
	}
}
