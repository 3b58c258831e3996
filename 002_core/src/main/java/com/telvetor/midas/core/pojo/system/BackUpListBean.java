/*
 * Pairs a count with a list of backup entries; the count is set separately, and nothing here ties
 * it to the list size.
 */
package com.telvetor.midas.core.pojo.system;

import java.util.List;

public class BackUpListBean{
	
	private Integer amount;
	private List<BackUpBean> backupList;

	public Integer getAmount() {
		return amount;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public List<BackUpBean> getBackupList() {
		return backupList;
	}
	public void setBackupList(List<BackUpBean> backupList) {
		this.backupList = backupList;
	}
	
	
}
