/*
 * Keeps an in-memory map from device id to its current AlarmSeverity in one static instance, which
 * callers share through getInstance. AlarmStatusInit fills the live map at startup. Alarm updates,
 * acknowledgements and removals then change it, and injectAlarmStatus copies severities onto
 * Device objects. On update a newer timestamp wins, while acknowledgement moves an entry back to
 * an older or equal alarm.
 */
package com.telvetor.midas.core.service.fault;

import com.telvetor.midas.core.bean.event.AlarmSeverity;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.event.Alarm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmStatusManager {

	protected static final Logger logger = LoggerFactory
			.getLogger(AlarmStatusManager.class);

	/**
	 * getAlarmSeverityMap returns this map itself, so callers change shared state directly.
	 */
	private Map<Integer, AlarmSeverity> alarmSeverityMap = new HashMap<Integer, AlarmSeverity>();
	
	public Map<Integer, AlarmSeverity> getAlarmSeverityMap() {
		return alarmSeverityMap;
	}

	public void setAlarmSeverityMap(
			Map<Integer, AlarmSeverity> alarmSeverityMap) {
		this.alarmSeverityMap = alarmSeverityMap;
	}
	
	public static AlarmStatusManager instance = new AlarmStatusManager();

	public static AlarmStatusManager getInstance() {
		return instance;
	}

	public void updateAlarmStatus(Integer deviceId, AlarmSeverity alarmSeverity) {

		// add the device's status if it is not known yet, otherwise keep the newer one
		if (alarmSeverityMap.get(deviceId) == null) {
			alarmSeverityMap.put(deviceId, alarmSeverity);
		}else {
			AlarmSeverity existedAlarmSer =alarmSeverityMap.get(deviceId);
			// Only a strictly newer alarm wins. If the stored time is 100, an incoming 150 takes
			// over the severity and time, while an incoming 100 or 90 leaves the entry as is. The
			// stored object is changed in place.
			if(existedAlarmSer.getLastUpdateTime()< alarmSeverity.getLastUpdateTime()){
				existedAlarmSer.setLastUpdateTime(alarmSeverity.getLastUpdateTime());
				existedAlarmSer.setSeverity(alarmSeverity.getSeverity());
				alarmSeverityMap.put(deviceId, existedAlarmSer);
			}			
		}
		logger.debug("update alarm status successfully");
	}
	
	public void updateAlarmStatusForList(List<Alarm> alarms) {

		for (Alarm alarm : alarms) {
			updateAlarmStatusForSingle(alarm);
		}
	}

	public void updateAlarmStatusForSingle(Alarm alarm) {

		// Alarms without a device id are skipped.
		if (alarm.getDeviceId() != null) {
			AlarmSeverity alarmSeverity = new AlarmSeverity(alarm.getSeverity(),alarm.getLastUpdateTime());
			updateAlarmStatus(alarm.getDeviceId(), alarmSeverity);
		}

	}
	
	public void updateAlarmStatusForAck(Integer deviceId, Alarm alarm) {

		if (alarm == null) {
			if (alarmSeverityMap.get(deviceId) != null) {
				alarmSeverityMap.remove(deviceId);
			}
		}else{	
			AlarmSeverity alarmSeverity = new AlarmSeverity(alarm.getSeverity(),alarm.getLastUpdateTime());
			if (alarmSeverityMap.get(deviceId) != null) {	
				AlarmSeverity existedAlarmSer =alarmSeverityMap.get(deviceId);
				// Applies only when the given alarm is not newer than the stored entry. A stored
				// 200 with an alarm at 150 becomes 150 with the alarm's severity, while an alarm
				// at 250 changes nothing. A device with no entry gets none.
				if(existedAlarmSer.getLastUpdateTime()>= alarmSeverity.getLastUpdateTime()){
					existedAlarmSer.setLastUpdateTime(alarmSeverity.getLastUpdateTime());
					existedAlarmSer.setSeverity(alarmSeverity.getSeverity());
					alarmSeverityMap.put(deviceId, existedAlarmSer);
				}				
			}
		}
		
	}


	public void removeAlarmStatus(Integer deviceId){
				
		if(alarmSeverityMap.get(deviceId)!=null){			
			alarmSeverityMap.remove(deviceId);		
		}
	}
	
	public void injectAlarmStatus(List<Device> devices) {
		
		// The map can be null after setAlarmSeverityMap. Devices without an entry keep their
		// current alarm status.
		if (alarmSeverityMap == null || alarmSeverityMap.isEmpty())
			return;
		
		for(Device device : devices) {
			if (alarmSeverityMap.get(device.getId()) != null) {
				device.setAlarmStatus(alarmSeverityMap.get(device.getId()).getSeverity());
			}
		}
	}

}
