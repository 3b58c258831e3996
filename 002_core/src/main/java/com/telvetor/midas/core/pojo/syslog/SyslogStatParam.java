/*
 * Parameters for a syslog statistics query: a primary and a secondary statistic type, a selected
 * item, a time range and table settings. The title and subtitle are worked out from the two type
 * codes.
 */
package com.telvetor.midas.core.pojo.syslog;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.TimeRange;

public class SyslogStatParam {

	/**
	 * The primary type starts at 1, which maps to a title key.
	 */
	private int statType = 1;
	/**
	 * Starts at -1, which matches no case in getTitleByType, so getSubTitle returns an empty
	 * string until this is set.
	 */
	private int stat2ndType = -1;
	private String item;
	private TimeRange timeRange = new TimeRange();
	/**
	 * No default is given, so this stays null until setTableBean is called.
	 */
	private TableBean tableBean;

	public int getStatType() {
		return statType;
	}

	public void setStatType(int statType) {
		this.statType = statType;
	}

	public int getStat2ndType() {
		return stat2ndType;
	}

	public void setStat2ndType(int stat2ndType) {
		this.stat2ndType = stat2ndType;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public TimeRange getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	public TableBean getTableBean() {
		return tableBean;
	}

	public void setTableBean(TableBean tableBean) {
		this.tableBean = tableBean;
	}

	public String getTitle() {
		return getTitleByType(statType);
	}

	public String getSubTitle() {
		return getTitleByType(stat2ndType);
	}

	/**
	 * Maps codes 1, 2 and 3 to three message keys, and any other code gives an empty string.
	 */
	private String getTitleByType(int type) {
		String title = "";
		switch (type) {
		case 1:
			title = "midas.tool.syslog.date";
			break;
		case 2:
			title = "midas.tool.syslog.sour";
			break;
		case 3:
			title = "midas.tool.syslog.sever";
			break;
		}
		return title;
	}
}
