/*
 * Holds a list of Syslog entries with a separate amount. Both start null, and the amount is not
 * taken from the list size.
 */
package com.telvetor.midas.core.pojo.syslog;

import java.util.List;

public class SyslogListBean {

	private Integer amount;
	private List<Syslog> logList;

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public List<Syslog> getLogList() {
		return logList;
	}

	public void setLogList(List<Syslog> logList) {
		this.logList = logList;
	}
}
