/*
 * Gathers the data of one inform message as a bean: source IP, device id, event list, parameter
 * map, maximum envelopes, retry count and time. The getters return the stored list and map objects
 * themselves.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class InformStruct implements Serializable {

	private static final long serialVersionUID = 5473170456302788537L;

	private String ip;

	private DeviceIdStruct deviceId;

	private ArrayList<EventStruct> envents;

	/**
	 * maxEnvelops and retry are primitive ints, so they read as 0 when never set, while the object
	 * fields read as null.
	 */
	private int maxEnvelops;

	/**
	 * Keyed by String; putting the same key twice keeps only the last value.
	 */
	private HashMap<String, ParameterValueStruct> params;

	private int retry;

	private Date time;
	
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public DeviceIdStruct getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(DeviceIdStruct deviceId) {
		this.deviceId = deviceId;
	}

	public ArrayList<EventStruct> getEnvents() {
		return envents;
	}

	public void setEnvents(ArrayList<EventStruct> envents) {
		this.envents = envents;
	}

	public int getMaxEnvelops() {
		return maxEnvelops;
	}

	public void setMaxEnvelops(int maxEnvelops) {
		this.maxEnvelops = maxEnvelops;
	}

	public HashMap<String, ParameterValueStruct> getParams() {
		return params;
	}

	public void setParams(HashMap<String, ParameterValueStruct> params) {
		this.params = params;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

}
