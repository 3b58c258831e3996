package com.telvetor.midas.core.common.util;

import java.util.List;

/**
 * The root object Castor reads and writes through a mapping file; the mapping names the type of
 * the list's items.
 */
public class XMLMappingList {

	private List list;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
}
