package com.telvetor.midas.core.pojo.system;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * 
 * @ClassName: LogSettingBean
 * @Description: LogSetting Bean: extends Persistent
 *
 */
public class LogSettingBean extends Persistent{

	private String category;
	private String event;
	private boolean storeFlag;
	/**
	 * Boxed, so it may be null; the no-argument constructor leaves it null, the strings null and
	 * storeFlag false.
	 */
	private Integer notification;
	
	public LogSettingBean(){
	}
	
	/**
	 * The cons of LogSettingBean
	 * @param cate
	 * @param event
	 * @param flag
	 * @param notify
	 */
	public LogSettingBean(String cate,String event,boolean flag,Integer notify){
		// Values are stored as given, with no trimming or null check.
		this.category = cate;
		this.event = event;
		this.storeFlag = flag;
		this.notification = notify;
	}

	/** 
	 * get category
	 * @return String 
	 */
	public String getCategory() {
		return category;
	}
	/**
	 *  set category 
	 *  @param category 
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/** get event
	 * @return String 
	 */
	public String getEvent() {
		return event;
	}
	
	/** set event 
	 * @param event 
	 */
	public void setEvent(String event) {
		this.event = event;
	}
	/**
	 * get storeFlag
	 * @return boolean 
	 */
	public boolean isStoreFlag() {
		return storeFlag;
	}
	/**
	 * set storeFlag
	 * @param storeFlag 
	 */
	public void setStoreFlag(boolean storeFlag) {
		this.storeFlag = storeFlag;
	}
	/**
	 * get notification
	 * @return Integer 
	 */
	public Integer getNotification() {
		return notification;
	}
	/**
	 *  set notification
	 * @param notification 
	 */
	public void setNotification(Integer notification) {
		this.notification = notification;
	}
	
}
