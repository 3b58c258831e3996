/*
 * Base bean carrying a nullable map id and a DashboardSettingCondition; DeviceSummaryBean extends
 * it and inherits both through these accessors.
 */
package com.telvetor.midas.core.bean.dashboard;

import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;

public class DashboardBaseBean {

	private Integer mapId;

	private DashboardSettingCondition condition;
	
	public DashboardSettingCondition getCondition() {
		return condition;
	}

	public void setCondition(DashboardSettingCondition condition) {
		this.condition = condition;
	}

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}
}
