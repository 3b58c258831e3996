/*
 * Serves as the one request and reply object of the map view: requestType names the operation, and
 * the other fields carry its arguments or its results. The same instance can carry reply data back
 * to the client, such as the map, the maps, components and tooltip texts. Every field is a plain
 * property with no checks or derived values.
 */
package com.telvetor.midas.core.bean.devicemgmt;

import com.telvetor.midas.core.pojo.customicons.CustomIcon;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.MappedComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;

import java.util.HashMap;
import java.util.List;

/**
 * Request and reply of the map view: what the client asks for (requestType) with its arguments,
 * and the map data sent back.
 */
public class MapViewBean {

	/**
	 * Holds one constant per operation. The bean itself ties no field to any constant, so what the
	 * other fields mean for a request is decided by the code that handles it.
	 */
	public enum RequestType {
		ADD_DEVICE, ADD_NETWORK, ADD_LINK, SAVE_POSITION, CLONE_OBJECT, REQUEST_INTERVAL, NEW_MAP,
		GET_COMPONENT, EDIT_CONNECTOR, OPEN_MAP, EDIT_MAP, DELETE_MAP, CHANG_BG, ACCESS_SET,
		DUPLICATE_MAP, DEVICE_VIEW, GET_ALL_MAPS, GET_DEFAULT_MAP
	}

	private RequestType requestType;
	/**
	 * Like every int id in this bean, it is 0 until set, so 0 cannot be told apart from a missing
	 * value.
	 */
	private int mapId;
	private int subnetId;
	/**
	 * Array of subnet ids that is null until set, unlike the int ids. The setter keeps the
	 * caller's array itself, so later writes to that array show here.
	 */
	private int[] subnetPath;
	private int parentId;
	private int sourceId;
	private int destId;
	private int cloneObjId;
	private int tooltipId;
	private int componentId;
	private MapComponent newComponent;
	/**
	 * The list setters store the caller's list itself, not a copy.
	 */
	private List<MappedComponent> components;
	private List<MappedComponent> componentsToSavePosition;
	private List<Integer> removedObjectIds;
	/**
	 * Declared as HashMap rather than Map because Map in this file names the imported map pojo;
	 * java.util.Map would need its full name here.
	 */
	private HashMap<String, String> tooltipHash;
	/**
	 * Both map and maps use the imported pojo Map, not a java.util map.
	 */
	private Map map;
	private List<Map> maps;
	/**
	 * Boxed Integer array, so its entries may be null, unlike the int[] subnetPath.
	 */
	private Integer[] mapIds;
	/**
	 * Selection is kept as text, unlike the int ids above.
	 */
	private String selectedDev;
	private String selectSubnet;
	private List<Device> originalDeviceList;
	private List<Network> originalSubnetList;
	private CustomIcon bgIcon;
	private String deviceTypeId;
	private List<Device> memberDevices;

	public RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public int getMapId() {
		return mapId;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

	public int getSubnetId() {
		return subnetId;
	}

	public void setSubnetId(int subnetId) {
		this.subnetId = subnetId;
	}

	public int[] getSubnetPath() {
		return subnetPath;
	}

	public void setSubnetPath(int[] subnetPath) {
		this.subnetPath = subnetPath;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getDestId() {
		return destId;
	}

	public void setDestId(int destId) {
		this.destId = destId;
	}

	public int getCloneObjId() {
		return cloneObjId;
	}

	public void setCloneObjId(int cloneObjId) {
		this.cloneObjId = cloneObjId;
	}

	public int getTooltipId() {
		return tooltipId;
	}

	public void setTooltipId(int tooltipId) {
		this.tooltipId = tooltipId;
	}

	public int getComponentId() {
		return componentId;
	}

	public void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	public MapComponent getNewComponent() {
		return newComponent;
	}

	public void setNewComponent(MapComponent newComponent) {
		this.newComponent = newComponent;
	}

	public List<MappedComponent> getComponents() {
		return components;
	}

	public void setComponents(List<MappedComponent> components) {
		this.components = components;
	}

	public List<MappedComponent> getComponentsToSavePosition() {
		return componentsToSavePosition;
	}

	public void setComponentsToSavePosition(List<MappedComponent> componentsToSavePosition) {
		this.componentsToSavePosition = componentsToSavePosition;
	}

	public List<Integer> getRemovedObjectIds() {
		return removedObjectIds;
	}

	public void setRemovedObjectIds(List<Integer> removedObjectIds) {
		this.removedObjectIds = removedObjectIds;
	}

	public HashMap<String, String> getTooltipHash() {
		return tooltipHash;
	}

	public void setTooltipHash(HashMap<String, String> tooltipHash) {
		this.tooltipHash = tooltipHash;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public List<Map> getMaps() {
		return maps;
	}

	public void setMaps(List<Map> maps) {
		this.maps = maps;
	}

	public Integer[] getMapIds() {
		return mapIds;
	}

	public void setMapIds(Integer[] mapIds) {
		this.mapIds = mapIds;
	}

	public String getSelectedDev() {
		return selectedDev;
	}

	public void setSelectedDev(String selectedDev) {
		this.selectedDev = selectedDev;
	}

	public String getSelectSubnet() {
		return selectSubnet;
	}

	public void setSelectSubnet(String selectSubnet) {
		this.selectSubnet = selectSubnet;
	}

	public List<Device> getOriginalDeviceList() {
		return originalDeviceList;
	}

	public void setOriginalDeviceList(List<Device> originalDeviceList) {
		this.originalDeviceList = originalDeviceList;
	}

	public List<Network> getOriginalSubnetList() {
		return originalSubnetList;
	}

	public void setOriginalSubnetList(List<Network> originalSubnetList) {
		this.originalSubnetList = originalSubnetList;
	}

	public CustomIcon getBgIcon() {
		return bgIcon;
	}

	public void setBgIcon(CustomIcon bgIcon) {
		this.bgIcon = bgIcon;
	}

	public String getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(String deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public List<Device> getMemberDevices() {
		return memberDevices;
	}

	public void setMemberDevices(List<Device> memberDevices) {
		this.memberDevices = memberDevices;
	}
}
