/*
 * Persistent syslog settings: whether the receiver is enabled, how many days to keep messages, and
 * an archiving setting. A new object starts with the receiver off, 30 days and a new
 * ArchivingSetting, so getArchivingSetting is not null unless a caller sets null.
 */
package com.telvetor.midas.core.pojo.syslog;

import com.telvetor.midas.core.pojo.ArchivingSetting;
import com.telvetor.midas.core.pojo.Persistent;

public class SyslogConfigBean extends Persistent {
	private boolean enableReceiver = false;
	private int storeDays = 30;
	private ArchivingSetting archivingSetting = new ArchivingSetting();

	public boolean isEnableReceiver() {
		return enableReceiver;
	}

	public void setEnableReceiver(boolean enableReceiver) {
		this.enableReceiver = enableReceiver;
	}

	public int getStoreDays() {
		return storeDays;
	}

	public void setStoreDays(int storeDays) {
		this.storeDays = storeDays;
	}

	public ArchivingSetting getArchivingSetting() {
		return archivingSetting;
	}

	public void setArchivingSetting(ArchivingSetting archivingSetting) {
		this.archivingSetting = archivingSetting;
	}

}
