/*
 * Holds a device SearchParam and a list of attribute names to group by; it only stores them, and
 * both stay null until set.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import java.util.List;

public class DeviceSummaryParam {
	
	private SearchParam devParam ;
	private List<String> groupByAttrs;

	public SearchParam getDevParam() {
		return devParam;
	}

	public void setDevParam(SearchParam devParam) {
		this.devParam = devParam;
	}

	public List<String> getGroupByAttrs() {
		return groupByAttrs;
	}

	public void setGroupByAttrs(List<String> groupByAttrs) {
		this.groupByAttrs = groupByAttrs;
	}
	
	
	
}
