/*
 * Carries a count with a list of log records; the count is set on its own and is not checked
 * against the list size.
 */
package com.telvetor.midas.core.pojo.system;

import java.util.List;

public class MidasLogListBean {
	
	private Integer amount;
	private List<MidasLog> logList;

	public Integer getAmount() {
		return amount;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public List<MidasLog> getLogList() {
		return logList;
	}
	public void setLogList(List<MidasLog> logList) {
		this.logList = logList;
	}
	
	
}
