/*
 * Collects dashboard state: a status bean and a settings bean, left, right, selected and dashboard
 * URLs, a list of left/right setting pairs, all and selected DashboardItems, a column count, an id
 * and a map id. Apart from accessors it offers two add methods that create their list on first
 * use, so callers can append without setting a list first.
 */
package com.telvetor.midas.core.bean.dashboard;

import com.telvetor.midas.core.pojo.dashboard.DashboardItem;

import java.util.ArrayList;
import java.util.List;

public class DashboardBean {

    private SystemStatusBean systemStatusBean;

    private SystemSettingsBean systemSettingsBean;
    
    private String leftURL;

    private String rightURL;
    
    private List<DashboardSettingBean> items;
    
    private String selectedURL;
    
    private boolean shouldShowDashboardSetting;
    
    private String dashboardURL;
    
    private String status;
    
    private String dashboardItemName;
    
    private List<DashboardItem> allDashboardItems;
    
    private List<DashboardItem> selectedDashboardItems;
    
	private int dashboardColumn;
	
	private String id;

	private Integer mapId;
	
	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Leaves every reference field null, shouldShowDashboardSetting false and dashboardColumn 0.
	 */
	public DashboardBean(){
    	
    }
    
    /**
     * Fills only the status and settings beans; the lists and URLs stay null until set or, for the
     * two lists with add methods, until the first add.
     */
    public DashboardBean(SystemStatusBean systemStatusBean, 
    		SystemSettingsBean systemSettingsBean){
    	this.systemStatusBean = systemStatusBean;
    	this.systemSettingsBean = systemSettingsBean;
    }

	public List<DashboardItem> getAllDashboardItems() {
		return allDashboardItems;
	}

	public void setAllDashboardItems(List<DashboardItem> allDashboardItems) {
		this.allDashboardItems = allDashboardItems;
	}

	public List<DashboardItem> getSelectedDashboardItems() {
		return selectedDashboardItems;
	}

	public void setSelectedDashboardItems(List<DashboardItem> selectedDashboardItems) {
		this.selectedDashboardItems = selectedDashboardItems;
	}

	public int getDashboardColumn() {
		return dashboardColumn;
	}

	public void setDashboardColumn(int dashboardColumn) {
		this.dashboardColumn = dashboardColumn;
	}

	public SystemStatusBean getSystemStatusBean() {
		return systemStatusBean;
	}

	public void setSystemStatusBean(SystemStatusBean systemStatusBean) {
		this.systemStatusBean = systemStatusBean;
	}

	public SystemSettingsBean getSystemSettingsBean() {
		return systemSettingsBean;
	}

	public void setSystemSettingsBean(SystemSettingsBean systemSettingsBean) {
		this.systemSettingsBean = systemSettingsBean;
	}

	public String getLeftURL() {
		return leftURL;
	}

	public void setLeftURL(String leftURL) {
		this.leftURL = leftURL;
	}

	public String getRightURL() {
		return rightURL;
	}

	public void setRightURL(String rightURL) {
		this.rightURL = rightURL;
	}

	public List<DashboardSettingBean> getItems() {
		return items;
	}

	public void setItems(List<DashboardSettingBean> items) {
		this.items = items;
	}

	/**
	 * Creates the items list on the first call when it is null, then appends; if setItems supplied
	 * a list, the element goes into that same list object, so an unmodifiable list passed there
	 * would make add throw UnsupportedOperationException.
	 */
	public void addDashboardSettingItem(DashboardSettingBean s){
		if(null == items) items = new ArrayList<>();
		items.add(s);
	}
	
	/**
	 * Same lazy creation for selectedDashboardItems; allDashboardItems has no such method and
	 * stays null until setAllDashboardItems. Duplicates are not checked, so adding one item twice
	 * stores it twice.
	 */
	public void addSelectDashboardImte(DashboardItem s){
		if(null == selectedDashboardItems) selectedDashboardItems = new ArrayList<>();
		selectedDashboardItems.add(s);
	}
	
	public String getSelectedURL() {
		return selectedURL;
	}

	public void setSelectedURL(String selectedURL) {
		this.selectedURL = selectedURL;
	}

	public boolean isShouldShowDashboardSetting() {
		return shouldShowDashboardSetting;
	}

	public void setShouldShowDashboardSetting(boolean shouldShowDashboardSetting) {
		this.shouldShowDashboardSetting = shouldShowDashboardSetting;
	}

	public String getDashboardURL() {
		return dashboardURL;
	}

	public void setDashboardURL(String dashboardURL) {
		this.dashboardURL = dashboardURL;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDashboardItemName() {
		return dashboardItemName;
	}

	public void setDashboardItemName(String dashboardItemName) {
		this.dashboardItemName = dashboardItemName;
	}

}
