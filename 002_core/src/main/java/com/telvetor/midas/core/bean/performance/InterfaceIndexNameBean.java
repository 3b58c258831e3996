package com.telvetor.midas.core.bean.performance;

/**
 * Index and name of an interface a monitor watches.
 */
public class InterfaceIndexNameBean {

	private int index;

	private String name;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
