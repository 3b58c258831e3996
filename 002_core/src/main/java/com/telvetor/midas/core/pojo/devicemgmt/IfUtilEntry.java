/*
 * Holds one interface's utilization row: its index, its description, inbound, outbound and total
 * utilization, and an error percentage, all as floats. Every figure is kept as the caller sets it.
 * totalUtil is not derived from inUtil and outUtil, and no value is limited to a 0 to 100 range.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

public class IfUtilEntry{
		
	private int ifIndex;
	
	private String ifDescr;
	
	private float inUtil;
	
	private float outUtil;
	
	private float totalUtil;
	
	private float errorPercent;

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

	public float getInUtil() {
		return inUtil;
	}

	public void setInUtil(float inUtil) {
		this.inUtil = inUtil;
	}

	public float getOutUtil() {
		return outUtil;
	}

	public void setOutUtil(float outUtil) {
		this.outUtil = outUtil;
	}

	public float getTotalUtil() {
		return totalUtil;
	}

	public void setTotalUtil(float totalUtil) {
		this.totalUtil = totalUtil;
	}

	public float getErrorPercent() {
		return errorPercent;
	}

	public void setErrorPercent(float errorPercent) {
		this.errorPercent = errorPercent;
	}
}
