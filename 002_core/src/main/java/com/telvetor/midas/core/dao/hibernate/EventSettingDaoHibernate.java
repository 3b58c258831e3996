/*
 * Loads, saves and deletes event settings (EventBaseConf) and event correlations (CorrelateEvt)
 * through Hibernate. Several reads remove any entry named default from the list after the query,
 * so callers of those methods never receive it. Category lookups treat a null or All category as
 * no filter and compare categories case-insensitively. The event id 65536 splits the settings:
 * findAllEventSettings returns ids below it, while the custom lists and counts use ids at or above
 * it.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.EventSettingDao;
import com.telvetor.midas.core.pojo.event.CorrelateEvt;
import com.telvetor.midas.core.pojo.event.EventBaseConf;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EventSettingDaoHibernate extends BaseDaoImpl implements EventSettingDao {

	/**
	 * The default entry is removed through the iterator after the query, changing the returned
	 * list in place.
	 */
	public List<EventBaseConf> findAllEventSettings() {
		List<EventBaseConf> allCustomEvent = super.getHibernateTemplate().find("from EventBaseConf where eventid < ? order by category , name", 65536);
		Iterator<EventBaseConf> iter = allCustomEvent.iterator();
		while( iter.hasNext() ) {
			if(iter.next().getName().equals("default")) {
				iter.remove();
			}
		}
		return allCustomEvent;
	}

	/**
	 * Same as findAllEventSettings but with no event id limit.
	 */
	@Override
	public List<EventBaseConf> findAllEventSettingsForInit() {
		List<EventBaseConf> allEvents = super.getHibernateTemplate().find("from EventBaseConf order by category , name");
		Iterator<EventBaseConf> iter = allEvents.iterator();
		while( iter.hasNext() ) {
			if(iter.next().getName().equals("default")) {
				iter.remove();
			}
		}
		return allEvents;
	}
	
	/**
	 * Ordered by toCorrelateEvents, so correlations sharing a target sit next to each other.
	 */
	@Override
	public List<CorrelateEvt> findAllCorrelateEventsForInit() {
		List<CorrelateEvt> corEvents = super.getHibernateTemplate().find("from CorrelateEvt order by toCorrelateEvents");		
		return corEvents;
	}

	/**
	 * Restricts on the id property, not eventId, passing the whole list into one in clause.
	 */
	@Override
	public List<EventBaseConf> findEventSettingByIds(final List<Integer> ids) {
		return (List<EventBaseConf>) getHibernateTemplate().execute(new HibernateCallback(){

			@Override
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				Criteria criteria = session.createCriteria(EventBaseConf.class).add(Restrictions.in("id",ids));
			    return criteria.list();
			}});
	}

	/**
	 * Each bean is inserted or updated depending on whether Hibernate sees it as new.
	 */
	@Override
	public void saveOrUpdateEventSettings(List<EventBaseConf> beans) {
		super.getHibernateTemplate().saveOrUpdateAll(beans);
	}

	/**
	 * Returns the first setting with that eventId, or null when none matches.
	 */
	@Override
	public EventBaseConf getEventSettingByEventId(Integer eventId) {
		String hql = "from EventBaseConf ev where ev.eventId = ?" ;
		List<EventBaseConf> eventList = super.getHibernateTemplate().find("from EventBaseConf ev where ev.eventId = ?" ,eventId );
		if( eventList!=null && eventList.size() > 0 )  return eventList.get(0);
		else return null;
	}

	@Override
	public EventBaseConf getEventSettingByName(String eventName) {
		String hql = "from EventBaseConf ev where ev.name = ?" ;
		List<EventBaseConf> eventList = super.getHibernateTemplate().find("from EventBaseConf ev where ev.name = ?" ,eventName );
		if( eventList!=null && eventList.size() > 0 )  return eventList.get(0);
		else return null;
	}

	/**
	 * The query has no placeholders, so null is passed as the parameter array.
	 */
	@Override
	public List<String> findAllEventCategory() {
		String hql = "select distinct ev.category from EventBaseConf ev" ;
		return this.find(hql,null);
	}

	/**
	 * Example: category "Net " is trimmed and bound to upper(?), so Net, NET and net all match. A
	 * null category, or All in any case, returns every event name, default included.
	 */
	@Override
	public List<String> findCategoryEvent(String category) {
		StringBuffer buffer =new StringBuffer();
		Object[] param = null;
		
		buffer.append("select ev.name from EventBaseConf ev");
		if( category!=null && !category.equalsIgnoreCase("All") ) {
			buffer.append(" where upper(ev.category) = upper(?)");
			param = new Object[1];
			param[0] = category.trim();
		}
		String hql = buffer.toString();
		return this.find(hql,param);
	}

	/**
	 * Runs one query per category and keys each list by the category exactly as passed, untrimmed.
	 * Unlike findCategoryEvent, the name default is removed from every list. A repeated category
	 * overwrites its own key with the same result.
	 */
	@Override
	public Map<String, List<String>> findCategoryEvents(List<String> categorys) {
		Map<String, List<String>> resultEvents = new HashMap<String,List<String>>();
		for( String category : categorys ) {
			StringBuffer buffer =new StringBuffer();
			Object[] param = null;
			
			buffer.append("select ev.name from EventBaseConf ev");
			if( category!=null && !category.equalsIgnoreCase("All") ) {
				buffer.append(" where upper(ev.category) = upper(?)");
				param = new Object[1];
				param[0] = category.trim();
			}
			String hql = buffer.toString();
			List events = this.find(hql,param);
			
			Iterator iter =events.iterator();
			while( iter.hasNext() ) {
				String eventName = (String)iter.next();
				if( eventName.equals("default") ) {
					iter.remove();
				}
			}
			resultEvents.put(category, events);
		}
		
		return resultEvents;
	}

	/**
	 * Counts events with eventId above 65535, the same range findAllCustomEventSettings returns.
	 */
	@Override
	public int getCustomDefineEventNumber() {
		
		String hql = "select count(*) from EventBaseConf ev where ev.eventId > 65535";
		
		return countTotalAmount(hql, new Object[]{});
	}

	@Override
	public List<EventBaseConf> findAllCustomEventSettings() {
		List<EventBaseConf> allCustomEvent = super.getHibernateTemplate().find("from EventBaseConf where eventid >= ? order by category , name", 65536);
		return allCustomEvent;
	}

	/**
	 * Returns the row holding the largest eventId overall, but only when that maximum exceeds
	 * 65535; otherwise null.
	 */
	@Override
	public EventBaseConf getCustomDefinedEvent() {
		String hql = "from EventBaseConf ev where ev.eventId > 65535 and ev.eventId=(select MAX(ar.eventId) from EventBaseConf as ar)" ;
		List<EventBaseConf> eventList = super.getHibernateTemplate().find("from EventBaseConf ev where ev.eventId > 65535 and ev.eventId=(select MAX(ar.eventId) from EventBaseConf as ar)");
		if( eventList!=null && eventList.size() > 0 )  return eventList.get(0);
		else return null;
	}

	/**
	 * An empty match returns null rather than an empty list.
	 */
	@Override
	public List<EventBaseConf> findAllEventSettingByActionName(String actionName) {
		String hql = "from EventBaseConf ev where ev.notificationProfileName = ?" ;
		List<EventBaseConf> eventList = super.getHibernateTemplate().find("from EventBaseConf ev where ev.notificationProfileName = ?" , actionName);
		if( eventList!=null && eventList.size() > 0 ) {
			return eventList;
		}
		else return null;
	}

	/**
	 * Keeps only settings with enableClear true, then drops default and the event named evtName.
	 */
	@Override
	public List<EventBaseConf> findAllAvailableEvent(String evtName) {
		List<EventBaseConf> allUnCorrelateEvent = super.getHibernateTemplate().find("from EventBaseConf where enableClear=true order by category , name");
		Iterator<EventBaseConf> iter = allUnCorrelateEvent.iterator();
		while( iter.hasNext() ) {
			EventBaseConf temp = iter.next();
			if(temp.getName().equals("default") || temp.getName().equals(evtName) ) {
				iter.remove();
			}
		}
		return allUnCorrelateEvent;
	}
	

	public void saveOrUpdateCorEvt(List<CorrelateEvt> corEvts) {
		super.getHibernateTemplate().saveOrUpdateAll(corEvts);
	}

	@Override
	public void removeCorEvt(List<CorrelateEvt> corEvts) {
		super.getHibernateTemplate().deleteAll(corEvts);
	}

	/**
	 * True when a correlation with the same to and from events and properties default exists;
	 * links with other properties values are not counted.
	 */
	@Override
	public boolean hasEventRelationExisted(CorrelateEvt corEvt) {
		String hql = "from CorrelateEvt ev where ev.toCorrelateEvents = ? and ev.fromCorrelateEvents=? and ev.properties='default'" ;
		Object[] args ={corEvt.getToCorrelateEvents(),corEvt.getFromCorrelateEvents()};
		List<CorrelateEvt> resultList =  super.getHibernateTemplate().find("from CorrelateEvt ev where ev.toCorrelateEvents = ? and ev.fromCorrelateEvents=? and ev.properties='default'" ,args);
		return resultList!=null && !resultList.isEmpty();
	}

}
