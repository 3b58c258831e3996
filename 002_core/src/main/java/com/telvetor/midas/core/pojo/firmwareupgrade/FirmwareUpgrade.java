/*
 * Records one firmware upgrade of one device: the device, an action time, a nullable status byte
 * and the schedule it belongs to. Identity comes from the id inherited from Persistent, so
 * hashCode and equals agree only on that id. The static toCvsStringField supplies the quoted
 * header row for a comma-separated export of such records.
 */
package com.telvetor.midas.core.pojo.firmwareupgrade;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.util.Date;

public class FirmwareUpgrade extends Persistent {
	
	/**
	 * Plain reference with no link to scheFwUpgrade; nothing here checks that the device appears
	 * in that schedule's list.
	 */
	private Device device;
	private Long actionTime;
	/**
	 * Boxed Byte, so it can be null until set, unlike the primitive status on
	 * ScheduleFirmwareUpgrade, which starts at 0.
	 */
	private Byte status;
	private ScheduleFirmwareUpgrade scheFwUpgrade;

	
	public Long getActionTime() {
		return actionTime;
	}
	
	public void setActionTime(Long actionTime) {
		this.actionTime = actionTime;
	}	
	
	public Byte getStatus() {
		return status;
	}
	
	public void setStatus(Byte status) {
		this.status = status;
	}
	
	@Override
	public int hashCode(){
		// Hashes the id alone so that objects equal by id share a hash; with a null id the result
		// is 31*1+0 = 31.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result+(id==null?0:id.hashCode());
		return result;
	}
	
	/**
	 * Equality is by id only; device, status and actionTime play no part. Without an id, an object equals only itself.
	 */
	@Override 
	public boolean equals(Object obj){
		if(obj == null){
			return false;
		}
		if( !(obj instanceof FirmwareUpgrade)){
			return false;
		}
		if(id == null ? this == obj : id.equals(((FirmwareUpgrade)obj).getId())){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Static so a header can be written before any record exists; it returns seven quoted names,
	 * each followed by a comma, including the last.
	 */
	public static String toCvsStringField(){
		StringBuilder sb = new StringBuilder();
		sb.append("\"Action Time\",").append("\"Device Name\",").append("\"Device Type\",").append("\"Upgrade To\",").append("\"Result\",").append("\"Description\",").append("\"Admin\",");
		return sb.toString();
	}
	
	private String getFormatedTime(Long time) {
		if ( time == null ) {
			return null;
		}

		Date theDate = new Date(time);
		return DateUtil.format(theDate, "yyyy-MM-dd HH:mm:ss");
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public ScheduleFirmwareUpgrade getScheFwUpgrade() {
		return scheFwUpgrade;
	}

	public void setScheFwUpgrade(ScheduleFirmwareUpgrade scheFwUpgrade) {
		this.scheFwUpgrade = scheFwUpgrade;
	}
}
