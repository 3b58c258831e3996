/*
 * Prepares event settings at startup in a fixed order. It makes sure a notification profile exists
 * and stores each event from eventsetting.xml that the database lacks. It then adds fixed
 * correlation pairs between event ids. Finally it loads the stored settings into
 * EventSettingParser's shared lookup map. Both DAOs must be injected before init runs.
 */
package com.telvetor.midas.core.service.fault;

import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.EventSettingDao;
import com.telvetor.midas.core.dao.NotificationProfileDao;
import com.telvetor.midas.core.pojo.event.CorrelateEvt;
import com.telvetor.midas.core.pojo.event.EventBaseConf;
import com.telvetor.midas.core.pojo.event.NotificationProfile;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventSettingInit implements MidasInitialize {
	protected static final Logger logger = LoggerFactory.getLogger(EventSettingInit.class);
	
	/**
	 * Built once when the class loads, from SystemUtil.getConfPath().
	 */
	public static final String EVENTSETTINGFILE = SystemUtil.getConfPath() + File.separator + "framework" + File.separator + "eventsetting" + File.separator + "eventsetting.xml";
	
	private EventSettingDao eventSettingDao;
	
	private NotificationProfileDao notificationProfileDao;
	
	public void setEventSettingDao(EventSettingDao eventSettingDao) {
		this.eventSettingDao = eventSettingDao;
	}

	public void setNotificationProfileDao(
			NotificationProfileDao notificationProfileDao) {
		this.notificationProfileDao = notificationProfileDao;
	}

	@Override
	public boolean init() {
				
		//create default notification
		logger.debug("initialize default notification profile");
		List<NotificationProfile> profiles=notificationProfileDao.findAllNotificationProfiles();
		// The profile object is built every time but is saved, named "default", only when no
		// profile exists at all. An existing set of profiles is left untouched even if none of
		// them is named default.
		NotificationProfile defaultProfile = new NotificationProfile();
		if(profiles.size()<=0){		
			defaultProfile.setName("default");
			defaultProfile.setEnableLog(true);
		    notificationProfileDao.save(defaultProfile);
		}
		
		List<EventBaseConf> eventSettingList=null;
		try {
			eventSettingList = EventSettingParser.getInstance().scanForEventSetting(EVENTSETTINGFILE);
		} catch (MalformedURLException e) {
			logger.error(e.getMessage());
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage());
		}
		// Stays null when either exception was caught, which skips the import step.
		if(eventSettingList!=null){
			for(EventBaseConf event : eventSettingList){
				// Only events whose id is not yet stored are saved and tied to the default
				// profile, so settings already in the database survive restarts.
				if(eventSettingDao.getEventSettingByEventId(event.getEventId())==null){
					event.setNotificationProfileName("default");
					eventSettingDao.save(event);
				}
			}	
		}
		
		List<CorrelateEvt> correlateEvts = null;
		// Maps each stored event id to its setting so the pairs below can look settings up by id.
		HashMap hm = new HashMap();
		
		List<EventBaseConf> list = eventSettingDao.findAllEventSettings();
		Iterator iter = list.iterator();
		
	  while (iter.hasNext()) {
		  EventBaseConf  evt = (EventBaseConf)iter.next();
		  hm.put(evt.getEventId(),evt);
      }
	  
	  List<CorrelateEvt> list_update = new ArrayList();
	  // Each CorrelateEvt joins the setting of one fixed id with the setting of the next id, using
	  // the default profile.
	  CorrelateEvt corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(259),(EventBaseConf)hm.get(260),"default");
	  list_update.add(corEvt_initial);
	  corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(261),(EventBaseConf)hm.get(262),"default");
	  list_update.add(corEvt_initial);
	  corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(263),(EventBaseConf)hm.get(264),"default");
	  list_update.add(corEvt_initial);
	  corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(1025),(EventBaseConf)hm.get(1026),"default");
	  list_update.add(corEvt_initial);
	  corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(1027),(EventBaseConf)hm.get(1028),"default");
	  list_update.add(corEvt_initial);	
	  
	  corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(513),(EventBaseConf)hm.get(514),"default");
	  list_update.add(corEvt_initial);
	  corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(515),(EventBaseConf)hm.get(516),"default");
	  list_update.add(corEvt_initial);
	  corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(517),(EventBaseConf)hm.get(518),"default");
	  list_update.add(corEvt_initial);
	  corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(519),(EventBaseConf)hm.get(520),"default");
	  list_update.add(corEvt_initial);
	  corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(769),(EventBaseConf)hm.get(770),"default");
	  list_update.add(corEvt_initial);
	  corEvt_initial = new CorrelateEvt((EventBaseConf) hm.get(521),(EventBaseConf)hm.get(522),"default");
	  list_update.add(corEvt_initial);

	  for(CorrelateEvt relateEvt : list_update){
		  // The existence check keeps restarts from saving the same relation again.
		  if(!eventSettingDao.hasEventRelationExisted(relateEvt))
			  eventSettingDao.save(relateEvt);
	  }	

	  // Reads the stored settings again, after the saves above.
	  eventSettingList = eventSettingDao.findAllEventSettingsForInit();
	  Map<String, EventBaseConf> map=EventSettingParser.getInstance().getEventSettings();
		for(EventBaseConf  eventsetting : eventSettingList){
			// Uses the same keying rule as EventSettingParser.updateEventSetting. An SNMP Traps
			// setting (category compared ignoring case) with a non-empty trap OID is keyed by that
			// OID. Anything else is keyed by its event id as decimal text, so id 259 goes under
			// "259". A later entry with an equal key replaces the earlier one.
			if(eventsetting.getCategory().equalsIgnoreCase("SNMP Traps") && eventsetting.getTrapOID()!=null && !eventsetting.getTrapOID().equals("")){
				map.put(eventsetting.getTrapOID(), eventsetting);
			}else{
				map.put(Integer.toString(eventsetting.getEventId()),eventsetting);
			}
			  
		  }
		logger.debug("event setting map size : "+map.size());
		return true;
	}

}
