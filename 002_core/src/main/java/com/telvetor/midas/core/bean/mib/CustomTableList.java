/*
 * Adds a typed list of custom tables to the grid paging bean. It sits beside the inherited untyped
 * list, and setting one does not fill the other.
 */
package com.telvetor.midas.core.bean.mib;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.mib.CustomTable;

import java.util.List;

/**
 * Table bean carrying a page of custom MIB tables.
 */
public class CustomTableList extends TableBean {

	private List<CustomTable> customTables;

	public List<CustomTable> getCustomTables() {
		return customTables;
	}

	public void setCustomTables(List<CustomTable> customTables) {
		this.customTables = customTables;
	}
}
