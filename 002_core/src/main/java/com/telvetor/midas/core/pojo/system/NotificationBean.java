/*
 * Stores one notification rule: a name, a severity level, notes, and mail and HTTP SMS delivery
 * settings with their templates. setDefaultValue fills in the delivery flags and the mail text,
 * getLevelName turns the level into a label, and timeGenerate is a Long that stays null until set.
 */
package com.telvetor.midas.core.pojo.system;

import com.telvetor.midas.core.pojo.Persistent;

public class NotificationBean extends Persistent {

	private String notifyName;

	private int level;

	private String notes;

	private int mailNotify;

	private String mailAddr;

	private String mailSub;

	private String mailBody;
	
	private int smsHTTPNotify;
	
	private String smsHTTPURL;
	
	private String smsHTTPPostdata;
	
	private Long timeGenerate;
	
	public String getNotifyName() {
		return notifyName;
	}

	public void setNotifyName(String notifyName) {
		// Leading and trailing spaces are cut, so " ops " is stored as "ops"; a null name throws
		// NullPointerException.
		this.notifyName = notifyName.trim();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getMailNotify() {
		return mailNotify;
	}

	public void setMailNotify(int mailNotify) {
		this.mailNotify = mailNotify;
	}

	public String getMailAddr() {
		return mailAddr;
	}

	public void setMailAddr(String mailAddr) {
		this.mailAddr = mailAddr;
	}

	public String getMailSub() {
		return mailSub;
	}

	public void setMailSub(String mailSub) {
		this.mailSub = mailSub;
	}

	public String getMailBody() {
		return mailBody;
	}

	public void setMailBody(String mailBody) {
		this.mailBody = mailBody;
	}

	public int getSmsHTTPNotify() {
		return smsHTTPNotify;
	}

	public void setSmsHTTPNotify(int smsHTTPNotify) {
		this.smsHTTPNotify = smsHTTPNotify;
	}

	public String getSmsHTTPURL() {
		return smsHTTPURL;
	}

	public void setSmsHTTPURL(String smsHTTPURL) {
		this.smsHTTPURL = smsHTTPURL;
	}

	public String getSmsHTTPPostdata() {
		return smsHTTPPostdata;
	}

	public void setSmsHTTPPostdata(String smsHTTPPostdata) {
		this.smsHTTPPostdata = smsHTTPPostdata;
	}

	public Long getTimeGenerate() {
		return timeGenerate;
	}

	public void setTimeGenerate(Long timeGenerate) {
		this.timeGenerate = timeGenerate;
	}
	
	/**
	 * Uses the same 1 to 4 labels as log severities; any other level, including the default 0,
	 * gives an empty string.
	 */
	public String getLevelName() {
		String levelName = "";
		switch (level) {
			case 1 :
				levelName = "Info";
				break;
			case 2 :
				levelName = "Warn";
				break;
			case 3 :
				levelName = "Error";
				break;
			case 4 :
				levelName = "Fatal";
				break;
		}
		
		return levelName;
		
	}

	/**
	 * Set Default Values
	 */
	public void setDefaultValue() {
		// Sets only the two delivery flags and the mail subject and body; name, level, notes,
		// address, URL and post data keep whatever they held.
		this.setMailNotify(1);
		this.setSmsHTTPNotify(1);
		// The %-prefixed tokens are kept as literal text; nothing in this bean replaces them.
		this.setMailSub("[%event_level][%event_title] from Midas [%sys_ip]");
		this.setMailBody("Dear Administrator,\n" +
				"\n" +
				"[device]:    %dev_name\n" +
				"[device IP]: %dev_ip\n" +
				"[event]:     %event_msg\n" +
				"[time]:      %sys_time\n" +
				"\n" +
				"Sincerely yours,\n" +
				"Administrator");
	}

}
