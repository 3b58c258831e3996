/*
 * Stores alarms by passing each call straight to the injected AlarmDao: a single alarm goes to
 * save and a list goes to storeAlarms in one call. setAlarmDao must be called before storing.
 */
package com.telvetor.midas.core.service.fault.impl;

import com.telvetor.midas.core.dao.AlarmDao;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.service.fault.TrapStore;

import java.util.List;

public class TrapStoreImpl implements TrapStore {
	public AlarmDao alarmDao;
	
	public void setAlarmDao(AlarmDao alarmDao) {
		this.alarmDao = alarmDao;
	}
	
	public TrapStoreImpl() {
	}

	public void storeAlarm(Alarm alarm) {
		alarmDao.save(alarm);
	}

	public void storeAlarms(List<Alarm> alarms) {
		alarmDao.storeAlarms(alarms);
	}

}
