/*
 * Declares alarm persistence on top of BaseDao. Queries filter by an EventViewParam, by device id
 * or by a long time value, each in paged and unpaged forms with a matching count. It also covers
 * bulk store and delete of alarm lists and a status update keyed by names and a source.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface AlarmDao extends BaseDao {

    /**
     * Takes the same EventViewParam as getAmountByCondition, so one filter object can give both a
     * page of alarms and the total needed to size the pager.
     */
    public List<Alarm> getAlarmsByCondition(EventViewParam eventViewParam, int startPage, int pageSize);

    public int getAmountByCondition(EventViewParam eventViewParam);

    public int getAmountByDevieTypeAndTime(EventViewParam eventViewParam);

    public List<Alarm> getAlarmsByConditionNoPaging(EventViewParam eventViewParam);

    public void deleteAlarms(List<Alarm> alarms);

    public void storeAlarms(List<Alarm> alarms);

    /**
     * The device id is a boxed Integer here, unlike the int in removeAlarmsByDeviceId, so a null
     * id can pass through this signature.
     */
    public List<Alarm> getAlarmsByDevice(Integer deviceId);

    public Alarm getLatestAlarmByDevice(Integer deviceId);

    public Alarm getLatestAlarmByDeviceAndStatus(Integer deviceId, Byte status);

    public int getAmountByTime(long time);

    /**
     * Paged form of getAlarmByTime; getAmountByTime takes the same long time value and gives the
     * total for the pager.
     */
    public List<Alarm> getAlarmByTimePaging(long time, int startPage, int pageSize);

    public List<Alarm> getAlarmByTime(long time);

    public void removeAlarmsByDeviceId(int deviceId);

    public List<Alarm> getAllAlarms();

    public void updateAlarmStatusByNameSource(List<String> names, String source);
}
