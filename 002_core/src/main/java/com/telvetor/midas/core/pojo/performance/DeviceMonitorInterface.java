package com.telvetor.midas.core.pojo.performance;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;

/**
 * One instance (table row) a device monitor polls: its index on the device, a display name
 * (e.g. the ifDescr) and the MIB node it belongs to.
 */
public class DeviceMonitorInterface extends Persistent {

	private int index;
	private String name;
	private MibTreeNode mibNode;
	private PerformanceMonitor monitor;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MibTreeNode getMibNode() {
		return mibNode;
	}

	public void setMibNode(MibTreeNode mibNode) {
		this.mibNode = mibNode;
	}

	public PerformanceMonitor getMonitor() {
		return monitor;
	}

	public void setMonitor(PerformanceMonitor monitor) {
		this.monitor = monitor;
	}
}
