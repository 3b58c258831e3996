/*
 * Builds the where and order-by tail of an HQL alarm query from an EventViewParam, along with the
 * values for its ? placeholders. Each filter that is set appends a clause, joined by 'and', and
 * pushes its value onto valueList in the same order. Callers must call buildHqlString before
 * reading the public hql and valueArray fields, and must use the two together. A non-null
 * condition always adds a device-by-map clause.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.event.EventViewParam;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AlarmConditionHql {

	public EventViewParam condition;

	public Object[] valueArray;

	public String hql = null;

	public AlarmConditionHql(EventViewParam condition) {
			this.condition = condition;
	}

	public void buildHqlString() {
		buildHqlString(false);
	}

	/**
	 * countFlag true leaves out the order-by clause, so the same filter can back a count query.
	 */
	public void buildHqlString(boolean countFlag) {

		List<Object> valueList = new LinkedList<Object>();
		StringBuilder conditionString = new StringBuilder();
		// hasOne records whether a clause is already written, so only later clauses get a leading
		// 'and'.
		boolean hasOne = false;
		if (condition != null) {
			// 'All' in any letter case, like null, means no category filter; event below follows
			// the same rule.
			if (condition.getCategory() != null && !condition.getCategory().equalsIgnoreCase("All")) {				
				if (hasOne) {
					conditionString.append(" and ");
				} else {
					hasOne = true;
				}
				conditionString.append(" alarm.category =?");
				valueList.add(condition.getCategory());
			}
			if (condition.getEvent() != null && !condition.getEvent().equalsIgnoreCase("All")) {
				if (hasOne) {
					conditionString.append(" and ");
				} else {
					hasOne = true;
				}
				conditionString.append(" alarm.name = ?");
				valueList.add(condition.getEvent());
			}
			// A null or 0 status adds no filter; severity below is skipped for null, 0 or negative
			// values.
			if (condition.getStatus() != null && condition.getStatus() != 0) {
				if (hasOne) {
					conditionString.append(" and ");
				} else {
					hasOne = true;
				}
				conditionString.append(" alarm.status = ?");
				valueList.add(condition.getStatus());
			}

			if (condition.getSeverity() != null && condition.getSeverity()>0) {
				if (hasOne) {
					conditionString.append(" and ");
				} else {
					hasOne = true;
				}
				// The text from getSeverityString goes between the column and the placeholder, so
				// the severity flag chooses the comparison.
				conditionString.append(" alarm.severity "+condition.getSeverityString(condition.getSeverityFlag())+"?");
				valueList.add(condition.getSeverity());
			}

			if (condition.getTimeRange() != null) {
				if (condition.getTimeRange().getStartMillis() != 0) {
					if (hasOne) {
						conditionString.append(" and ");
					} else {
						hasOne = true;
					}
					conditionString.append(" alarm.lastUpdateTime >= ?");
					valueList.add(condition.getTimeRange().getStartMillis());
				}
				if (condition.getTimeRange().getEndMillis() != 0) {
					if (hasOne) {
						conditionString.append(" and ");
					} else {
						hasOne = true;
					}
					conditionString.append(" alarm.lastUpdateTime <= ?");
					valueList.add(condition.getTimeRange().getEndMillis());
				}
			}
			if (condition.getSource() != null && !condition.getSource().equals("")) {
				if (hasOne) {
					conditionString.append(" and ");
				} else {
					hasOne = true;
				}
				// Spaces become wildcards and the term is wrapped in %, so 'core sw' matches any
				// source with 'CORE', then anything, then 'SW', regardless of case.
				String arg = condition.getSource().replace(" ", "%");
				conditionString.append(" upper(alarm.source) like upper(?)");
				valueList.add("%" + arg + "%");
			}
			String deviceTypeString = null;
			// A device type id of -1 means no type filter; otherwise its clause goes inside the
			// map subquery, and its value is bound after any map id.
			if (condition.getDeviceTypeId() != -1) {
				deviceTypeString = " and (dev.deviceType.id = ?)";
			}
			
			// A map id of -1 takes the devices of the map named DefaultMap; any other id is bound
			// as a parameter. Both branches set hasOne, so every later clause is joined with
			// 'and'.
			if (condition.getCurrentMapId() == -1) {
				StringBuilder mapSb = new StringBuilder();
				if (hasOne) {
					mapSb.append(" and");
				} else {
					hasOne = true;
				}
				mapSb.append(" alarm.deviceId in (select dev.id from Device dev,MappedComponent m where " +
						"(m.map.id = (select id from Map where name='DefaultMap')) " +
						"and (m.component.id = dev.id) ");
				if(deviceTypeString!=null){
					mapSb.append(deviceTypeString);
				}
				mapSb.append(")");
					conditionString.append(mapSb);					
				if(deviceTypeString!=null){
					valueList.add(condition.getDeviceTypeId());
					}
			} else {
				StringBuilder mapSb = new StringBuilder();
				if (hasOne) {
					mapSb.append(" and");
				} else {
					hasOne = true;
				}
				mapSb.append(" alarm.deviceId in (select dev.id from Device dev,MappedComponent m where " +
						"(m.map.id = ?) " +
						"and (m.component.id = dev.id) ");
				if(deviceTypeString!=null){
					mapSb.append(deviceTypeString);
				}
				mapSb.append(")");
				conditionString.append(mapSb);
				valueList.add(condition.getCurrentMapId());
				if(deviceTypeString!=null){
				valueList.add(condition.getDeviceTypeId());
				}
			}
			if (condition.getDeviceIds() != null) {

				if (hasOne) {
					conditionString.append(" and (");
				} else {
					hasOne = true;
				}

				// The ids 3 and 7 first give 'in(?,?,' and the last comma is then removed; an
				// empty list becomes in(-1) instead of an empty in().
				if (condition.getDeviceIds().size() > 0) {

					conditionString.append(" alarm.deviceId in(");
					for (Integer sourceTemp : condition.getDeviceIds()) {
						conditionString.append("?,");
						valueList.add(sourceTemp);
					}
					conditionString.delete(conditionString.length() - 1, conditionString.length());
					conditionString.append(')');
				} else {
					conditionString.append(" alarm.deviceId in(-1) ");
				}

				conditionString.append(')');
			}
			
			if (StringUtils.isNotEmpty(condition.getDeviceGroup())) {
				if (hasOne) {
					conditionString.append(" and (");
				} else {
					hasOne = true;
				}
				conditionString.append("alarm.deviceId in (SELECT memDev.id FROM DeviceGroup devGroup left join devGroup.memberDevices memDev where devGroup.id = ?)");
				conditionString.append(')');
				// The group is held as text and parsed here; a non-numeric value makes
				// Integer.valueOf throw NumberFormatException.
				valueList.add(Integer.valueOf(condition.getDeviceGroup()));
			}
			
			if (condition.getTableBean() != null && !countFlag) {
				// the sort column is concatenated, so only plain property names are accepted
				if (condition.getTableBean().getSidx() != null && condition.getTableBean().getSidx().matches("[\\w.]+")) {
					conditionString.append(" order by " + condition.getTableBean().getSidx() + " "
							+ ("desc".equalsIgnoreCase(condition.getTableBean().getSord()) ? "desc" : "asc"));
				} else {
					conditionString.append(" order by lastUpdateTime desc ");
				}
			}

		}
		// With a category and map id 5 the result is ' where  alarm.category =? and alarm.deviceId
		// in (... m.map.id = ? ...)', and valueArray holds the category and then 5.
		if (conditionString.length() > 0) {
			conditionString.insert(0, " where ");
		}
		hql = conditionString.toString();
		valueArray = valueList.toArray();
	}

}
