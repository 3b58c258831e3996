package com.telvetor.midas.core.pojo.performance;

/**
 * Row count (index) of a table monitoring on one device; 0 when it is not known. Keyed by the
 * monitoring and the device together.
 */
public class IndexItem {

	private IndexItemPK id;
	private int index;

	public IndexItemPK getId() {
		return id;
	}

	public void setId(IndexItemPK id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
