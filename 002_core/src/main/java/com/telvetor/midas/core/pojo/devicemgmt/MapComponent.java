/*
 * The base persisted node of a network map. It carries a display name, IP, netmask, dates,
 * description, parent link and topology path, and holds status and type as enum ordinals. The
 * status ordinal picks the HTML icon in getStatus, and componentType selects a MapComponentType
 * through getType. Static helpers sort, look up and list components by id or class. equals and
 * hashCode use the same six fields, so they stay consistent with each other.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.Persistent;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class MapComponent extends Persistent{
	
	protected String displayName;
	
	protected MapComponent parentComponent;
	
    protected String deviceIp;
    
    /**
     * Status and type are kept as ordinals, so reordering or inserting enum constants changes what
     * existing int values mean.
     */
    protected int deviceStatus = MapComponentStatus.unknown.ordinal();
    
    protected String netMask;
    
    protected Date discoveredDate;
    
    /**
     * Starts at the creation time of the object.
     */
    protected Date lastUpdateDate = new Date();
    
    protected String description;
    
    protected int componentType;
    
    protected String topologyPath = "0";
    
	public MapComponent getParentComponent() {
		return parentComponent;
	}

	public void setParentComponent(MapComponent parentComponent) {
		this.parentComponent = parentComponent;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public int getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(int deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	/**
	 * Indexes values() by the stored int. 0 gives DEVICE and 18 gives UnspecifiedFolder; any value
	 * outside 0 to 18 throws ArrayIndexOutOfBoundsException.
	 */
	public MapComponentType getType(){
		return MapComponentType.values()[componentType];	
	}
	
	public int getComponentType() {
		return componentType;
	}

	public void setComponentType(int componentType) {
		this.componentType = componentType;
	}

	public String getNetMask() {
		return netMask;
	}

	public void setNetMask(String netMask) {
		this.netMask = netMask;
	}	
	
	public Date getDiscoveredDate() {
		return discoveredDate;
	}

	public void setDiscoveredDate(Date discoveredDate) {
		this.discoveredDate = discoveredDate;
	}

	/**
	 * Returns an empty string, not null, when no discovery date is set.
	 */
	public String getDiscoveredTime() {
		if(discoveredDate != null){
			return DateUtil.format(discoveredDate, "yyyy-MM-dd HH:mm:ss");
		}
		return "";
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	
	public String getLastUpdateTime() {
		if(lastUpdateDate != null){
			return DateUtil.format(lastUpdateDate, "yyyy-MM-dd HH:mm:ss");
		}
		return "";
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getTopologyPath() {
		return topologyPath;
	}

	public void setTopologyPath(String topologyPath) {
		this.topologyPath = topologyPath;
	}

	/**
	 * alarm, unmanaged and any ordinal outside the enum all fall through to the same not-monitored
	 * icon as unknown.
	 */
	public String getStatus() {
		String ret = "";
		if(deviceStatus == MapComponentStatus.unknown.ordinal()){
			ret = "<img border='0' title='Un-Monitored' src='images/i_notmonitored.gif'/>";
		}else if(deviceStatus == MapComponentStatus.online.ordinal()){
			ret = "<img border='0' title='Online' src='images/i_online.gif'/>";
		}else if(deviceStatus == MapComponentStatus.offline.ordinal()){
			ret = "<img border='0' title='Offline' src='images/i_offline.gif'/>";
		}else if(deviceStatus == MapComponentStatus.ponline.ordinal()){
			ret = "<img border='0' title='Partial Online' src='images/i_partial.gif'/>";
		}else if(deviceStatus == MapComponentStatus.unregister.ordinal()){
			ret = "<img border='0' title='Un-Register' src='images/i_unregister.gif'/>";
		}else{
			ret = "<img border='0' title='Un-Monitored' src='images/i_notmonitored.gif'/>";
		}
		return ret;
	}



	public enum MapComponentStatus{
		unknown, online, offline, alarm,  ponline, unregister, unmanaged
	}
	
	public enum MapComponentType{
		DEVICE,
		other,
		REGULAR1822, 
		HDH1822,
		DDN_X25,
		RFC877_X25,
		ethernet_csmacd,
		iso88023_csmacd,
		iso88024_tokenBus,
		iso88025_tokenRing,
		iso88026_man,
		starLan,
		General, 
		Bus,
		Star,
		Ring,
		Tree, 
		Folder, 
		UnspecifiedFolder
	}
	
	public static void sortById(List<MapComponent> components){
		Collections.sort(components,  new Comparator<MapComponent>() {
			@Override
			public int compare(MapComponent o1, MapComponent o2) {
				return new CompareToBuilder().append(o1.getId(), o2.getId()).toComparison();
			}});
	}
	
	/**
	 * Orders by simple class name only, e.g. a Network comes before a SnmpEnabledComponent.
	 * Collections.sort is stable, so components of the same class keep their prior order.
	 */
	public static void sortByClass(List<MapComponent> components){
		Collections.sort(components,  new Comparator<MapComponent>() {
			@Override
			public int compare(MapComponent o1, MapComponent o2) {
				return new CompareToBuilder()
				.append(o1.getClass().getSimpleName(), o2.getClass().getSimpleName())
				.toComparison();
			}});
	}
	
	/**
	 * For components with ids 3 and 7 this gives "Total 2 components :3;7;".
	 */
	public static String getIdString(List<MapComponent> components){
		StringBuilder sb = new StringBuilder();
		sb.append("Total ").append(components.size()).append(" components :");
		for(MapComponent component:components){
			sb.append(component.getId()).append(";");
		}
		return sb.toString();
	}
	
	
	/**
	 * Compares only id, IP, description, status, netmask and display name. Dates, type, parent and
	 * topology path do not count, and a subclass instance can equal a MapComponent that has the
	 * same values.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof MapComponent)) {
			return false;
		}
		MapComponent rhs = (MapComponent) object;
		return new EqualsBuilder().append(id, rhs.id).append(deviceIp,
				rhs.deviceIp).append(description, rhs.description).append(
				deviceStatus, rhs.deviceStatus)
				.append(netMask, rhs.netMask).append(displayName,
						rhs.displayName).isEquals();
	}

	
	/**
	 * Hashes the same six fields as equals, so changing any of them alters the hash of a component
	 * already stored in a hash set or map.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(-293818677, 1867333479).append(id).append(
				deviceIp).append(description).append(deviceStatus).append(netMask)
				.append(displayName).toHashCode();
	}
	
	/**
	 * Scans the list in order and returns the first item whose id matches, or null if none does.
	 * Every item checked before the match must have a non-null id, because getId() is unboxed by
	 * intValue().
	 */
	public static MapComponent getMapComponentFromList(List<MapComponent> components, int id){
		MapComponent component = null;
		for(MapComponent item:components){
			if(item.getId().intValue() == id){
				component = item;
				break;
			}
		}
		return component;
	}
	
	
    
}
