/*
 * Bundles the four RMON rule lists (statistics, history, event and alarm) so they can travel as
 * one object. Each list starts null until its setter is called. Setters keep the given list
 * reference, so the caller's later changes show through the getter.
 */
package com.telvetor.midas.core.bean.rmon;

import com.telvetor.midas.core.pojo.rmon.RmonAlarmRule;
import com.telvetor.midas.core.pojo.rmon.RmonEventRule;
import com.telvetor.midas.core.pojo.rmon.RmonHistoryRule;
import com.telvetor.midas.core.pojo.rmon.RmonStatisticsRule;

import java.util.List;

public class RmonBean {
	
	private List<RmonStatisticsRule> rmonStatisticsRuleList;
	
	private List<RmonHistoryRule> rmonHistoryRuleList;
	
	private List<RmonEventRule> rmonEventRuleList;
	
	private List<RmonAlarmRule> rmonAlarmRuleList;

	public List<RmonStatisticsRule> getRmonStatisticsRuleList() {
		return rmonStatisticsRuleList;
	}

	/**
	 * The caller's list is kept as is, and passing null clears the field back to null.
	 */
	public void setRmonStatisticsRuleList(
			List<RmonStatisticsRule> rmonStatisticsRuleList) {
		this.rmonStatisticsRuleList = rmonStatisticsRuleList;
	}

	public List<RmonHistoryRule> getRmonHistoryRuleList() {
		return rmonHistoryRuleList;
	}

	public void setRmonHistoryRuleList(List<RmonHistoryRule> rmonHistoryRuleList) {
		this.rmonHistoryRuleList = rmonHistoryRuleList;
	}

	public List<RmonEventRule> getRmonEventRuleList() {
		return rmonEventRuleList;
	}

	public void setRmonEventRuleList(List<RmonEventRule> rmonEventRuleList) {
		this.rmonEventRuleList = rmonEventRuleList;
	}

	public List<RmonAlarmRule> getRmonAlarmRuleList() {
		return rmonAlarmRuleList;
	}

	public void setRmonAlarmRuleList(List<RmonAlarmRule> rmonAlarmRuleList) {
		this.rmonAlarmRuleList = rmonAlarmRuleList;
	}
	
}
