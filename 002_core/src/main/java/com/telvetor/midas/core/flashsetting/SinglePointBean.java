package com.telvetor.midas.core.flashsetting;

/**
 * One point of a chart line: its value and an optional click action, written into a set element as
 * they are.
 */
public class SinglePointBean {

	private String value;

	private String api;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}
}
