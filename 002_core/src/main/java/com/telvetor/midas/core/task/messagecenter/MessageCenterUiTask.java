/*
 * Serves message center requests from the UI for one user and the blink settings of the message
 * center. For list, delete and the custom open operation, the UiData payload carries a username,
 * which is passed to the monitor service. Get and edit read and write four blink settings as
 * strings in SystemInfo under "msgcenter." keys. Both collaborators come in through setters and
 * must be set before any request is handled.
 */
package com.telvetor.midas.core.task.messagecenter;

import com.telvetor.midas.core.bean.msgcentersetting.MsgCenterSetting;
import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.service.message.MessageCenterMonitor;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Center UI Task. Gets and edits the message center blink settings
 * and opens, closes and reads the message center windows through the
 * message center monitor service.
 * 
 */
public class MessageCenterUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(MessageCenterUiTask.class);
	/**
	 * Receives every per-user action: reading messages, opening and closing the window.
	 */
	private MessageCenterMonitor monitor;
	/**
	 * Store of the blink settings as string properties, shared by uiGet and uiEdit.
	 */
	private SystemInfo systemInfo;

	public void setMonitor(MessageCenterMonitor monitor) {
		this.monitor = monitor;
	}

	public void setSystemInfo(SystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("Get Message ...");
		// The payload must be the username String; any other payload type fails the cast.
		String username = (String) data.getData();
		List<String> list = monitor.getMessage(username);
		// The same UiData goes back with the username replaced by the message list.
		data.setData(list);
		return data;
	}

	@Override
	protected UiData uiDelete(UiData data) {
		String username = (String) data.getData();
		logger.debug("Close Message Center window...");
		monitor.turnOff(username);
		// The payload is cleared after closing, so the caller gets no data back.
		data.setData(null);
		return data;
	}

	@Override
	protected UiData uiGet(UiData data) {
		MsgCenterSetting bean = new MsgCenterSetting();
		// Each value is trimmed before it is parsed, so " 2 " still parses. Boolean.valueOf yields
		// false for any text other than "true" in any case. Byte.valueOf throws
		// NumberFormatException for non-numeric or out-of-range text such as "300".
		bean.setBlinkEnable4Log(Boolean.valueOf(systemInfo.getSystemInfo("msgcenter.blinkEnable4Log", "true").trim()));
		bean.setBlinkSeverity4Log(Byte.valueOf(systemInfo.getSystemInfo("msgcenter.blinkSeverity4Log", "2").trim()));
		bean.setBlinkEnable4Event(Boolean.valueOf(systemInfo.getSystemInfo("msgcenter.blinkEnable4Event", "true").trim()));
		bean.setBlinkSeverity4Event(Byte.valueOf(systemInfo.getSystemInfo("msgcenter.blinkSeverity4Event", "3").trim()));
		data.setData(bean);
		return data;
	}
	
	@Override
	protected UiData uiEdit(UiData data) {
		MsgCenterSetting bean = (MsgCenterSetting) data.getData();
		Map<String, String> props = new HashMap<String, String>();
		// Writes the same four keys that uiGet reads, so a saved setting comes back unchanged.
		// Both severities must be non-null because toString is called on them.
		props.put("msgcenter.blinkEnable4Log", Boolean.toString(bean.isBlinkEnable4Log()));
		props.put("msgcenter.blinkSeverity4Log", bean.getBlinkSeverity4Log().toString());
		props.put("msgcenter.blinkEnable4Event", Boolean.toString(bean.isBlinkEnable4Event()));
		props.put("msgcenter.blinkSeverity4Event", bean.getBlinkSeverity4Event().toString());
		systemInfo.setSystemInfo(props);
		data.setData(bean);
		return data;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		String username = (String) uiData.getData();
		// Only op type 13 opens the window; any other type returns the payload untouched.
		if (uiData.getOpType() == 13) {
			logger.debug("Open Message Center window...");
			monitor.turnOn(username);
			uiData.setData(null);
		}
		return uiData;
	}

}
