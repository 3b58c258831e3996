/*
 * An SNMP GET request that carries its performance monitor, a send time truncated to the whole
 * minute of construction, and the OIDs to query. When a device interface with a nonzero index is
 * given, each OID gets that index appended; otherwise the OIDs are copied as they are.
 * interfaceIndex is never set by the constructor, so it stays 0 until setInterfaceIndex is called.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.protocol.snmp.GetPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetMonitorPdu extends GetPdu {

    private static final Logger logger = LoggerFactory.getLogger(GetMonitorPdu.class);
    /**
     * The getter returns this internal list itself, and setOids replaces it with the caller's
     * list.
     */
    private List<String> oids = new ArrayList<String>();
    private PerformanceMonitor monitor;
    private long sendTime;
    private int interfaceIndex;

    public GetMonitorPdu(ISnmpContext context, PerformanceMonitor monitor, List<String> oids,
	    DeviceMonitorInterface deviceMonitorInterface) {
	super(context);
	this.monitor = monitor;
	// truncate to the start of the current minute
	sendTime = (System.currentTimeMillis() / 1000 / 60) * 60 * 1000;
	if (deviceMonitorInterface == null) {
	    this.oids.addAll(oids);
	} else {
	    if (deviceMonitorInterface.getIndex() == 0) {
		this.oids.addAll(oids);
	    } else {
		for (String oid : oids) {
		    // With index 3, an OID "a.b.c" becomes "a.b.c.3".
		    this.oids.add(oid + "." + deviceMonitorInterface.getIndex());
		}
	    }
	}
    }

    public List<String> getOids() {
	return oids;
    }

    public void setOids(List<String> oids) {
	this.oids = oids;
    }

    public PerformanceMonitor getMonitor() {
	return monitor;
    }

    public void setMonitor(PerformanceMonitor monitor) {
	this.monitor = monitor;
    }

    public long getSendTime() {
	return sendTime;
    }

    public void setSendTime(long sendTime) {
	this.sendTime = sendTime;
    }

    public int getInterfaceIndex() {
	return interfaceIndex;
    }

    public void setInterfaceIndex(int interfaceIndex) {
	this.interfaceIndex = interfaceIndex;
    }

}
