/*
 * Declares notification actions: sending a message for a NotificationEventParam, optionally with
 * the SNMPv1 or v2 trap event behind it, or acting on a NotificationProfile. Each returns an int
 * whose meaning implementations define.
 */
package com.telvetor.midas.core.service.fault;

import com.telvetor.midas.core.pojo.event.NotificationEventParam;
import com.telvetor.midas.core.pojo.event.NotificationProfile;
import com.telvetor.midas.protocol.snmp.Trapv1Event;
import com.telvetor.midas.protocol.snmp.Trapv2Event;

public interface TrapAction {

	public int doNotification(String message, NotificationEventParam eventParam);

	public int doNotification(String message, NotificationEventParam eventParam, Trapv1Event event);

	public int doNotification(String message, NotificationEventParam eventParam, Trapv2Event event);

	public int doNotification(NotificationProfile profile);
}
