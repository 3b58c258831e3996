/*
 * Buffers alarms raised by internal log events and by SNMP v1/v2 traps, then persists and
 * broadcasts them in periodic batches. addLog and addSNMPTrap look up an EventBaseConf in
 * EventSettingParser's settings, by event id or trap OID, and drop unknown or inactive events.
 * Otherwise they build an Alarm, mark correlated buffered alarms as status 1 through
 * updateAlarmList, append the alarm to alarmList, and may fire a notification profile through
 * trapAction. storeEvents, holding the alarmList lock, writes status changes and the batch through
 * alarmDao, posts each alarm to the monitor, and empties alarmList and corEventLists. The
 * collaborators are injected through the setters and are used without null checks.
 */
package com.telvetor.midas.core.service.event;

import com.telvetor.midas.core.common.util.SNMPTrapTool;
import com.telvetor.midas.core.dao.AlarmDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.EventSettingDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.pojo.event.CorrelateEvt;
import com.telvetor.midas.core.pojo.event.EventBaseConf;
import com.telvetor.midas.core.pojo.event.NotificationEventParam;
import com.telvetor.midas.core.pojo.event.VarBind;
import com.telvetor.midas.core.service.devicemgmt.RegisterTrapManager;
import com.telvetor.midas.core.service.fault.AlarmStatusManager;
import com.telvetor.midas.core.service.fault.EventSettingParser;
import com.telvetor.midas.core.service.fault.TrapAction;
import com.telvetor.midas.core.service.fault.TrapFilter;
import com.telvetor.midas.core.service.message.CurrentMessage;
import com.telvetor.midas.core.service.message.MessageCenterMonitor;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.Function;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.UiInterface;
import com.telvetor.midas.protocol.snmp.IEvent;
import com.telvetor.midas.protocol.snmp.Trapv1Event;
import com.telvetor.midas.protocol.snmp.Trapv2Event;
import com.telvetor.midas.protocol.snmp.varbind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemEventImpl implements SystemEvent {

	private static final Logger logger = LoggerFactory.getLogger(SystemEventImpl.class);
	/**
	 * A v1 trap maps to this prefix plus generic type + 1, so generic 0 gives
	 * "1.3.6.1.6.3.1.1.5.1". Generic 6 gives prefix + "7." + specificTrap + "." + enterprise.
	 */
	public static final String SNMPTRAP_PREFIX = "1.3.6.1.6.3.1.1.5.";
	/**
	 * Alarms waiting for the next storeEvents flush. Single adds are atomic, but iteration has to
	 * hold the list's own lock, as updateAlarmList and storeEvents do.
	 */
	private List<Alarm> alarmList = Collections.synchronizedList(new LinkedList<Alarm>());
	/**
	 * Maps a buffered alarm's name to the event names it clears, including its own name. Filled by
	 * updateAlarmList, read by storeAlarms, and emptied on each flush.
	 */
	private Map<String, List<String>> corEventLists = new HashMap<String, List<String>>();
	public TrapAction trapAction;

	private MessageCenterMonitor monitor;
	public AlarmDao alarmDao;
	public EventSettingDao evtSettingDao;
	public TrapFilter trapFilter;
	public MibbleBrowserManagerService mibManager;
	public DeviceMgmtDao deviceDao;
	public RegisterTrapManager registerTrapManager;
	public UiInterface uiInterface;

	public void setTrapAction(TrapAction actionImpl) {
		this.trapAction = actionImpl;
	}

	public void setMonitor(MessageCenterMonitor moni) {
		this.monitor = moni;
	}

	public void setAlarmDao(AlarmDao alarmDao) {
		this.alarmDao = alarmDao;
	}

	public void setEvtConfDao(EventSettingDao evtConfDao) {
		this.evtSettingDao = evtConfDao;
	}

	public void setTrapFilter(TrapFilter trapFilter) {
		this.trapFilter = trapFilter;
	}

	public void setMibManager(MibbleBrowserManagerService mibManager) {
		this.mibManager = mibManager;
	}

	public void setDeviceDao(DeviceMgmtDao deviceDao) {
		this.deviceDao = deviceDao;
	}

	public void setRegisterTrapManager(RegisterTrapManager registerTrapManager) {
		this.registerTrapManager = registerTrapManager;
	}
	
	public void setUiInterface(UiInterface uiInterface) {
		this.uiInterface = uiInterface;
	}

	@Override
	public void addLog(Integer eventId, Integer source, List<String> messageParams, String... args) {
		Map<String, EventBaseConf> eventMap = EventSettingParser.getInstance().getEventSettings();
		EventBaseConf eventConf = eventMap.get(eventId.toString());

		if (eventConf == null) {
			logger.debug("unknown event id : " + eventId);
			return;
		}
		Device device = null;
		if (source != null) {
			logger.debug("source not null and event name is " + eventConf.getName());
			device = deviceDao.findById(Device.class, source);
			// The AP profile task is queued only for event id 259, and only when the source id
			// resolves to a device for which isNWA1300NSeries is true.
			if (device != null && eventId==259) {
				logger.debug("device is " + device.getDeviceIp());
				if (device.isNWA1300NSeries()) {
					logger.info(device.getDeviceIp() + "****Apply Inwall AP profile****");
					UiData data = new UiData();
					data.setData(device);
					data.setOpType(OpType.OP_ADD);
					data.setFunctionId(Function.AP_CONFIGURATION);
					uiInterface.applyUiTask(data);
				}				
			}
		}
		if (!eventConf.isStatus()) {
			logger.debug("The event : " + eventId + " is inactive;");
			return;
		}
		Alarm systemAlarm;

		// updateAlarmList runs before the add because the clear list holds the new alarm's own
		// name. Adding first would immediately mark the new alarm as status 1.
		systemAlarm = generateAalrm(device, eventConf, source, messageParams, args);
		updateAlarmList(systemAlarm, eventConf);
		alarmList.add(systemAlarm);
		// A notification is sent only when a non-empty profile name is configured. Severity is
		// passed both as a byte and as its decimal string.
		if (eventConf.getNotificationProfileName() != null && !eventConf.getNotificationProfileName().equals("")) {
			NotificationEventParam param = new NotificationEventParam();
			param.setMessage(systemAlarm.getMessage());
			param.setDevice(systemAlarm.getSource());
			param.setServerityValue(systemAlarm.getSeverity());
			param.setSeverityString(Byte.toString(systemAlarm.getSeverity()));
			param.setCategory(systemAlarm.getCategory());
			param.setModTime(systemAlarm.getLastUpdateTimeString());
			param.setTrapOID(eventConf.getTrapOID());
			trapAction.doNotification(eventConf.getNotificationProfileName(), param);
		}
	}

	@Override
	public void addSNMPTrap(IEvent evt) {
		if (evt instanceof Trapv1Event) {
			Trapv1Event trapEvent = (Trapv1Event) evt;
			String vitualTrapOid;
			// Example: generic 6, specific 3 and enterprise E give "1.3.6.1.6.3.1.1.5.7.3.E".
			vitualTrapOid = SNMPTRAP_PREFIX + (trapEvent.getGenericTrap() + 1);
			if (trapEvent.getGenericTrap() == 6) {
				vitualTrapOid += "." + trapEvent.getSpecificTrap() + "." + trapEvent.getEnterprise();
			}

			Map<String, EventBaseConf> eventMap = EventSettingParser.getInstance().getEventSettings();
			EventBaseConf eventConf = eventMap.get(vitualTrapOid);
			if (eventConf == null) {
				logger.debug("unknown trapid : " + vitualTrapOid);
				return;
			}
			if (!eventConf.isStatus()) {
				logger.debug("The event : " + eventConf.getEventId() + " is inactive;");
				return;
			}
			Alarm trapAlarm = generateAalrm(eventConf, trapEvent);
			// A trap whose host address matches no known device yields no deviceId, so it is
			// dropped without buffering or notification.
			if(trapAlarm.getDeviceId() != null) {
				updateAlarmList(trapAlarm, eventConf);
				alarmList.add(trapAlarm);
				if (eventConf.getNotificationProfileName() != null && !eventConf.getNotificationProfileName().equals("")) {
					NotificationEventParam param = new NotificationEventParam();
					param.setMessage(trapAlarm.getMessage());
					param.setDevice(trapAlarm.getSource());
					param.setServerityValue(trapAlarm.getSeverity());
					param.setSeverityString(Byte.toString(trapAlarm.getSeverity()));
					param.setCategory(trapAlarm.getCategory());
					param.setModTime(trapAlarm.getLastUpdateTimeString());
					trapAction.doNotification(eventConf.getNotificationProfileName(), param, trapEvent);
				}
			}
		} else if (evt instanceof Trapv2Event) {
			Trapv2Event trapEvent = (Trapv2Event) evt;
			String trapOid = SNMPTrapTool.getTrapOid(trapEvent);
			// Registration traps go to registerTrapManager and never become alarms, even if an
			// event setting exists for that OID.
			if(registerTrapManager.isDeviceRegisterTrap(trapOid)) {
				//device register
				registerTrapManager.registerDevice(trapEvent);
				return;
			}
			Map<String, EventBaseConf> eventMap = EventSettingParser.getInstance().getEventSettings();
			// A null or unconfigured v2 OID is ignored silently, unlike the v1 branch, which logs
			// it.
			if (trapOid != null && eventMap.get(trapOid) != null) {
				EventBaseConf eventConf = eventMap.get(trapOid);
				if (!eventConf.isStatus()) {
					logger.debug("The event : " + eventConf.getEventId() + " is inactive;");
					return;
				}
				Alarm trapAlarm = generateAalrm(eventConf, trapEvent);
				if(trapAlarm.getDeviceId() != null) {
					updateAlarmList(trapAlarm, eventConf);
					alarmList.add(trapAlarm);
					if (eventConf.getNotificationProfileName() != null && !eventConf.getNotificationProfileName().equals("")) {
						NotificationEventParam param = new NotificationEventParam();
						param.setMessage(trapAlarm.getMessage());
						param.setDevice(trapAlarm.getSource());
						param.setServerityValue(trapAlarm.getSeverity());
						param.setSeverityString(Byte.toString(trapAlarm.getSeverity()));
						param.setCategory(trapAlarm.getCategory());
						param.setModTime(trapAlarm.getLastUpdateTimeString());
						trapAction.doNotification(eventConf.getNotificationProfileName(), param, trapEvent);
					}
				}
			}
		} else {
			logger.debug("unknow Trap Event");
			logger.debug("class : " + evt.getClass());
		}
	}

	/**
	 * The source starts as "host:port" and is replaced by the display name of the first device
	 * registered at that IP, if there is one. Status 2 marks a new alarm. In the message template,
	 * each "$*" expands to the varbinds. Each "$SourceMO(...)" expands to the device attribute,
	 * followed by a space. The result is cut to 255 characters.
	 */
	private Alarm generateAalrm(EventBaseConf eventConf, Trapv1Event trapEvent) {
		Alarm alarm = new Alarm();
		alarm.setCategory(eventConf.getCategory());
		alarm.setName(eventConf.getName());
		alarm.setLastUpdateTime(System.currentTimeMillis());
		alarm.setSeverity(eventConf.getSeverity());
		alarm.setSource(trapEvent.getHostAddress() + ":" + trapEvent.getHostPort());
		alarm.setStatus((byte) 2);
		StringBuilder messageSb = new StringBuilder(eventConf.getMessage());
		// Each varbind becomes "name:value", where the name is the MIB translation or the numeric
		// OID when no translation exists. Example: untranslated varbinds (1.2.3, a) and (1.2.4, b)
		// turn "$*" into "1.2.3:a,1.2.4:b ".
		if (messageSb.indexOf("$*") >= 0) {
			StringBuilder sb = new StringBuilder();
			Iterator<varbind> iter = trapEvent.getVarbinds().iterator();
			while (iter.hasNext()) {
				varbind trapVar = iter.next();
				String originOid = trapVar.getOid().toString();
				String tempTextOid = mibManager.translateOidToName(originOid);
				String textOid = (tempTextOid == null) ? originOid : tempTextOid;
				String originValue = trapVar.getValue().toString();
				sb.append(textOid).append(':').append(originValue).append(',');
			}
			// The trailing comma is removed only if a varbind was appended. An empty varbind list
			// expands to a single space.
			if (!trapEvent.getVarbinds().isEmpty())
				sb.deleteCharAt(sb.length() - 1);
			sb.append(' ');
			replaceString(messageSb, "$*", sb.toString());
		}
		
		Device source = null;
		List deviceList = deviceDao.getDevicesByIp(trapEvent.getHostAddress());
		if(deviceList != null && deviceList.size() > 0) {
			source = (Device) deviceList.get(0);
		}
		// If no device is found, or the attribute is null, the placeholder stays in the message
		// literally.
		if (source != null && source.getSysOid() != null &&messageSb.indexOf("$SourceMO(sysOID)") >= 0) {
			replaceString(messageSb, "$SourceMO(sysOID)", source.getSysOid() + " ");
		}
		if (source != null && source.getSysName() != null &&messageSb.indexOf("$SourceMO(sysName)") >= 0) {
			replaceString(messageSb, "$SourceMO(sysName)", source.getSysName() + " ");
		}
		if (source != null && source.getSysDescr() != null &&messageSb.indexOf("$SourceMO(sysDescr)") >= 0) {
			replaceString(messageSb, "$SourceMO(sysDescr)", source.getSysDescr() + " ");
		}
		// Truncation comes after substitution, so the expanded varbind text counts toward the 255
		// limit.
		if (messageSb.length() > 255) {
			messageSb.delete(255, messageSb.length());
		}
		alarm.setMessage(messageSb.toString());
		if(source != null) {
			alarm.setDeviceId(source.getId());
			alarm.setSource(source.getDisplayName());
		}
		return alarm;
	}

	/**
	 * This builds the alarm the same way as the Trapv1Event overload. Setting deviceId before
	 * truncation does not change the result.
	 */
	private Alarm generateAalrm(EventBaseConf eventConf, Trapv2Event trapEvent) {
		Alarm alarm = new Alarm();
		alarm.setCategory(eventConf.getCategory());
		alarm.setName(eventConf.getName());
		alarm.setLastUpdateTime(System.currentTimeMillis());
		alarm.setSeverity(eventConf.getSeverity());
		alarm.setSource(trapEvent.getHostAddress() + ":" + trapEvent.getHostPort());
		alarm.setStatus((byte) 2);
		StringBuilder messageSb = new StringBuilder(eventConf.getMessage());
		if (messageSb.indexOf("$*") >= 0) {
			StringBuilder sb = new StringBuilder();
			Iterator<varbind> iter = trapEvent.getVarbinds().iterator();
			while (iter.hasNext()) {
				varbind trapVar = iter.next();
				String originOid = trapVar.getOid().toString();
				String tempTextOid = mibManager.translateOidToName(originOid);
				String textOid = (tempTextOid == null) ? originOid : tempTextOid;
				String originValue = trapVar.getValue().toString();
				sb.append(textOid).append(':').append(originValue).append(',');
			}
			if (!trapEvent.getVarbinds().isEmpty())
				sb.deleteCharAt(sb.length() - 1);
			sb.append(' ');
			replaceString(messageSb, "$*", sb.toString());
		}
		Device source = null;
		List deviceList = deviceDao.getDevicesByIp(trapEvent.getHostAddress());
		if(deviceList != null && deviceList.size() > 0) {
			source = (Device) deviceList.get(0);
		}
		if (source != null &&  source.getSysOid() != null &&messageSb.indexOf("$SourceMO(sysOID)") >= 0) {
			replaceString(messageSb, "$SourceMO(sysOID)", source.getSysOid() + " ");
		}
		if (source != null && source.getSysName() != null &&messageSb.indexOf("$SourceMO(sysName)") >= 0) {
			replaceString(messageSb, "$SourceMO(sysName)", source.getSysName() + " ");
		}
		if (source != null && source.getSysDescr() != null &&messageSb.indexOf("$SourceMO(sysDescr)") >= 0) {
			replaceString(messageSb, "$SourceMO(sysDescr)", source.getSysDescr() + " ");
		}
		if(source != null) {
			alarm.setDeviceId(source.getId());
			alarm.setSource(source.getDisplayName());
		}
		if (messageSb.length() > 255) {
			messageSb.delete(255, messageSb.length());
		}
		alarm.setMessage(messageSb.toString());
		return alarm;
	}

	/**
	 * With no source id, the source is "System". With a source id, the source is the device's
	 * display name plus its id when the device exists. Otherwise it is args[0] when given, and
	 * else the id's decimal string.
	 */
	private Alarm generateAalrm(Device device, EventBaseConf eventConf, Integer source, List<String> params,
			String... args) {
		Alarm alarm = new Alarm();
		alarm.setCategory(eventConf.getCategory());
		alarm.setName(eventConf.getName());
		alarm.setLastUpdateTime(System.currentTimeMillis());
		alarm.setSeverity(eventConf.getSeverity());
		alarm.setSource((source == null) ? "System" : source.toString());
		alarm.setStatus((byte) 2);
		if (source != null) {
			if(device == null && args.length > 0) {
				alarm.setSource(args[0]);
			}else if(device!=null){
				alarm.setDeviceId(device.getId());
				alarm.setSource(device.getDisplayName());
			}
		}
		// Each configured message variable replaces every occurrence of its key with the entry of
		// params at the same position. params therefore needs at least as many entries as
		// getEventMessageVars returns. Example: template "user K1 logged in", key "K1" and params
		// ["admin"] give "user admin logged in".
		List<VarBind> msgParams = eventConf.getEventMessageVars();

		String parseContent = eventConf.getMessage();
		int pos = 0;
		for (VarBind varBind : msgParams) {
			if (parseContent != null) {
				parseContent = parseContent.replace(varBind.getVarKey(), params.get(pos++));
			}
		}
		if (parseContent != null && parseContent.length() > 255) {
			parseContent = parseContent.substring(0, 255);
		}
		alarm.setMessage(parseContent);
		return alarm;
	}

	/**
	 * Runs only when clearing is enabled for the event. For each correlation rule whose "to" event
	 * matches the new alarm's name, the "from" event is added to the list when its clearing is
	 * enabled. For any other rule, the clear-enabled "to" event is added instead. Example:
	 * LinkDown→LinkUp with both enabled, and a new LinkUp from X, gives [LinkDown, LinkUp], so a
	 * buffered LinkDown from X becomes status 1.
	 */
	private void updateAlarmList(Alarm newAlarm, EventBaseConf evtConf) {
		logger.debug("updateAlarmList");
		logger.debug("newAlarm is " + newAlarm.getName() + ",source is " + newAlarm.getSource());
		if (evtConf.isEnableClear()) {
			List<String> corEvtNameList = new ArrayList<String>();
			for (CorrelateEvt coEvt : evtConf.getCorrelateEvents()) {
				// remove from correlate
				if (coEvt.getToCorrelateEvents().getName().equals(newAlarm.getName())) {
					// clear others
					if (coEvt.getFromCorrelateEvents().isEnableClear()) {
						corEvtNameList.add(coEvt.getFromCorrelateEvents().getName());
					}
				}
				// other remove from correlate in the same rule
				else if (coEvt.getToCorrelateEvents().isEnableClear()) {
					corEvtNameList.add(coEvt.getToCorrelateEvents().getName());
				}
			}
			corEvtNameList.add(newAlarm.getName());
			logger.debug("corEvtNameList is " + corEvtNameList.toString());
			// A later alarm with the same name replaces the earlier list before the flush.
			corEventLists.put(newAlarm.getName(), corEvtNameList);
			// Statuses change in place, under the buffer's lock, so the flush and other adds keep
			// working on the same list.
			synchronized (alarmList) {
				Iterator iter = alarmList.iterator();
				while (iter.hasNext()) {
					Alarm alarm = (Alarm) iter.next();
					// Sources are compared as strings, so an alarm whose source is a display name
					// never matches one whose source is "host:port".
					if (corEvtNameList.indexOf(alarm.getName()) >= 0 && alarm.getSource().equals(newAlarm.getSource())) {
						logger.debug("change original alarm '" + alarm.getName() + "' source '" + alarm.getSource()
								+ "' to Acknowledged");
						alarm.setStatus((byte) 1);
					}
				}
			}
		} else {
			logger.debug("This event's clear function was disabled");
		}
	}

	/**
	 * Replaces every occurrence in place. After each replacement the search restarts from the
	 * start, and the same builder is returned.
	 */
	private StringBuilder replaceString(StringBuilder text, String repl, String with) {
		int regPos = text.indexOf(repl);

		while (regPos != -1) {
			text.replace(regPos, regPos + repl.length(), with);
			regPos = text.indexOf(repl);
		}

		return text;
	}

	/**
	 * Runs only from storeEvents, which already holds the alarmList lock. For each buffered alarm
	 * that has a clear list, the matching stored alarms from the same source are updated first.
	 * Only then is the whole batch saved.
	 */
	private void storeAlarms() {
		Iterator iter = alarmList.iterator();

		while (iter.hasNext()) {
			Alarm log = (Alarm) iter.next();
			logger.debug(
					"update alarms in database, alarm's name is " + log.getName() + ",source is " + log.getSource());
			List<String> corEventNameList = corEventLists.get(log.getName());
			if (corEventNameList != null)
				alarmDao.updateAlarmStatusByNameSource(corEventNameList, log.getSource());
		}

		alarmDao.storeAlarms(alarmList);
	}

	@Override
	public void storeEvents() {
		synchronized (alarmList) {
			if (!alarmList.isEmpty()) {
				// AlarmStatusManager updates the buffered statuses before they are persisted and
				// broadcast.
				AlarmStatusManager.getInstance().updateAlarmStatusForList(alarmList);
				try {
					storeAlarms();
				} catch (Exception ex) {
					logger.error(ex.getMessage());
				}
				for (Alarm a : alarmList) {
					CurrentMessage message = new CurrentMessage(a);
					// Each alarm reaches the monitor as a CurrentMessage with HTML escaping
					// enabled.
					message.setHtmlEscape(true);
					monitor.postMessage(message);
				}
				alarmList.clear();
				corEventLists.clear();
			}
		}

	}

}
