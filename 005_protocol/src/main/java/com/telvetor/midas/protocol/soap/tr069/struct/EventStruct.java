/*
 * Carries one event as an event code string and its command key, along with constants for the
 * known codes. Each char constant equals the first character of its full code string; for example,
 * VALUE_CHANGE is '4' and VALUE_CHANGE_CODE is "4 VALUE CHANGE". METHOD and VENDOR_SPECIFIC exist
 * only as single characters, with no full code string.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class EventStruct implements Serializable {
	
	public static final char BOOTSTRAP = '0';
	public static final String BOOTSTRAP_CODE = "0 BOOTSTRAP";
	
	public static final char BOOT = '1';
	public static final String BOOT_CODE = "1 BOOT";
	
	public static final char PERIODIC = '2';
	public static final String PERIODIC_CODE = "2 PERIODIC";

	public static final char SCHEDULED = '3';
	public static final String SCHEDULED_CODE = "3 SCHEDULED";
	
	public static final char VALUE_CHANGE = '4';
	public static final String VALUE_CHANGE_CODE = "4 VALUE CHANGE";
	
	public static final char KICKED = '5';
	public static final String KICKED_CODE = "5 KICKED";
	
	public static final char CONNECTION_REQUEST = '6';
	public static final String CONNECTION_REQUEST_CODE = "6 CONNECTION REQUEST";
	
	public static final char TRANSFER_COMPLETE = '7';
	public static final String TRANSFER_COMPLETE_CODE = "7 TRANSFER COMPLETE";
	
	public static final char DIAGNOSTIC_COMPLETE = '8';
	public static final String DIAGNOSTIC_COMPLETE_CODE = "8 DIAGNOSTICS COMPLETE";

	public static final char METHOD = 'M';
	
	public static final char VENDOR_SPECIFIC = 'X';

	private String commandKey;

	/**
	 * Holds the full code string, not the char constant, and nothing here checks it against the
	 * constants above.
	 */
	private String eventCode;
	

	/**
	 * Both fields start as null until the setters fill them.
	 */
	public EventStruct() {
		this.eventCode = null;
		this.commandKey = null;
	}

	public EventStruct(String eventCode, String commandKey) {
		this.eventCode = eventCode;
		this.commandKey = commandKey;
	}

	public String getCommandKey() {
		return commandKey;
	}

	public void setCommandKey(String commandKey) {
		this.commandKey = commandKey;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("commandKey", commandKey)
				.append("eventCode", eventCode).toString();
	}

}
