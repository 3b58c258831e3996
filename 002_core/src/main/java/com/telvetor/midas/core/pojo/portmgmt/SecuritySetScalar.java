/*
 * Groups a device's MAC security configuration: a global enable flag, per-port MacAddressLearning
 * rules and StaticMacForward entries. Each child is linked back here when added through
 * addMacLearningRule or addStaticForwardSetting. The class also carries a TableBean plus page
 * number and size fields that no method here reads. debug logs the flag, then delegates to every
 * learning rule and after them every static forward entry.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecuritySetScalar extends Persistent {
	public final static Logger logger = LoggerFactory.getLogger(SecuritySetScalar.class); 
	private String index;
	private boolean securityEnable;
	/**
	 * Both lists start empty, so the add methods and debug work without a null check unless a
	 * setter installs null.
	 */
	private List<MacAddressLearning> macLearningSettings = new ArrayList<MacAddressLearning>();
	private List<StaticMacForward> staticForwardSettings = new ArrayList<StaticMacForward>();
	private TableBean tableBean;
	private int pagenumber;
	private int pagesize;
	private int deviceId;
	
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public boolean getSecurityEnable() {
		return securityEnable;
	}
	public void setSecurityEnable(boolean securityEnable) {
		this.securityEnable = securityEnable;
	}
	public List<MacAddressLearning> getMacLearningSettings() {
		return macLearningSettings;
	}
	/**
	 * Replaces the list without setting back-references on its items, unlike addMacLearningRule.
	 */
	public void setMacLearningSettings(List<MacAddressLearning> macLearningSettings) {
		this.macLearningSettings = macLearningSettings;
	}
	public void addMacLearningRule(MacAddressLearning setting) {
		this.macLearningSettings.add(setting);
		setting.setSetting(this);
	}
	public List<StaticMacForward> getStaticForwardSettings() {
		return staticForwardSettings;
	}
	public void setStaticForwardSettings(List<StaticMacForward> staticForwardSettings) {
		this.staticForwardSettings = staticForwardSettings;
	}
	/**
	 * Adds the entry, then links it; a null entry is appended before setSetting throws
	 * NullPointerException.
	 */
	public void addStaticForwardSetting(StaticMacForward setting) {
		this.staticForwardSettings.add(setting);
		setting.setSetting(this);
	}
	public int getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public TableBean getTableBean() {
		return tableBean;
	}
	public void setTableBean(TableBean tableBean) {
		this.tableBean = tableBean;
	}
	public int getPagenumber() {
		return pagenumber;
	}
	public void setPagenumber(int pagenumber) {
		this.pagenumber = pagenumber;
	}
	public int getPagesize() {
		return pagesize;
	}
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	/**
	 * Learning rules are logged before static forward entries, so the output order follows the two
	 * lists.
	 */
	public void debug() {
        //print only if it's debug mode
		if (logger.isDebugEnabled()) {
			logger.debug("securityEnable: " + this.securityEnable);
			for (MacAddressLearning s : this.macLearningSettings) {
				s.debug();
			}
			for (StaticMacForward s : this.staticForwardSettings) {
				s.debug();
			}
		}
	}
	
}
