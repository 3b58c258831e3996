package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.dao.AlarmDao;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate implementation of <tt>AlarmDao</tt> interface.
 */
public class AlarmDaoHibernate extends BaseDaoImpl implements AlarmDao {

    private static final Logger logger = LoggerFactory.getLogger(AlarmDaoHibernate.class);

    /**
     * delete a list of alarms.
     *
     * @param alarms alarm list
     */
    public void deleteAlarms(List<Alarm> alarms) {
        super.getHibernateTemplate().deleteAll(alarms);
    }

    /**
     * Find the alarms by the condition specified.
     *
     * @param optionList filter condition
     * @param startRow start of the search result
     * @param maxRow maximum rows of the search result
     * @return a alarm list
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Alarm> getAlarmsByCondition(EventViewParam optionList, int startRow, int maxRow) {
        // The builder's hql and valueArray are read only after buildHqlString, so that call must
        // come first.
        AlarmConditionHql hqlBer = new AlarmConditionHql(optionList);
        hqlBer.buildHqlString();

        String hqlTemp = "from Alarm alarm";

        // An empty filter fragment leaves the query unfiltered, so every alarm is eligible.
        if (hqlBer.hql.length() > 0) {
            hqlTemp += hqlBer.hql;
        }

        String hql = hqlTemp;
        // no order by clause? use default sortField instead.
        if (hqlTemp.indexOf("order by") == -1) {
            hql += " order by alarm.lastUpdateTime desc ";
        }
        Object[] values = hqlBer.valueArray;
        int firstRow = startRow;
        int maxRows = maxRow;

        logger.debug("Get alarm list hql:" + hql);

        List result = getPaging(hql, values, firstRow, maxRows);
        return result;
    }

    /**
     * Find the alarms by the condition specified. Paging is not used.
     *
     * @param optionList filter condition
     * @return a alarm list
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Alarm> getAlarmsByConditionNoPaging(EventViewParam optionList) {
        AlarmConditionHql hqlBer = new AlarmConditionHql(optionList);
        hqlBer.buildHqlString();

        String hqlTemp = "from Alarm alarm";

        if (hqlBer.hql.length() > 0) {
            hqlTemp += hqlBer.hql;
        }

        String hql = hqlTemp;
        // The default sort is always appended here, so the fragment must not bring its own order
        // by.
        hql += " order by alarm.lastUpdateTime desc ";
        Object[] values = hqlBer.valueArray;

        logger.debug("Get log list hql:" + hql);

        List result = find(hql, values);
        return result;
    }

    /**
     * Gets the total amount of the alarms by filter condition.
     *
     * @param optionList filter condition
     * @return the total amount
     */
    @SuppressWarnings("unchecked")
    @Override
    public int getAmountByCondition(EventViewParam optionList) {
        AlarmConditionHql hqlBer = new AlarmConditionHql(optionList);
        // The count uses buildHqlString(true) and appends no sort clause.
        hqlBer.buildHqlString(true);

        String hqlTemp = "select count(alarm) from Alarm alarm";

        if (hqlBer.hql.length() > 0) {
            hqlTemp += hqlBer.hql;
        }

        String hql = hqlTemp;
        Object[] values = hqlBer.valueArray;

        logger.debug("Get getAmountByCondition sql:" + hql);

        int total = countTotalAmount(hql, values);

        return total;
    }

    /**
     * Gets the amount of the alarms by device type, map, time range and severity.
     *
     * @param optionList filter condition
     * @return the amount for alarms
     */
    @Override
    public int getAmountByDevieTypeAndTime(EventViewParam optionList) {
        StringBuilder hql = new StringBuilder();
        List<Object> parameters = new ArrayList<Object>();
        // Alarms are tied to devices by matching the alarm source text to the device IP, and
        // devices to maps by their mapped component.
        hql.append("select count(alarm) from Alarm alarm,Device d ,MappedComponent m where d.deviceIp = alarm.source and m.component.id = d.id");
        // A device type id of -1 means no device type filter.
        if (optionList.getDeviceTypeId() != -1) {
            hql.append(" and d.deviceType.id = ?");
            parameters.add(optionList.getDeviceTypeId());
        }
        // A map id of -1 does not drop the map filter; it selects the map named DefaultMap
        // instead.
        if (optionList.getCurrentMapId() == -1) {
            hql.append(" and m.map.name = ?");
            parameters.add("DefaultMap");
        } else {
            hql.append(" and m.map.id = ?");
            parameters.add(optionList.getCurrentMapId());
        }
        // A zero start or end leaves that side of the range open, so both zero counts alarms from
        // all time.
        if (optionList.getTimeRange().getStartMillis() != 0) {
            hql.append(" and alarm.lastUpdateTime >= ?");
            parameters.add(optionList.getTimeRange().getStartMillis());
        }

        if (optionList.getTimeRange().getEndMillis() != 0) {
            hql.append(" and alarm.lastUpdateTime <= ?");
            parameters.add(optionList.getTimeRange().getEndMillis());
        }

        // The severity filter applies only to a positive value; null, zero or negative skips it.
        // The comparison operator comes from the severity flag and goes straight into the query
        // before the placeholder.
        if (optionList.getSeverity() != null && optionList.getSeverity().byteValue() > 0) {
            hql.append(" and alarm.severity " + optionList.getSeverityString(optionList.getSeverityFlag()) + "?");
            parameters.add(optionList.getSeverity());
        }

        logger.debug("------------------------------");
        logger.debug(hql.toString());
        logger.debug("------------------------------");

        // Values bind by position, so they must be added in the same order as their placeholders
        // were appended.
        int result = countTotalAmount(hql.toString(), parameters.toArray());
        logger.debug("result :" + result);
        return result;
    }

    /**
     * store the alarms to db.
     *
     * @param logs A list of the alarms.
     */
    @Override
    public void storeAlarms(List<Alarm> logs) {
        super.getHibernateTemplate().saveOrUpdateAll(logs);
    }

    /**
     * Get amount of the alarms. It must be equal to or less than last day.
     *
     * @param lastDay last day
     * @return amount of the alarms
     */
    @Override
    public int getAmountByTime(long lastDay) {
        // This is the size of the getAlarmByTime list, so alarms updated exactly at lastDay are
        // counted.
        List<Alarm> logList = getAlarmByTime(lastDay);
        return logList.size();
    }

    /**
     * Get a list of the alarms. It must be equal to or less than last day.
     *
     * @param lastDay last day
     * @return a alarm list
     */
    @Override
    public List<Alarm> getAlarmByTime(long lastDay) {
        String hqlTemp = "from Alarm as alarmrecord where alarmrecord.lastUpdateTime <= ?";
        return find(hqlTemp, new Object[]{lastDay});
    }

    /**
     * @see com.telvetor.midas.core.dao.AlarmDao#getAlarmByTimePaging(long, int, int)
     */
    @Override
    public List<Alarm> getAlarmByTimePaging(long lastDay, int startRow, int maxRow) {
        // No sort is given, so which alarms fall on each page depends on the database's row order.
        String hql = "from Alarm as alarmrecord where alarmrecord.lastUpdateTime <= ?";
        return getPaging(hql, new Object[]{lastDay}, startRow, maxRow);
    }

    /**
     * Gets a list of the device alarms.
     *
     * @param deviceId device id
     * @return a alarm list
     */
    @Override
    public List<Alarm> getAlarmsByDevice(Integer deviceId) {
        String hqlTemp = "from Alarm as alarmrecord where alarmrecord.deviceId = ? order by alarmrecord.lastUpdateTime desc";
        List result = find(hqlTemp, new Object[]{deviceId});

        // Callers always get a non-null list.
        if (result == null) {
            return Collections.EMPTY_LIST;
        }
        return result;
    }

    /**
     * Gets the newest alarm of the device.
     *
     * @param deviceId device id
     * @return a alarm object
     */
    @Override
    public Alarm getLatestAlarmByDevice(Integer deviceId) {
        // Matches alarms whose last update time equals the newest time found. When several match,
        // the first row is returned. When none match, null is returned.
        String hqlTemp = "from Alarm as alarmrecord where (alarmrecord.deviceId = ? and alarmrecord.lastUpdateTime=(select MAX(ar.lastUpdateTime) "
                + "from Alarm as ar where ar.deviceId= ?) )";
        List result = find(hqlTemp, new Object[]{deviceId, deviceId});

        if (result != null && !result.isEmpty()) {
            return (Alarm) result.get(0);
        }
        return null;
    }

    /**
     * Get the newest alarm of the device by status.
     * @param deviceId device id
     * @param status status
     * @return a alarm object.
     */
    @Override
    public Alarm getLatestAlarmByDeviceAndStatus(Integer deviceId, Byte status) {
        String hqlTemp = "from Alarm as alarmrecord where (alarmrecord.deviceId = ? and alarmrecord.lastUpdateTime=(select MAX(ar.lastUpdateTime) "
                + "from Alarm as ar where ar.deviceId= ? and ar.status = ?) and alarmrecord.status = ?)";
        // The first value binds to the outer device filter. The next two bind to the subquery,
        // device and then status. The last binds to the outer status filter.
        List result = find(hqlTemp, new Object[]{deviceId, deviceId, status, status});

        if (result != null && !result.isEmpty()) {
            return (Alarm) result.get(0);
        }
        return null;

    }

    /**
     * Remove a list of the device alarms by device id.
     *
     * @param deviceId device id
     */
    @Override
    public void removeAlarmsByDeviceId(int deviceId) {
        getHibernateTemplate().execute(
                new HibernateCallback() {
                    @Override
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        // This is sent through createSQLQuery, so the string reaches the database
                        // as native SQL, not HQL. Its table and column names must match the
                        // schema. It returns the number of rows deleted.
                        String sql = "delete from Alarm al where al.deviceId = ?";
                        Query query = session.createSQLQuery(sql);
                        query.setParameter(0, deviceId);
                        return query.executeUpdate();
                    }
                });
    }

    /**
     * Get all the alarms.
     *
     * @return a alarm list
     */
    @Override
    public List<Alarm> getAllAlarms() {
        String hql = "from Alarm al order by al.id";
        return getHibernateTemplate().find(hql);
    }

    /**
     * @see com.telvetor.midas.core.dao.AlarmDao#updateAlarmStatusByNameSource(java.util.List,
     * java.lang.String)
     */
    @Override
    public void updateAlarmStatusByNameSource(final List<String> corEventNameList, final String source) {
        getHibernateTemplate().execute(
                new HibernateCallback() {
                    @Override
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        // Native SQL, run once per event name with the same source, and it sets
                        // status to the literal '1'. The returned count sums the rows changed. An
                        // empty name list runs nothing and returns 0.
                        String sql = "update Alarm set status='1' where name=? and source=?";
                        Query query = session.createSQLQuery(sql);
                        int num = 0;
                        Iterator<String> iter = corEventNameList.iterator();
                        while (iter.hasNext()) {
                            query.setParameter(0, iter.next());
                            query.setParameter(1, source);

                            num += query.executeUpdate();
                        }
                        return num;
                    }
                });
    }

}
