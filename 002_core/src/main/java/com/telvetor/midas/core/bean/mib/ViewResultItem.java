package com.telvetor.midas.core.bean.mib;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a MIB table or graph view: the column values and the time they were read.
 * Serializable, as RMON data holding it is.
 */
public class ViewResultItem implements Serializable {

	private List<String> results;

	private String time;

	public List<String> getResults() {
		return results;
	}

	public void setResults(List<String> results) {
		this.results = results;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
