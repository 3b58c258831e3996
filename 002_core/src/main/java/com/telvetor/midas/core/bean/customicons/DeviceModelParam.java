/*
 * Serializable parameter object bundling a search string, a TableBean, a boolean flag and a map id
 * behind plain accessors.
 */
package com.telvetor.midas.core.bean.customicons;

import com.telvetor.midas.core.bean.jqgrid.TableBean;

import java.io.Serializable;

public class DeviceModelParam implements Serializable {
	
	private String searchName;
	
	private TableBean tableBean;
	
	private boolean ifFromOtv;
	
	/**
	 * mapId is a primitive int, so an unset value reads as 0 and cannot be told apart from an
	 * explicit 0; searchName and tableBean stay null until set.
	 */
	private int mapId;

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public TableBean getTableBean() {
		return tableBean;
	}

	public void setTableBean(TableBean tableBean) {
		this.tableBean = tableBean;
	}

	public boolean isIfFromOtv() {
		return ifFromOtv;
	}

	public void setIfFromOtv(boolean ifFromOtv) {
		this.ifFromOtv = ifFromOtv;
	}

	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

}
