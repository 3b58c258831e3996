package com.telvetor.midas.core.pojo.report;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.uam.Account;

import java.util.Date;

/**
 * Base of the report settings. reportType 0 marks a customized report; default reports carry
 * their own type code (15 to 26 and the top-N codes).
 */
public class Reports extends Persistent {

	private String reportName;
	private String reportDescript;
	private byte reportType;
	private Account reportOwner;
	private Map map;
	private DeviceGroup deviceGroup;
	private String deviceType;
	private Date date;

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportDescript() {
		return reportDescript;
	}

	public void setReportDescript(String reportDescript) {
		this.reportDescript = reportDescript;
	}

	public byte getReportType() {
		return reportType;
	}

	public void setReportType(byte reportType) {
		this.reportType = reportType;
	}

	public Account getReportOwner() {
		return reportOwner;
	}

	public void setReportOwner(Account reportOwner) {
		this.reportOwner = reportOwner;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public DeviceGroup getDeviceGroup() {
		return deviceGroup;
	}

	public void setDeviceGroup(DeviceGroup deviceGroup) {
		this.deviceGroup = deviceGroup;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Same id, same report, so a report loaded in one session is found in a schedule report's set
	 * loaded in another.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Reports) || id == null)
			return false;
		return id.equals(((Reports) obj).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
