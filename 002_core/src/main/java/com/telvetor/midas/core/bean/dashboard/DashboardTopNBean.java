package com.telvetor.midas.core.bean.dashboard;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a top-N dashboard widget: its condition and map id, and the ranked items in the order
 * added.
 */
public class DashboardTopNBean extends DashboardBaseBean {

	private List<Object> dataList = new ArrayList<Object>();

	public List<Object> getDataList() {
		return dataList;
	}

	public void addData(Object item) {
		dataList.add(item);
	}
}
