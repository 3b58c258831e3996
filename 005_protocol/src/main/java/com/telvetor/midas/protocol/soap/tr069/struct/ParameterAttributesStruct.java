/*
 * Holds the name, notification setting and access list of one parameter. notification is a boxed
 * Integer, so a missing value stays null instead of reading as 0.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

/**
 * One entry of a GetParameterAttributesResponse.
 */
public class ParameterAttributesStruct {

	private String name;

	private Integer notification;

	/**
	 * The array is stored and returned as the same reference, with no copy made.
	 */
	private String[] accessList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getNotification() {
		return notification;
	}

	public void setNotification(Integer notification) {
		this.notification = notification;
	}

	public String[] getAccessList() {
		return accessList;
	}

	public void setAccessList(String[] accessList) {
		this.accessList = accessList;
	}

}
