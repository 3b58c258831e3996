package com.telvetor.midas.core.pojo.devicemgmt;

import java.util.List;

/**
 * One page of a device or network search and the number of all matches.
 */
public class SearchListBean {

	private List<?> list;

	private int amount;

	public List<?> getList() {
		return list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
