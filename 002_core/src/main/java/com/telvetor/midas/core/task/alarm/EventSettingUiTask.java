/*
 * Maintains event definitions (EventBaseConf rows) through EventSettingDao for the UI task
 * framework: add, edit, delete, get and list, plus op-type routed operations for bulk saves,
 * column value lookups, the "store.log.days" setting, custom and available event lists,
 * correlation links and enabling or disabling an event. Each change to definitions is also pushed
 * into the EventSettingParser singleton so the in-memory parser follows the database, and adds,
 * edits and removals are written to SystemLog with a localized message naming the event and the
 * user. Ids from 65536 up are treated as user-defined; delete refuses lower ids.
 */
package com.telvetor.midas.core.task.alarm;

import com.telvetor.midas.core.bean.event.EventConfigBean;
import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.dao.EventSettingDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.event.CorrelateEvt;
import com.telvetor.midas.core.pojo.event.EventBaseConf;
import com.telvetor.midas.core.service.fault.EventSettingParser;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventSettingUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory
			.getLogger(EventSettingUiTask.class);

	private EventSettingDao dao;
	private SystemInfo sysinfo;
	private SystemLog systemLog;

	public void setDao(EventSettingDao dao) {
		this.dao = dao;
	}

	public void setSysinfo(SystemInfo sysinfo) {
		this.sysinfo = sysinfo;
	}
	
	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}
	
	@Override
	protected UiData uiAdd(UiData data) {
		EventBaseConf bean = (EventBaseConf) data.getData();
		// The name must be unused. A duplicate name saves nothing and only returns validation
		// error 2010.
		if(checkExisted(bean)){
			//default event id : 65536
			int eventId = 65536;
			
			// The new id is one more than the id of the event the DAO returns here: if that event
			// has id 65540, the new one gets 65541; with none, the first custom event gets 65536.
			EventBaseConf latestEventConf = dao.getCustomDefinedEvent();
			if(latestEventConf != null){
				eventId = latestEventConf.getEventId() + 1;
			}
			logger.debug("eventId : "+eventId);
			bean.setEventId(eventId);

			// A null or empty OID is replaced by a generated one, so every added event carries an
			// OID when handed to the parser.
			if(bean.getTrapOID() == null || "".equals(bean.getTrapOID())){
				bean.setTrapOID(generateVirtualTrapOid(bean));
			}
			// New events start enabled regardless of what the form sent.
			bean.setStatus(true);
			
			dao.save(bean);

			// Update event parser
			EventSettingParser.getInstance().updateEventSetting(bean);

			String[] args ={bean.getName(), data.getUsername()};
			String msg = MessageI18NUtils.getMessage("events_configuration_add", args);
			
			systemLog.info("Events Configuration", "Events Configuration Add",msg);	

		}else{
			ValidationResult result =  new ValidationResult();
			result.setErrorCode(2010);
			data.setValidationResult(result);					
		}		
		return data;
	}

	// last arc is generic type + 1
	// generic type 6 : 7.specific type.enterprise OID
	private String generateVirtualTrapOid(EventBaseConf bean) {
		// Only type 6 gets the extra arcs. For generic type 2 the result ends in ".5.3"; for type
		// 6, specific type 9 and enterprise OID E, it ends in ".5.7.9.E".
		StringBuffer sb = new StringBuffer();
		sb.append("1.3.6.1.6.3.1.1.5.");
		sb.append(bean.getGenericType() + 1);
		if (bean.getGenericType() == 6) {
			sb.append('.').append(bean.getSpecificType()).append('.')
					.append(bean.getEnterpriseOID());
		}
		return sb.toString();
	}

	@Override
	protected UiData uiDelete(UiData data) {
		// The payload is a comma-separated id list such as "12,15"; a part that is not an integer
		// makes parseInt throw before anything is read or removed.
		String id = (String) data.getData();
		String[] idsStrs = id.split(",");
		List<Integer> ids = new ArrayList<Integer>();
		for (String idStr : idsStrs) {
			ids.add(Integer.parseInt(idStr));
		}
		List<EventBaseConf>  tobeRemoveList = dao.findEventSettingByIds(ids);
		List<EventBaseConf>  new_tobeRemoveList = new ArrayList<EventBaseConf>();
		List<EventBaseConf>  tobeRemoveCorEvtList = new ArrayList<EventBaseConf>();
		boolean valid = true;
		// Each event is sorted into "remove", "remove after dropping its links" or "refused". A
		// refusal for correlation only skips that event, while a built-in id stops the whole loop.
		for(EventBaseConf theEvent : tobeRemoveList){
			logger.debug("remove evt id="+theEvent.getEventId());
			if(theEvent.getEventId() >= 65536){
				if(theEvent.getCorrelateEvents()!=null &&
						theEvent.getCorrelateEvents().size()!=0){
					// Removal is blocked when this event has clear enabled and the event at the
					// other end of any of its links also has clear enabled.
					boolean blockedByCorrelation = false;
					if(theEvent.isEnableClear()){
						Set<CorrelateEvt> corEvtList = theEvent.getCorrelateEvents();
						for(CorrelateEvt corEvt : corEvtList){
							// The event can sit on either the "to" or the "from" side of a link,
							// so the check looks at whichever side is the other event.
							if(corEvt.getToCorrelateEvents().getId().equals(theEvent.getId())){
								if(corEvt.getFromCorrelateEvents().isEnableClear()){
									blockedByCorrelation = true;
								}
							}else if(corEvt.getFromCorrelateEvents().getId().equals(theEvent.getId())){
								if(corEvt.getToCorrelateEvents().isEnableClear()){
									blockedByCorrelation = true;
								}								
							}
						}
					}
					if(blockedByCorrelation){
						ValidationResult result =  new ValidationResult();
						result.setErrorCode(ErrorCode.REMOVE_FAIL_FOR_CORRELATION);
						data.setValidationResult(result);	
					}else{
						tobeRemoveCorEvtList.add(theEvent);
						new_tobeRemoveList.add(theEvent);			
					}
				}else{
					new_tobeRemoveList.add(theEvent);	
				}
			// if event id < 65536 -> cannot remove
			}else{
				// One built-in id refuses the whole request: valid becomes false, which skips the
				// database and parser removal below.
				ValidationResult result =  new ValidationResult();
				result.setErrorCode(ErrorCode.REMOVE_FAIL);
				data.setValidationResult(result);
				valid = false;
				break;				
			}
		}
		
		if(new_tobeRemoveList.size()>0){
			// Link ids are collected as strings because uiRemoveCorrelateEvents parses its payload
			// with Integer.valueOf. The links are dropped before the events themselves are
			// deleted.
			if(tobeRemoveCorEvtList.size()>0){
				List corEvtIdList = new ArrayList<String>();	
				Iterator iter = tobeRemoveCorEvtList.iterator();
				while(iter.hasNext()){
					EventBaseConf evt = (EventBaseConf)iter.next();
					for(CorrelateEvt corEvt : evt.getCorrelateEvents()){
						corEvtIdList.add(String.valueOf(corEvt.getId()));
					}
				}
				UiData dataCor = new UiData();
				dataCor.setData(corEvtIdList);
				uiRemoveCorrelateEvents(dataCor);
			}
		}else{
			// With nothing left to remove, valid stays false, so no delete or log entry happens.
			valid = false;
		}
		
		if(valid){
			// remove database
			dao.deleteObjectAll(new_tobeRemoveList);		
	
			// remove Event Setting Parser map and list
			for(EventBaseConf theEvent : new_tobeRemoveList){
				// Each removed event gets its own parser removal and its own log entry.
				EventSettingParser.getInstance().removeEventSetting(theEvent);
				String[] args ={theEvent.getName(), data.getUsername()};
				String msg = MessageI18NUtils.getMessage("events_configuration_remove", args);				
				systemLog.info("Events Configuration",
						"Events Configuration Remove", msg);
			}
		}
		return data;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		EventBaseConf bean = (EventBaseConf)data.getData();
		EventBaseConf dbBean = dao.findById(EventBaseConf.class, bean.getId());
		// Message variables, status and both correlation sets are taken from the stored row, so an
		// edit form cannot change them.
		bean.setEventMessageVars(dbBean.getEventMessageVars());
		// For custom SNMP Traps events with SNMP version 1, the OID is rebuilt from the edited
		// generic and specific types. If it differs from the stored OID, the old key is dropped
		// from the parser so it no longer matches traps.
		if("SNMP Traps".equals(bean.getCategory()) && bean.getEventId() >= 65536 && bean.getSnmpVersion()==1){
			bean.setTrapOID(generateVirtualTrapOid(bean));
			if(!dbBean.getTrapOID().equals(bean.getTrapOID())){
				EventSettingParser.getInstance().removeEventSetting(dbBean.getTrapOID());
			}		
		}
		
		bean.setStatus(dbBean.isStatus());
		bean.setFromCorrelateEvents(dbBean.getFromCorrelateEvents());
		bean.setToCorrelateEvents(dbBean.getToCorrelateEvents());
		dao.update(bean);
		// Update event parser
		
		List<EventBaseConf> evtList = dao.findAllEventSettingsForInit();
		// The parser is refreshed with the full event list from the DAO, not just this bean.
		EventSettingParser.getInstance().updateEventSetting(evtList);
		String[] args ={bean.getName(), data.getUsername()};
		String msg = MessageI18NUtils.getMessage("events_configuration_edit", args);	
		systemLog.info("Events Configuration",
				"Events Configuration Edit", msg);		
		return data;
	}
	
	protected UiData uiSetList(UiData data) {
		EventConfigBean bean = (EventConfigBean) data.getData();
		// Store days must be non-null. The value is saved as text under "store.log.days", and the
		// same key is parsed back as an Integer in uiGetList.
		String logDay = bean.getStoreDays().toString();
		sysinfo.setSystemInfo("store.log.days", logDay);

		dao.saveOrUpdateEventSettings(bean.getEventList());

		// Update event parser
		EventSettingParser.getInstance().updateEventSetting(bean.getEventList());

		return data;
	}

	@Override
	protected UiData uiGet(UiData data) {
		// A null id returns a new, unsaved copy of the row named "default", with notification
		// profile "default", for use as a form template. Otherwise the id string is parsed and
		// that row is loaded.
		String id = (String)data.getData();
		EventBaseConf bean = null;
		if(id==null){
			EventBaseConf defaultBean = dao.getEventSettingByName("default");
			bean = getDefaulEventSetting(defaultBean);
		}else{
			bean = dao.findById(EventBaseConf.class, Integer.valueOf(id));
		}
		data.setData(bean);
		return data;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("Get event setting list.");
		EventConfigBean bean = new EventConfigBean();
		String storeLogDay = sysinfo.getSystemInfo("store.log.days");
		logger.debug(storeLogDay);
		// A missing or non-numeric "store.log.days" value makes Integer.valueOf throw, so that
		// setting must exist before the list screen can load.
		bean.setStoreDays(Integer.valueOf(storeLogDay));

		List<EventBaseConf> list = dao.findAllEventSettings();
		logger.debug("size : " + list.size());
		bean.setEventList(list);
		data.setData(bean);
		return data;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		// The op type is read once and matched in order, and unmatched types go to the base class.
		int optype = uiData.getOpType();

		if (optype == OpType.OP_ALARM_CONFIG_SET_LIST) {
			return uiSetList(uiData);
		}

		if (optype == OpType.OP_GET_COLUMN) {
			return uiGetColumn(uiData);
		}

		if (optype == OpType.OP_ALARM_GET_STORED_DAYS) {
			return uiGetAlarmStoredDays(uiData);
		}

		if (optype == OpType.OP_GET_LIST_CUSTOM) {
			return uiGetCustomEventConfig(uiData);
		}
		
		if (optype == OpType.OP_GET_AVAILABLE_EVENT) {
			return uiGetAvailableEventList(uiData);			
		}
		
		if (optype == OpType.OP_UPDATE_CORRELATE_EVENT) {
			return uiUpdateCorrelateEvents(uiData);			
		}
		
		if (optype == OpType.OP_EVENT_SWITCH_STATUS) {
			return switchStatus(uiData);
		}
		
		if (optype == OpType.OP_REMOVE_CORRELATE_EVENT) {
			return uiRemoveCorrelateEvents(uiData);			
		}
		return super.customOperation(uiData);
	}

	protected UiData uiGetColumn(UiData data) {
		HashMap<String, List<String>> inMap = (HashMap<String, List<String>>) data
				.getData();
		// The first entry under "COLUMN" picks the lookup, ignoring case. "Category" returns every
		// category, and "Event" returns a category-to-events map for the categories under "PARAM".
		// Any other value leaves the input map as the payload.
		String column = inMap.get("COLUMN").get(0);
		if (column.equalsIgnoreCase("Category")) {
			Map<String, List<String>> outMap = new HashMap<String, List<String>>();
			List<String> outList = dao.findAllEventCategory();
			data.setData(outList);
		} else if (column.equalsIgnoreCase("Event")) {
			List<String> inCategories = inMap.get("PARAM");
			Map<String, List<String>> outMap = dao.findCategoryEvents(inCategories);
			data.setData(outMap);
		}
		return data;
	}

	private UiData uiGetAlarmStoredDays(UiData data) {
		String storeLogDay = sysinfo.getSystemInfo("store.log.days");
		data.setData(storeLogDay);
		return data;
	}	

	private boolean checkExisted(EventBaseConf bean) {
		// The result is inverted from what the name suggests: true means no setting has this name,
		// so uiAdd may proceed.
		EventBaseConf eventsetting =  dao.getEventSettingByName(bean.getName());
		if(eventsetting == null){
			return true;
		}else{
			return false;
		}
	}	
	
	private EventBaseConf getDefaulEventSetting(EventBaseConf baseBean){
		// Only descriptive and SNMP fields are copied. Id, status and correlations are left unset,
		// so saving this object would create a new row.
		EventBaseConf defaultEvent = new EventBaseConf();
		defaultEvent.setCategory(baseBean.getCategory());
		defaultEvent.setDescription(baseBean.getDescription());
		defaultEvent.setEnterpriseOID(baseBean.getEnterpriseOID());
		defaultEvent.setEventId(baseBean.getEventId());
		defaultEvent.setGenericType(baseBean.getGenericType());
		defaultEvent.setMessage(baseBean.getMessage());
		defaultEvent.setNotificationProfileName("default");
		defaultEvent.setSeverity(baseBean.getSeverity());
		defaultEvent.setSnmpVersion(baseBean.getSnmpVersion());
		defaultEvent.setSpecificType(baseBean.getSpecificType());
		defaultEvent.setTrapName(baseBean.getTrapName());
		defaultEvent.setTrapOID(baseBean.getTrapOID());
		
		return defaultEvent;
	}
	
	private UiData uiGetCustomEventConfig(UiData data) {
		logger.debug("Get custom  event setting list.");
		EventConfigBean bean = new EventConfigBean();
		List<EventBaseConf> list = dao.findAllCustomEventSettings();
		logger.debug("size : " + list.size());
		bean.setEventList(list);
		data.setData(bean);
		return data;
	}	
	
	private UiData uiGetAvailableEventList(UiData data) {
		logger.debug("Get uncorrelate event list.");
		EventConfigBean bean = new EventConfigBean();
		// The string payload is passed as-is to the DAO query for events that can still be
		// correlated.
		List<EventBaseConf> list = dao.findAllAvailableEvent((String)data.getData());
		logger.debug("size : " + list.size());
		bean.setEventList(list);
		data.setData(bean);		
		return data;
	}
	
	private UiData uiUpdateCorrelateEvents(UiData data) {
		logger.debug("uiUpdate Correlate Events.");
		dao.saveOrUpdateCorEvt((List<CorrelateEvt>)data.getData());
		return data;
	}	
	
	private UiData uiRemoveCorrelateEvents(UiData data) {
		logger.debug("Remove correlate events.");
		List<EventBaseConf> evtList = new ArrayList<EventBaseConf>();
		List<CorrelateEvt> corEvtList = new ArrayList<CorrelateEvt>();
		// The payload is a list of link id strings. Each link is detached from its "to" event's
		// to-set and its "from" event's from-set. The parser is then updated, both events are
		// saved, and the links are deleted, so no saved event still references a deleted link.
		Iterator iter =  ((List)data.getData()).iterator();
		while(iter.hasNext()){
			String evtIdStr = (String)iter.next();
			CorrelateEvt corEvt = dao.findById(CorrelateEvt.class, Integer.valueOf(evtIdStr));
			EventBaseConf toEvt = corEvt.getToCorrelateEvents();	
			toEvt.getToCorrelateEvents().remove(corEvt);
			EventBaseConf fromEvt = corEvt.getFromCorrelateEvents();
			fromEvt.getFromCorrelateEvents().remove(corEvt);
			evtList.add(toEvt);
			evtList.add(fromEvt);
			corEvtList.add(corEvt);
		}
		EventSettingParser.getInstance().updateEventSetting(evtList);
		dao.saveOrUpdateEventSettings(evtList);
		dao.deleteObjectAll(corEvtList);
		return data;
	}	
	
	private UiData switchStatus(UiData data) {
		logger.info("uiSwitchStatus()....");
		// The payload's text form must be the numeric row id. The enabled flag is flipped, saved,
		// pushed to the parser, and the updated event is returned.
		int evtId = Integer.parseInt(data.getData().toString());
		EventBaseConf evt = dao.findById(EventBaseConf.class, evtId);
		evt.setStatus(!evt.isStatus());
		dao.save(evt);
		EventSettingParser.getInstance().updateEventSetting(evt);
		data.setData(evt);
		return data;
	}	
}
