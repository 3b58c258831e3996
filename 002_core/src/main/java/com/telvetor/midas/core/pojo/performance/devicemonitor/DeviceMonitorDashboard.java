/*
 * Records where one performance monitor sits on a device's dashboard: its MIN or MAX status, its
 * column, its position and the device id, with the monitor itself held in item.
 */
package com.telvetor.midas.core.pojo.performance.devicemonitor;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;

public class DeviceMonitorDashboard extends Persistent{

	public final static byte MIN = 0;
	public final static byte MAX = 1;
	
	/**
	 * Column values start at 1, so a columnInfo of 0 or null matches neither column.
	 */
	public final static byte COLUMN_LEFT = 0x01;
	public final static byte COLUMN_RIGHT = 0x02;
	
	public DeviceMonitorDashboard() {
	}
	
	/**
	 * The fields are boxed, so any argument may be null and that field then stays null; this
	 * constructor does not set item, which needs setItem.
	 */
	public DeviceMonitorDashboard(Byte status, Byte columnInfo, Integer position, Integer devId) {
		this.status = status;
		this.columnInfo = columnInfo;
		this.position = position;
		this.devId = devId;
	}

	private Byte status; //MAX, MIN
	private Byte columnInfo; //COLUMN_LEFT, COLUMN_RIGHT
	private Integer position; // 0...x
	private Integer devId;
	private PerformanceMonitor item;
	public Byte getStatus() {
		return status;
	}
	public void setStatus(Byte status) {
		this.status = status;
	}
	public Byte getColumnInfo() {
		return columnInfo;
	}
	public void setColumnInfo(Byte columnInfo) {
		this.columnInfo = columnInfo;
	}
	public Integer getPosition() {
		return position;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}
	public Integer getDevId() {
		return devId;
	}
	public void setDevId(Integer devId) {
		this.devId = devId;
	}
	public PerformanceMonitor getItem() {
		return item;
	}
	public void setItem(PerformanceMonitor item) {
		this.item = item;
	}	
	
	
}
