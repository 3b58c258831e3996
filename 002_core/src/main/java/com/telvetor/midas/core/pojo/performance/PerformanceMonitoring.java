/*
 * Holds the settings of one monitoring together with its related collections: the devices it
 * covers, per-device threshold items and per-device row counts. Every collection field starts as
 * an empty collection, so callers can add or iterate before any setter runs. A setter can still
 * replace a collection with null. Once a database id is assigned, identity follows that id, so
 * instances loaded separately match in sets and as map keys.
 */
package com.telvetor.midas.core.pojo.performance;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A monitoring over a set of devices. typeid 1 is a built-in monitoring (builtInMonitorTypeId 1
 * bandwidth, 2 CPU); typeid 2 polls the MIB node mibTreeNode every poollingInterval minutes,
 * reading oids, whose names are the mibNames at the same positions, and keeps saveDays of data.
 */
public class PerformanceMonitoring extends Persistent {

	private String name;
	private int typeid;
	private int builtInMonitorTypeId;
	private boolean status;
	private Map map;
	private MibTreeNode mibTreeNode;
	private int poollingInterval;
	private int saveDays;
	private Date date;
	private Set<Device> devices = new HashSet<Device>();
	private Set<ThresholdConfigItem> items = new HashSet<ThresholdConfigItem>();
	/**
	 * One IndexItem per device holds the row count for this monitoring. Its key also points back
	 * to this monitoring.
	 */
	private Set<IndexItem> indexs = new HashSet<IndexItem>();
	/**
	 * oids and mibNames are parallel lists. Adding, removing or reordering an entry in one needs
	 * the same change at the same position in the other, or names no longer match their oids.
	 */
	private List<String> oids = new ArrayList<String>();
	private List<String> mibNames = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public int getBuiltInMonitorTypeId() {
		return builtInMonitorTypeId;
	}

	public void setBuiltInMonitorTypeId(int builtInMonitorTypeId) {
		this.builtInMonitorTypeId = builtInMonitorTypeId;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public MibTreeNode getMibTreeNode() {
		return mibTreeNode;
	}

	public void setMibTreeNode(MibTreeNode mibTreeNode) {
		this.mibTreeNode = mibTreeNode;
	}

	public int getPoollingInterval() {
		return poollingInterval;
	}

	public void setPoollingInterval(int poollingInterval) {
		this.poollingInterval = poollingInterval;
	}

	public int getSaveDays() {
		return saveDays;
	}

	public void setSaveDays(int saveDays) {
		this.saveDays = saveDays;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Set<Device> getDevices() {
		return devices;
	}

	public void setDevices(Set<Device> devices) {
		this.devices = devices;
	}

	public Set<ThresholdConfigItem> getItems() {
		return items;
	}

	public void setItems(Set<ThresholdConfigItem> items) {
		this.items = items;
	}

	public Set<IndexItem> getIndexs() {
		return indexs;
	}

	public void setIndexs(Set<IndexItem> indexs) {
		this.indexs = indexs;
	}

	public List<String> getOids() {
		return oids;
	}

	public void setOids(List<String> oids) {
		this.oids = oids;
	}

	public List<String> getMibNames() {
		return mibNames;
	}

	public void setMibNames(List<String> mibNames) {
		this.mibNames = mibNames;
	}

	/**
	 * The threshold item for a variable (e.g. "ifInOctets.3") of one device, or null.
	 */
	public ThresholdConfigItem getThresholdConfigItemByPropertyNameAndDeviceId(String propertyName, Integer deviceId) {
		// This is a linear scan that returns the first match. propertyName and deviceId must not
		// be null, and every item must have a device, or a NullPointerException is thrown. If two
		// items match, the one the HashSet happens to iterate first is returned.
		for (ThresholdConfigItem item : items) {
			// The ids are compared with equals, so an Integer id matches by value and not by
			// reference. For example, a passed 7 matches an item whose device id is 7.
			if (propertyName.equals(item.getPropertyName()) && deviceId.equals(item.getDevice().getId())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Same id, same monitoring: MonitorJob.indexes is keyed by monitorings loaded afresh on each
	 * run.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// A monitoring with a null id is equal only to itself, through the identity check above.
		// It is never equal to another unsaved instance.
		if (!(obj instanceof PerformanceMonitoring) || id == null)
			return false;
		return id.equals(((PerformanceMonitoring) obj).getId());
	}

	@Override
	public int hashCode() {
		// While the id is null, the hash falls back to the identity hash. Assigning an id later
		// changes the hash, so an unsaved instance should be put into a HashSet or used as a map
		// key only after its id is set.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
