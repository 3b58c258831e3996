/*
 * Holds message center blink settings on top of Persistent: an enable flag and a severity for
 * logs, and the same pair for events.
 */
package com.telvetor.midas.core.bean.msgcentersetting;

import com.telvetor.midas.core.pojo.Persistent;

import org.apache.commons.lang.builder.ToStringBuilder;

public class MsgCenterSetting extends Persistent{

	
	private boolean blinkEnable4Log; //blink enable for log
	/**
	 * Severities are boxed Bytes and start null, while the enable flags are primitives that start
	 * false.
	 */
	private Byte blinkSeverity4Log;
	private boolean blinkEnable4Event;
	private Byte blinkSeverity4Event;
	
	public boolean isBlinkEnable4Log() {
		return blinkEnable4Log;
	}

	public void setBlinkEnable4Log(boolean blinkEnable4Log) {
		this.blinkEnable4Log = blinkEnable4Log;
	}

	public Byte getBlinkSeverity4Log() {
		return blinkSeverity4Log;
	}

	public void setBlinkSeverity4Log(Byte blinkSeverity4Log) {
		this.blinkSeverity4Log = blinkSeverity4Log;
	}

	public boolean isBlinkEnable4Event() {
		return blinkEnable4Event;
	}

	public void setBlinkEnable4Event(boolean blinkEnable4Event) {
		this.blinkEnable4Event = blinkEnable4Event;
	}

	public Byte getBlinkSeverity4Event() {
		return blinkSeverity4Event;
	}

	public void setBlinkSeverity4Event(Byte blinkSeverity4Event) {
		this.blinkSeverity4Event = blinkSeverity4Event;
	}
	

	/**
	 * Reflection lists every field, including those inherited from Persistent but not static or
	 * transient ones, so a new field shows up here without editing this method.
	 */
	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}
	
}
