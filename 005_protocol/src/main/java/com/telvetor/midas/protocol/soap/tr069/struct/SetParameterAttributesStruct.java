/*
 * The constructor sets every field and only getters follow, so the values are fixed once the
 * object is built. The one exception is the access-list array, which stays shared with the caller.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

/**
 * One entry of a SetParameterAttributes request.
 */
public class SetParameterAttributesStruct {

	private String name;

	/**
	 * When this is false, the notification value is still carried but should leave the device's
	 * setting unchanged.
	 */
	private boolean notificationChange;

	private int notification;

	/**
	 * When this is false, accessList is carried but should not change the device's list.
	 */
	private boolean accessListChange;

	private String[] accessList;

	public SetParameterAttributesStruct(String name, boolean notificationChange, int notification,
			boolean accessListChange, String[] accessList) {
		this.name = name;
		this.notificationChange = notificationChange;
		this.notification = notification;
		this.accessListChange = accessListChange;
		this.accessList = accessList;
	}

	public String getName() {
		return name;
	}

	public boolean isNotificationChange() {
		return notificationChange;
	}

	public int getNotification() {
		return notification;
	}

	public boolean isAccessListChange() {
		return accessListChange;
	}

	public String[] getAccessList() {
		return accessList;
	}

}
