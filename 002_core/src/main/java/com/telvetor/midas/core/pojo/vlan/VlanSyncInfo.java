/*
 * Records for one device whether its VLAN synchronisation succeeded, as a nullable device id plus
 * a flag that defaults to false.
 */
package com.telvetor.midas.core.pojo.vlan;

import com.telvetor.midas.core.pojo.Persistent;

public class VlanSyncInfo extends Persistent {

	private static final long serialVersionUID = 4167720123084446532L;
	
	private Integer deviceid;
	private boolean syncOK;
	
	public Integer getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(Integer deviceid) {
		this.deviceid = deviceid;
	}
	public boolean isSyncOK() {
		return syncOK;
	}
	public void setSyncOK(boolean syncOK) {
		this.syncOK = syncOK;
	}
}
