package com.telvetor.midas.core.bean.customicons;

import java.util.List;
import java.util.Map;

/**
 * One page of grid rows and the amount of all rows; each is set on its own. additionalMap carries
 * extra data keyed to the rows.
 */
public class TableListBean {

	private Integer amount;

	private List<?> list;

	private Map<?, ?> additionalMap;

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public List<?> getList() {
		return list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

	public Map<?, ?> getAdditionalMap() {
		return additionalMap;
	}

	public void setAdditionalMap(Map<?, ?> additionalMap) {
		this.additionalMap = additionalMap;
	}
}
