/*
 * Declares storing of one alarm or a list of alarms.
 */
package com.telvetor.midas.core.service.fault;

import com.telvetor.midas.core.pojo.event.Alarm;

import java.util.List;

public interface TrapStore {
	public void storeAlarm(Alarm alarm);
	
	public void storeAlarms(List<Alarm> alarms);
}
