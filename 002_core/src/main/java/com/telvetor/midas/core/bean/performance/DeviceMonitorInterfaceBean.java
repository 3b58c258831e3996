package com.telvetor.midas.core.bean.performance;

/**
 * A selected monitor instance: its name with index, and "mib node id,index".
 */
public class DeviceMonitorInterfaceBean {

	private String compositeName;

	private String mibnodeIdAndIndex;

	public String getCompositeName() {
		return compositeName;
	}

	public void setCompositeName(String compositeName) {
		this.compositeName = compositeName;
	}

	public String getMibnodeIdAndIndex() {
		return mibnodeIdAndIndex;
	}

	public void setMibnodeIdAndIndex(String mibnodeIdAndIndex) {
		this.mibnodeIdAndIndex = mibnodeIdAndIndex;
	}
}
