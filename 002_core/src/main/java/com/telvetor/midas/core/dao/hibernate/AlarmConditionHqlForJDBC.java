/*
 * Builds the where and order-by tail of a plain SQL alarm query from an EventViewParam, and keeps
 * the values for its ? placeholders in valueArray in placeholder order. It applies the same filter
 * rules as AlarmConditionHql but names tables and columns directly, such as alarm.deviceid,
 * dev.devicetype, m.map and the devicegroupdevice table, instead of entity paths. Call
 * buildHqlString before reading hql and valueArray.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.event.EventViewParam;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AlarmConditionHqlForJDBC {

	public EventViewParam condition;

	public Object[] valueArray;

	public String hql = null;

	public AlarmConditionHqlForJDBC(EventViewParam condition) {
			this.condition = condition;
	}

	public void buildHqlString() {
		buildHqlString(false);
	}

	/**
	 * countFlag true drops the order-by clause, so the same filter can back a count query.
	 */
	public void buildHqlString(boolean countFlag) {

		List<Object> valueList = new LinkedList<Object>();
		StringBuilder conditionString = new StringBuilder();
		boolean hasOne = false;
		if (condition != null) {
			// Each filter writes ' and ' only once hasOne is set, and adds its value right after
			// its placeholder text, so positions line up.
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
			// A null or 0 status is treated as unset, and severity below is treated as unset when
			// null or not positive.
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
				// getSeverityString supplies the comparison written between the column and the
				// placeholder.
				conditionString.append(" alarm.severity "+condition.getSeverityString(condition.getSeverityFlag())+"?");
				valueList.add(condition.getSeverity());
			}

			if (condition.getTimeRange() != null) {
				// A start or end of 0 millis leaves that side of the range open.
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
				// Spaces turn into % and the term is wrapped in %, so 'core sw' becomes
				// '%core%sw%', which upper on both sides matches without regard to case.
				String arg = condition.getSource().replace(" ", "%");
				conditionString.append(" upper(alarm.source) like upper(?)");
				valueList.add("%" + arg + "%");
			}
			String deviceTypeString = null;
			// -1 turns the type filter off; otherwise the device type value is bound after any map
			// id.
			if (condition.getDeviceTypeId() != -1) {
				deviceTypeString = " and (dev.devicetype = ?)";
			}
			
			// -1 finds the map by the name DefaultMap inside the subquery instead of binding an
			// id; both branches set hasOne, so every later filter is joined with 'and'.
			if (condition.getCurrentMapId() == -1) {
				if (hasOne) {
					conditionString.append(" and ");
				} else {
					hasOne = true;
				}
				StringBuilder mapSb = new StringBuilder();
				mapSb.append(" alarm.deviceid in (select dev.id from MapComponent dev,MappedComponent m where " +
						"(m.map = (select id from Map where name='DefaultMap')) " +
						"and (m.component = dev.id) ");
				if(deviceTypeString!=null){
					mapSb.append(deviceTypeString);
				}
				mapSb.append(")");
				conditionString.append(mapSb);
				if(deviceTypeString!=null){
					valueList.add(condition.getDeviceTypeId());
					}
			} else {
				if (hasOne) {
					conditionString.append(" and ");
				} else {
					hasOne = true;
				}
				StringBuilder mapSb = new StringBuilder();
				mapSb.append(" alarm.deviceid in (select dev.id from MapComponent dev,MappedComponent m where " +
						"(m.map = ?) " +
						"and (m.component = dev.id) ");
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

				if (condition.getDeviceIds().size() > 0) {

					conditionString.append(" alarm.deviceid in(");
					for (Integer sourceTemp : condition.getDeviceIds()) {
						conditionString.append("?,");
						valueList.add(sourceTemp);
					}
					// Removes the comma after the last placeholder, so for ids 3 and 7 'in(?,?,'
					// becomes 'in(?,?'.
					conditionString.delete(conditionString.length() - 1, conditionString.length());
					conditionString.append(')');
				} else {
					conditionString.append(" alarm.deviceId in(-1) ");
				}

				conditionString.append(')');
			}
			
		
			// Group membership is read from the devicegroupdevice table; the group string must
			// parse as an integer, or Integer.valueOf throws.
			if (StringUtils.isNotEmpty(condition.getDeviceGroup())) {
				if (hasOne) {
					conditionString.append(" and (");
				} else {
					hasOne = true;
				}
				conditionString.append("alarm.deviceId in (SELECT deviceid FROM devicegroupdevice where devicegroupid = ?)");
				conditionString.append(')');
				valueList.add(Integer.valueOf(condition.getDeviceGroup()));
			}
			
			if (condition.getTableBean() != null && !countFlag) {
				// the sort column is concatenated, so only plain column names are accepted
				if (condition.getTableBean().getSidx() != null && condition.getTableBean().getSidx().matches("[\\w.]+")) {
					conditionString.append(" order by " + condition.getTableBean().getSidx() + " "
							+ ("desc".equalsIgnoreCase(condition.getTableBean().getSord()) ? "desc" : "asc"));
				} else {
					conditionString.append(" order by lastUpdateTime desc ");
				}
			}

		}
		// A null condition leaves hql empty and valueArray with no elements; otherwise the tail
		// starts with ' where '.
		if (conditionString.length() > 0) {
			conditionString.insert(0, " where ");
		}
		hql = conditionString.toString();
		valueArray = valueList.toArray();
	}

}
