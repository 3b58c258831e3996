/*
 * Holds one interface's traffic row: its index, its description, and inbound, outbound and total
 * bits per second as longs. Each value is stored exactly as set, and totalBPS is not computed from
 * the other two.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

public class IfBPSEntry {
	
	private int ifIndex;
	
	private String ifDescr;
	
	private long inBPS;
	
	private long outBPS;
	
	private long totalBPS;

	public int getIfIndex() {
		return ifIndex;
	}

	public void setIfIndex(int ifIndex) {
		this.ifIndex = ifIndex;
	}

	public String getIfDescr() {
		return ifDescr;
	}

	public void setIfDescr(String ifDescr) {
		this.ifDescr = ifDescr;
	}

	public long getInBPS() {
		return inBPS;
	}

	public void setInBPS(long inBPS) {
		this.inBPS = inBPS;
	}

	public long getOutBPS() {
		return outBPS;
	}

	public void setOutBPS(long outBPS) {
		this.outBPS = outBPS;
	}

	public long getTotalBPS() {
		return totalBPS;
	}

	public void setTotalBPS(long totalBPS) {
		this.totalBPS = totalBPS;
	}
	
	
}
