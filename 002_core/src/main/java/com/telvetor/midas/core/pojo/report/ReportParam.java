package com.telvetor.midas.core.pojo.report;

import com.telvetor.midas.core.bean.jqgrid.TableBean;

/**
 * Request parameters for a report list: the map, the report type id ("0" or empty for all
 * customized reports) and the grid's TableBean.
 */
public class ReportParam {
	private int mapId;
	private String typeId;
	private TableBean tableBean;

	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public TableBean getTableBean() {
		return tableBean;
	}

	public void setTableBean(TableBean tableBean) {
		this.tableBean = tableBean;
	}
}
