/*
 * Pairs a list of StatBean rows with a total count. The no-argument constructor starts an empty
 * list, and the other constructor keeps the caller's list as given.
 */
package com.telvetor.midas.core.pojo.syslog;

import java.util.ArrayList;
import java.util.List;

public class StatListBean {

	private List<StatBean> list;
	private long total;

	public StatListBean() {
		list = new ArrayList<StatBean>();
	}

	public StatListBean(long total, List<StatBean> list) {
		this.total = total;
		this.list = list;
	}

	public List<StatBean> getList() {
		return list;
	}

	public void setList(List<StatBean> list) {
		this.list = list;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
