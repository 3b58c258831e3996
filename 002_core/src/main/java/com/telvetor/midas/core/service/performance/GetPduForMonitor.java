package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.protocol.snmp.GetPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;

import java.util.Date;

/**
 * A GetPdu that also carries the monitoring, device and send time, so a reply can be tied back to
 * what was polled.
 */
public class GetPduForMonitor extends GetPdu {
	private PerformanceMonitoring pm;
	private Device device;
	private Date sendTime;

	public GetPduForMonitor(ISnmpContext context, PerformanceMonitoring pm, Device device) {
		super(context);
		this.pm = pm;
		this.device = device;
	}

	public PerformanceMonitoring getPm() {
		return pm;
	}

	public Device getDevice() {
		return device;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
}
