/*
 * Describes one event kind as a mutable bean, with its correlation rules split into two sets by
 * which side this event takes. getCorrelateEvents is the only method with logic and merges both
 * sides into a fresh set. Every other method is a plain getter or setter, with no checks on ids,
 * severity or trap fields.
 */
package com.telvetor.midas.core.pojo.event;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The setting of one event kind (built-in below event id 65536, custom above): its category,
 * severity, message with its variables, the SNMP trap it stands for, the notification profile it
 * triggers, and the correlation rules in which it is the "to" or the "from" side.
 */
public class EventBaseConf extends Persistent {
	/**
	 * Kept as a plain int; the 65536 boundary between built-in and custom kinds is not checked
	 * here.
	 */
	private int eventId;
	private String category;
	private String name;
	private String description;
	private String message;
	/**
	 * Variables the message text refers to by key; VarBind's equals compares both key and value.
	 */
	private List<VarBind> eventMessageVars;
	/**
	 * Byte rather than byte, so severity and snmpVersion can be null when unset, while genericType
	 * and specificType default to 0.
	 */
	private Byte severity;
	private Byte snmpVersion;
	private String enterpriseOID;
	private byte genericType;
	private byte specificType;
	private String trapName;
	private String trapOID;
	/**
	 * Plain booleans, false on a new object.
	 */
	private boolean enableClear;
	private boolean status;
	private String notificationProfileName;
	/**
	 * Both sets start empty rather than null, but the setters accept null, which
	 * getCorrelateEvents guards against.
	 */
	private Set<CorrelateEvt> toCorrelateEvents = new HashSet<CorrelateEvt>();
	private Set<CorrelateEvt> fromCorrelateEvents = new HashSet<CorrelateEvt>();

	/**
	 * All correlation rules this event takes part in, on either side.
	 */
	public Set<CorrelateEvt> getCorrelateEvents() {
		// Builds a new set on each call, so adding to or removing from the result changes neither
		// field; changes must go through the getter of either side.
		Set<CorrelateEvt> all = new HashSet<CorrelateEvt>();
		if (toCorrelateEvents != null) {
			// Each null check lets a side replaced by null through its setter count as empty
			// instead of throwing.
			all.addAll(toCorrelateEvents);
		}
		if (fromCorrelateEvents != null) {
			// A rule held in both sets appears only once in the result, as judged by
			// CorrelateEvt's equals and hashCode.
			all.addAll(fromCorrelateEvents);
		}
		return all;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<VarBind> getEventMessageVars() {
		return eventMessageVars;
	}

	public void setEventMessageVars(List<VarBind> eventMessageVars) {
		this.eventMessageVars = eventMessageVars;
	}

	public Byte getSeverity() {
		return severity;
	}

	public void setSeverity(Byte severity) {
		this.severity = severity;
	}

	public Byte getSnmpVersion() {
		return snmpVersion;
	}

	public void setSnmpVersion(Byte snmpVersion) {
		this.snmpVersion = snmpVersion;
	}

	public String getEnterpriseOID() {
		return enterpriseOID;
	}

	public void setEnterpriseOID(String enterpriseOID) {
		this.enterpriseOID = enterpriseOID;
	}

	public byte getGenericType() {
		return genericType;
	}

	public void setGenericType(byte genericType) {
		this.genericType = genericType;
	}

	public byte getSpecificType() {
		return specificType;
	}

	public void setSpecificType(byte specificType) {
		this.specificType = specificType;
	}

	public String getTrapName() {
		return trapName;
	}

	public void setTrapName(String trapName) {
		this.trapName = trapName;
	}

	public String getTrapOID() {
		return trapOID;
	}

	public void setTrapOID(String trapOID) {
		this.trapOID = trapOID;
	}

	public boolean isEnableClear() {
		return enableClear;
	}

	public void setEnableClear(boolean enableClear) {
		this.enableClear = enableClear;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getNotificationProfileName() {
		return notificationProfileName;
	}

	public void setNotificationProfileName(String notificationProfileName) {
		this.notificationProfileName = notificationProfileName;
	}

	public Set<CorrelateEvt> getToCorrelateEvents() {
		return toCorrelateEvents;
	}

	public void setToCorrelateEvents(Set<CorrelateEvt> toCorrelateEvents) {
		this.toCorrelateEvents = toCorrelateEvents;
	}

	public Set<CorrelateEvt> getFromCorrelateEvents() {
		return fromCorrelateEvents;
	}

	public void setFromCorrelateEvents(Set<CorrelateEvt> fromCorrelateEvents) {
		this.fromCorrelateEvents = fromCorrelateEvents;
	}
}
