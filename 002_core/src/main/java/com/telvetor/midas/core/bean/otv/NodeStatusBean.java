/*
 * Counts child nodes by status and reduces them to one subnet status code. The codes are ordinals
 * of MapComponentStatus, and the counts are public fields that can be set directly or through
 * setters before calculateSubnetStatus is called.
 */
package com.telvetor.midas.core.bean.otv;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

/**
 * node status bean class
 */
public class NodeStatusBean {
	
	/**
	 * Codes are enum ordinals, so reordering the MapComponentStatus constants changes these
	 * values.
	 */
	public static final int ONLINE = MapComponent.MapComponentStatus.online.ordinal();
	public static final int PART_ONLINE = MapComponent.MapComponentStatus.ponline.ordinal();
	public static final int OFFLINE = MapComponent.MapComponentStatus.offline.ordinal();
	public static final int NOT_MONITOR = MapComponent.MapComponentStatus.unknown.ordinal();
	
	public int online;
	public int offline;
	public int partial;
	public int unmonitor;
	
	/**
	 * Unmonitored children count toward any single status. Example: online 2, unmonitor 1 gives a
	 * total of 3; unmonitor alone is not 3, but online plus unmonitor is, so the result is ONLINE.
	 * Any partial count above 0, or a mix of online and offline, ends in PART_ONLINE. A total of 0
	 * gives NOT_MONITOR.
	 */
	public int calculateSubnetStatus(){
		int rootStatus;
		int subNodesNumber = this.online+this.offline+this.partial+this.unmonitor;
		if(subNodesNumber == 0){
			rootStatus = NOT_MONITOR;
		}else if(this.unmonitor == subNodesNumber){
			rootStatus = NOT_MONITOR;
		}else if((this.online+this.unmonitor) == subNodesNumber){
			rootStatus = ONLINE;	
		}else if((this.offline+this.unmonitor)== subNodesNumber){
			rootStatus = OFFLINE;
		}else {
			rootStatus = PART_ONLINE;
		}			
		return rootStatus;
	}
	
	public int getOnline() {
		return online;
	}
	public void setOnline(int online) {
		this.online = online;
	}
	public int getOffline() {
		return offline;
	}
	public void setOffline(int offline) {
		this.offline = offline;
	}
	public int getPartial() {
		return partial;
	}
	public void setPartial(int partial) {
		this.partial = partial;
	}
	public int getUnmonitor() {
		return unmonitor;
	}
	public void setUnmonitor(int unmonitor) {
		this.unmonitor = unmonitor;
	}
	
	

}
