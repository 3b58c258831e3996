package com.telvetor.midas.core.bean.jqgrid;

import java.io.Serializable;
import java.util.List;

/**
 * Paging and sorting request of a jqGrid table (page from 1, rows per page, sort index and order)
 * and the page of data with the total row count sent back.
 */
public class TableBean implements Serializable {

	private Integer page;

	private Integer rows;

	private String sidx;

	private String sord;

	private int totalRows;

	private List<?> list;

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Integer getRows() {
		return rows;
	}

	public void setRows(Integer rows) {
		this.rows = rows;
	}

	public String getSidx() {
		return sidx;
	}

	public void setSidx(String sidx) {
		this.sidx = sidx;
	}

	public String getSord() {
		return sord;
	}

	public void setSord(String sord) {
		this.sord = sord;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	/** Number of pages the total rows fill at the given rows per page. */
	public int getTotalPages() {
		if (rows == null || rows.intValue() <= 0 || totalRows <= 0) {
			return 0;
		}
		return (totalRows - 1) / rows.intValue() + 1;
	}

	public List<?> getList() {
		return list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}
}
