/*
 * Pairs a device id with a SyncItem, both set by the constructor, plus a session id that stays at
 * 0 until setSessionId is called. All three fields can be replaced through the setters.
 */
package com.telvetor.midas.core.pojo;

public class ServerData {

	private String deviceId;
	private SyncItem syncItem;
	private int sessionId;
	
	public ServerData(String deviceId, SyncItem syncItem) {
		this.deviceId = deviceId;
		this.syncItem = syncItem;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public SyncItem getSyncItem() {
		return syncItem;
	}

	public void setSyncItem(SyncItem syncItem) {
		this.syncItem = syncItem;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	
	
}
