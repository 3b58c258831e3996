/*
 * One row of a syslog statistics table, holding a value, its count, a percentage and a type code
 * that sets how the value is shown and linked.
 */
package com.telvetor.midas.core.pojo.syslog;

import com.telvetor.midas.core.service.syslog.SyslogConstantMap;

public class StatBean {

	private String value;
	private long quantity;
	private float percentage;
	private int type;

	public StatBean() {

	}

	/**
	 * Reads a result row in fixed order: value, a Long count, then an Integer type. A row with
	 * other types throws ClassCastException, and a null count or type throws on unboxing.
	 */
	public StatBean(Object[] objects) {
		this.value = String.valueOf(objects[0]);
		this.quantity = (Long) objects[1];
		this.type = (Integer) objects[2];
	}

	public String getValue() {
		// Type 3 rows hold a severity code, so this returns the looked-up name.
		if (type == 3) {
			return SyslogConstantMap.getSeverityName(value);
		}
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	/**
	 * Appends a percent sign to the float's text, so 12.5 gives "12.5%".
	 */
	public String getPercentage() {
		return String.valueOf(percentage) + "%";
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLink() {
		String link = "";
		// Type 1 links with stat2ndType 2, while types 2 and 3 link with stat2ndType 1. Any other
		// type gets an empty string.
		switch (type) {
		case 1:
			link = "/midas/syslog_logStat.do?dispatch=secStat&stat2ndType=2&item=" + value;
			break;
		case 2:
		case 3:
			link = "/midas/syslog_logStat.do?dispatch=secStat&stat2ndType=1&item=" + value;
			break;

		}
		return link;
	}
}
