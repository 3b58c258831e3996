/*
 * Builds SQL over the alarm table and runs it with Spring's JdbcTemplate to summarise alarms in
 * several ways. It produces counts by severity and status for a map, device type and time window;
 * counts grouped by caller-chosen attributes; time-bucketed counts for a chart; each device's
 * latest severity among status-2 alarms; and the top-N devices by alarm count for a dashboard.
 * Filters are either ? placeholders whose values are collected in a list in the same order, or
 * come from AlarmConditionHqlForJDBC, whose hql text and valueArray are used together after
 * buildHqlString. Result rows arrive as maps keyed by lower-case column names and are copied into
 * beans.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceEventBean;
import com.telvetor.midas.core.bean.event.AlarmSeverity;
import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.report.EventSummaryBean;
import com.telvetor.midas.core.bean.report.EventSummaryDetailBean;
import com.telvetor.midas.core.dao.AlarmSummaryDao;
import com.telvetor.midas.core.dao.DashboardTopNEventDao;
import com.telvetor.midas.core.dao.hibernate.AlarmConditionHqlForJDBC;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.util.Util;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

public class AlarmSummaryDaoImpl extends JdbcBaseDaoImpl implements AlarmSummaryDao,DashboardTopNEventDao
{
    public static final Logger logger = LoggerFactory.getLogger(AlarmSummaryDaoImpl.class);

    public static final String DEVICETYPE = "devicetype";

    @SuppressWarnings("unchecked")
    public List<EventSummaryDetailBean> getAmountByMapIdAndDeviceTypeAndTime(Integer mapId, String deviceType,
        Long startTime, Long endTime) {
        StringBuffer sqlSb = new StringBuffer();
        List<Object> valueList = new LinkedList<Object>();

        sqlSb.append("select severity, status, count(*) from alarm ");

        boolean hasOne = false;

        // "where" is written once if any filter is active: a mapId other than null or -1, a
        // non-empty deviceType, or a non-zero start or end time. hasOne then decides whether each
        // following condition needs a leading "and".
        if (mapId != null && mapId != -1 || (deviceType != null && !deviceType.equals("")) || (startTime != null && startTime != 0) || (endTime != null && endTime != 0))
        {
            sqlSb.append("where ");
        }
        if (startTime != null && startTime != 0)
        {
            if (hasOne)
            {
                sqlSb.append("and ");
            }
            else
            {
                hasOne = true;
            }
            sqlSb.append("lastUpdateTime >= ? ");
            // Values are added in the same order as their placeholders: start time, end time,
            // device type, map id.
            valueList.add(startTime);
        }
        if (endTime != null && endTime != 0)
        {
            if (hasOne)
            {
                sqlSb.append("and ");
            }
            else
            {
                hasOne = true;
            }
            sqlSb.append("lastUpdateTime <= ? ");
            valueList.add(endTime);
        }
        if (mapId != null && mapId != -1 || (deviceType != null && !deviceType.equals("")))
        {
            if (hasOne)
            {
                sqlSb.append("and ");
                // hasOne is reset after the "and" so that the first condition inside the subquery
                // gets no "and" of its own. For example, mapId 5 with deviceType "X" and no times
                // gives "where deviceid in (select id from mapcomponent where devicetype =
                // (...name = ?)and id in (...map = ? ))" with the values ["X", 5].
                hasOne = false;
            }
            sqlSb.append("deviceid in (select id from mapcomponent where ");
            if (deviceType != null && !deviceType.equals(""))
            {
                if (hasOne)
                {
                    sqlSb.append("and ");
                }
                else
                {
                    hasOne = true;
                }
                sqlSb.append("devicetype = (select id from bindobject where name = ?)");
                valueList.add(deviceType);
            }
            if (mapId != null && mapId != -1)
            {
                if (hasOne)
                {
                    sqlSb.append("and ");
                }
                else
                {
                    hasOne = true;
                }
                sqlSb.append("id in (select component from mappedcomponent where map = ? )");
                valueList.add(mapId);
            }
            sqlSb.append(") ");
        }

        sqlSb.append("group by severity, status");
        Object[] values = valueList.toArray();
        
        List<EventSummaryDetailBean> records = new ArrayList<EventSummaryDetailBean>();

        List list = getJdbcTemplate().queryForList(sqlSb.toString(), values);

        if (list != null && list.size() > 0)
        {
            Iterator<Map> it = list.iterator();

            while (it.hasNext())
            {
                Map map = it.next();
                EventSummaryDetailBean record = new EventSummaryDetailBean();
                // Severity and status arrive as Integer and are narrowed to byte. The count is
                // read through toString because "count" is PostgreSQL's default name for an
                // unaliased count(*), and its Java type depends on the driver.
                record.setSeverity(((Integer) map.get("severity")).byteValue());
                record.setStatus(((Integer) map.get("status")).byteValue());
                record.setAmount(Integer.parseInt(map.get("count").toString()));

                records.add(record);
            }
        }

        return records;
    }

    
    @SuppressWarnings("unchecked")
    public List<EventSummaryDetailBean> getAmountByCondition(EventSummaryBean summaryBean){

        StringBuffer sqlsb = new StringBuffer();
        sqlsb.append("select ");
        
        StringBuffer groupBySql = new StringBuffer();
        StringBuffer orderBySql = new StringBuffer();
        groupBySql.append(" group by ");
        orderBySql.append(" order by ");
        // Each mapped column is put into the select list, the group by and the order by in the
        // same order. For example, ["Severity", "Name"] gives "select
        // alarm.severity,alarm.name,count(*) ... group by alarm.severity,alarm.name order by
        // alarm.severity,alarm.name".
        List<String> groupAttrs = mappingToDBTrable(summaryBean.getGroupByAttrs());
        for (String attr : groupAttrs)
        {
            sqlsb.append(attr).append(',');
            groupBySql.append(attr).append(',');
            orderBySql.append(attr).append(',');
        }
        // Removes the trailing comma. The index is compared with > 0 because the buffer already
        // starts with " group by ".
        if (groupBySql.indexOf(",") > 0)
        {
            groupBySql.deleteCharAt(groupBySql.length() - 1);
        }
        if (orderBySql.indexOf(",") > 0)
        {
            orderBySql.deleteCharAt(orderBySql.length() - 1);
        }
        sqlsb.append("count(*) ");
        sqlsb.append("from alarm inner join mapcomponent on mapcomponent.id =alarm.deviceid ");

        AlarmConditionHqlForJDBC conditionHql = new AlarmConditionHqlForJDBC(summaryBean.getEventParam());
        conditionHql.buildHqlString();
        if (conditionHql.hql.length() > 0)
        {
            sqlsb.append(conditionHql.hql);
        }
        sqlsb.append(groupBySql);
        sqlsb.append(orderBySql);
        // The values come from the same conditionHql whose text was appended, so the placeholders
        // and values line up.
        Object[] values = conditionHql.valueArray;
        
        List<EventSummaryDetailBean> records = new ArrayList<EventSummaryDetailBean>();
        List list = getJdbcTemplate().queryForList(sqlsb.toString(), values);
        if (list != null && list.size() > 0)
        {
            Iterator<Map> it = list.iterator();
            while (it.hasNext())
            {
                Map map = it.next();
                EventSummaryDetailBean record = new EventSummaryDetailBean();
                record.setAmount(Integer.parseInt(map.get("count").toString()));

                // A row only holds the columns that were grouped, so each field is null-checked
                // and left null when its column was not selected.
                record.setCategory(map.get("category") == null ? null : (String) map.get("category"));
                
                if (map.get(DEVICETYPE) != null)
                {
                    // The device type id is turned into a name with one extra bindobject query per
                    // row. queryForObject expects exactly one matching row.
                    Integer deviceTypeId = (Integer) map.get(DEVICETYPE);
                    String getDeviceTypeSql = "select * from bindobject where id=?;";
					Object[] param = new Object[]{deviceTypeId};
            	    DeviceType deviceType = (DeviceType)getJdbcTemplate().queryForObject(getDeviceTypeSql, param, new DeviceTypeMapper());
                    record.setDeviceType(deviceType == null ? null : deviceType.getName());
                }
                
                record.setName(map.get("name") == null ? null : (String) map.get("name"));
                record.setSeverity(map.get("severity") == null ? null : (((Integer) map.get("severity")).byteValue()));
                record.setSource(map.get("source") == null ? null : (String) map.get("source"));
                record.setStatus(map.get("status") == null ? null : ((Integer) map.get("status")).byteValue());

                records.add(record);
            }
        }
    
        return records;
    }
    
    @SuppressWarnings("unchecked")
    public int[] countLastNDaysAlarm(EventViewParam eventParam,int pointNumber,long interval)
    {
        // Each alarm is placed in a bucket (lastupdatetime - start) / interval using integer
        // division. For example, with interval 3,600,000 an alarm updated 7,300,000 ms after the
        // start lands in bucket 2. Buckets with no alarms stay at 0.
        int[] plotPoints=new int[pointNumber];
        Arrays.fill(plotPoints, 0);
        // With no time range, the current time becomes the origin of the buckets.
        long startTimeInMilli=eventParam.getTimeRange()==null?System.currentTimeMillis():eventParam.getTimeRange().getStartMillis();
        StringBuffer sqlsb = new StringBuffer(128);
        sqlsb.append("select ");
        String metaColumn="(alarm.lastupdatetime-"+startTimeInMilli+")/"+interval;
        sqlsb.append(metaColumn).append(" as xvalue,count(").append(metaColumn).append(") as alarmnumber from alarm ");
        AlarmConditionHqlForJDBC conditionHql = new AlarmConditionHqlForJDBC(eventParam);
        conditionHql.buildHqlString();
        if (conditionHql.hql.length() > 0)
        {
            sqlsb.append(conditionHql.hql);
        }
        sqlsb.append(" group by ").append(metaColumn).append(" order by ").append(metaColumn);
        Object[] values = conditionHql.valueArray;
        
        List list = getJdbcTemplate().queryForList(sqlsb.toString(), values);
        
        if (list != null && !list.isEmpty())
        {
            Iterator<Map> it = list.iterator();
            while (it.hasNext())
            {
                Map map = it.next();
                int xValue = Integer.parseInt( map.get("xvalue").toString());
                int alarmNumber = Integer.parseInt( map.get("alarmnumber").toString());
                // Buckets outside 0..pointNumber-1 are dropped instead of widening the array.
                if (xValue >= 0 && xValue < plotPoints.length)
                {
                    plotPoints[xValue]=alarmNumber;
                }
            }
        }
        return plotPoints;        
    }
    
    @SuppressWarnings("unchecked")
    public Map<Integer,AlarmSeverity> getAllDeviceLatestAlarmSeverity()
    {
        StringBuffer sqlsb = new StringBuffer();
        // The query returns, for each device and severity, the newest update time among alarms
        // whose status is 2. "max" is PostgreSQL's default name for that unaliased column.
        sqlsb.append("select deviceId,severity,max(alarm.lastUpdateTime) from Alarm where alarm.status=2 group by alarm.deviceId,alarm.severity");
        Map<Integer,AlarmSeverity> deviceAlarms= new HashMap<Integer,AlarmSeverity>();
        
        List list = getJdbcTemplate().queryForList(sqlsb.toString());
        if (list != null && list.size() > 0)
        {
            Iterator<Map> it = list.iterator();
            while (it.hasNext())
            {
                Map map = it.next();               
                if(map.get("deviceid") !=null)
                {
                    Integer deviceId = Integer.parseInt(map.get("deviceid").toString());
                    // For each device, keeps the severity whose newest time is latest. For
                    // example, rows (severity 3, 100) and (severity 5, 200) for device 7 leave
                    // severity 5 at time 200. On a tie, the row seen first is kept.
                    if(deviceAlarms.get(deviceId)==null)
                    {
                        AlarmSeverity alarmSeverity = new AlarmSeverity(Byte.parseByte(map.get("severity").toString()), Long.parseLong(map.get("max").toString()));
                        deviceAlarms.put(deviceId, alarmSeverity);
                    }
                    else
                    {
                        AlarmSeverity existedAlarmSer = deviceAlarms.get(deviceId);
                        long newAlarmTime = Long.parseLong(map.get("max").toString());
                        if(existedAlarmSer.getLastUpdateTime()<newAlarmTime)
                        {
                            existedAlarmSer.setLastUpdateTime(newAlarmTime);
                            existedAlarmSer.setSeverity(Byte.parseByte(map.get("severity").toString()));
                            deviceAlarms.put(deviceId, existedAlarmSer);
                        }
                    }
                }
                
            }
        }
        return deviceAlarms;
    }
    
    /**
     * Maps display labels to column names. Unknown labels are skipped, and "Device Type" and
     * "devicetype" both map to mapcomponent.devicetype. That column is read back under the key
     * DEVICETYPE, because the row map is keyed by the bare column name.
     */
    private List<String> mappingToDBTrable(List<String> groupByAttrs)
    {
        List<String> tableAttrs = new ArrayList<String>();
        
        for (String attr : groupByAttrs)
        {
            if (attr.equals("Ack/Unack"))
            {
                tableAttrs.add("alarm.status");
            }
            if (attr.equals("Name"))
            {
                tableAttrs.add("alarm.name");
            }
            if (attr.equals("Category"))
            {
                tableAttrs.add("alarm.category");
            }
            if (attr.equals("Severity"))
            {
                tableAttrs.add("alarm.severity");
            }
            if (attr.equals("Source"))
            {
                tableAttrs.add("alarm.source");
            }
            if (attr.equals("Device Type"))
            {
                tableAttrs.add("mapcomponent.devicetype");
            }
            if (attr.equals(DEVICETYPE))
            {
                tableAttrs.add("mapcomponent.devicetype");
            }
        }
        return tableAttrs;
    }
    
    /**
     * Copies the id and name columns of a bindobject row into a DeviceType.
     */
    protected static class DeviceTypeMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			DeviceType deviceType = new DeviceType();
			deviceType.setId(rs.getInt("id"));
			deviceType.setName(rs.getString("name"));
			return deviceType;
		}
	}
       
    public List<DashboardTopNDeviceEventBean> getDashboardTopNEvent(DashboardBaseBean con)
    {
    	List<DashboardTopNDeviceEventBean> result=new ArrayList<DashboardTopNDeviceEventBean>();
        
        StringBuffer sqlsb = new StringBuffer();
        sqlsb.append(" select sub.*");
        sqlsb.append(" from");
        sqlsb.append(" (");
        sqlsb.append(" select a.deviceid as deviceid, c.displayname as displayname, count(*) as num");
        sqlsb.append(" from alarm as a, mapcomponent as c, mappedcomponent as c2m");
        sqlsb.append(" where a.deviceid=c.id");
        sqlsb.append(" and c.id=c2m.component");
        
        // The window ends now and reaches back getPeriodInMillis. For example, 86,400,000 counts
        // only alarms updated within the last day.
        long starts = Calendar.getInstance().getTimeInMillis()-con.getCondition().getPeriodInMillis();
        
        sqlsb.append(" and a.lastupdatetime>"+starts);
        sqlsb.append(" and c2m.map="+con.getMapId());
        byte deviceType=con.getCondition().getDeviceType();
        // A device type of 0 or below adds no type filter, so all device types are counted.
        if(deviceType>0){
        	sqlsb.append(" and c.devicetype="+deviceType);
        }
        sqlsb.append(" group by a.deviceid,c.displayname");
        sqlsb.append(" ) as sub");
        sqlsb.append(" order by sub.num desc");
        List<Map> list= (List) getJdbcTemplate().queryForList(sqlsb.toString());
        byte count=0;
        // Rows arrive with the highest count first, and the loop stops once topN rows are taken.
        // If topN is 0 or larger than the number of rows, every row is returned.
        for(Map map:list){
        	int deviceId=Util.getInteger(map.get("deviceid"));
        	int num=Util.getInteger(map.get("num"));
        	String displayname=Util.getString(map.get("displayname"));

        	result.add(new DashboardTopNDeviceEventBean(String.valueOf(deviceId),displayname,num));
        	count++;
        	if(count==con.getCondition().getTopN().byteValue())
        		break;
        }
        return result;
    }
}
