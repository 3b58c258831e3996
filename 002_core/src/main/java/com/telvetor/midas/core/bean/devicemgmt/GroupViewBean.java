/*
 * Extends TableBean with group and map identifiers, each a boxed Integer that stays null until
 * set.
 */
package com.telvetor.midas.core.bean.devicemgmt;

import com.telvetor.midas.core.bean.jqgrid.TableBean;

public class GroupViewBean extends TableBean{
	
	private Integer groupId;
	
	private Integer mapId;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}
	

	
	

}
