/*
 * Declares reads and writes for event settings (EventBaseConf) and correlated events
 * (CorrelateEvt) on top of BaseDao. Settings can be fetched all at once or by ids, name, event id,
 * category, action name or device type name, and saved or updated as a list. Correlated events can
 * be saved, removed and checked for an existing relation.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.event.CorrelateEvt;
import com.telvetor.midas.core.pojo.event.EventBaseConf;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;
import java.util.Map;

/**
 * This dao is for event settings and correlated events.
 */
public interface EventSettingDao extends BaseDao {

    public List<EventBaseConf> findAllEventSettings();
    
    public List<EventBaseConf> findAllEventSettingsForInit();
    
    public List<CorrelateEvt> findAllCorrelateEventsForInit();
    
    public List<EventBaseConf> findEventSettingByIds(List<Integer> ids);
    
    public void saveOrUpdateEventSettings(List<EventBaseConf> eventBaseConfs);
    
    public EventBaseConf getEventSettingByName(String eventName);
    
    public EventBaseConf getEventSettingByEventId(Integer eventId);

    public List<String> findAllEventCategory();

    public List<String> findCategoryEvent(String category);

    /**
     * Map here is java.util.Map, as imported in this file, not the devicemgmt Map pojo.
     */
    public Map<String, List<String>> findCategoryEvents(List<String> categories);

    public int getCustomDefineEventNumber();

    public EventBaseConf getCustomDefinedEvent();

    public List<EventBaseConf> findAllCustomEventSettings();
    
    public List<EventBaseConf> findAllEventSettingByActionName(String actionName);
    
    public List<EventBaseConf> findAllAvailableEvent(String deviceTypeName);
    
    public void saveOrUpdateCorEvt(List<CorrelateEvt> corEvt);
    
    public void removeCorEvt(List<CorrelateEvt> corEvts);
    
    public boolean hasEventRelationExisted(CorrelateEvt corGroupEvent);
}
