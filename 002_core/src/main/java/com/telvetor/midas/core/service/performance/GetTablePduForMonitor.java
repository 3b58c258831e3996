/*
 * An SNMP table-get request that also records the performance monitoring entry and device it was
 * issued for, the SNMP context, and a send time, all readable through accessors. All request
 * behaviour, such as retries, the table result, start and observer updates, comes from
 * GetTablePdu; the overrides here only delegate to it.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.pdu.GetTablePdu;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

public class GetTablePduForMonitor extends GetTablePdu {
	PerformanceMonitoring pm = null;
	Device device;
	ISnmpContext context;
	/**
	 * Stays null until setSendTime is called, because the constructor does not set it.
	 */
	Date sendTime;

	public GetTablePduForMonitor(ISnmpContext context,PerformanceMonitoring pm,Device device,
			String[] vars) {
		super(context,vars);
		// The context is kept here as well as passed to the superclass constructor; setContext
		// later replaces only this copy.
		this.context = context;
		this.pm = pm;
		this.device = device;
	}
	
	@Override
	public int getRetry_interval() {
		return super.getRetry_interval();
	}

	@Override
	public int getRetry_num() {
		return super.getRetry_num();
	}

	@Override
	public ArrayList<List<String>> getTable() {
		return super.getTable();
	}

	@Override
	public void setRetry_interval(int retry_interval) {
		super.setRetry_interval(retry_interval);
	}

	@Override
	public void setRetry_num(int retry_num) {
		super.setRetry_num(retry_num);
	}

	@Override
	public void start() throws SnmpException {
		super.start();
	}

	@Override
	public void update(Observable observable, Object arg) {
		super.update(observable, arg);
	}

	public PerformanceMonitoring getPm() {
		return pm;
	}

	public void setPm(PerformanceMonitoring pm) {
		this.pm = pm;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public ISnmpContext getContext() {
		return context;
	}

	public void setContext(ISnmpContext context) {
		this.context = context;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	
	
	
	
}
