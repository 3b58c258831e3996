/*
 * A subnet node on the map that holds its member devices and derives its own status from theirs.
 * addMemberDevice keeps the list and each device's parent link in step. updateStatus recomputes
 * deviceStatus from the list and reports whether it changed. The stored member counts are separate
 * fields and are never updated from the list.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.customicons.CustomIcon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class Network extends MapComponent
{   
	private int memberNetworkNumber;
	
	private int memberDeviceNumber;
	
    private List<Device> memberDevices = new ArrayList<Device>();       
    
    private CustomIcon networkIcon;
    
    public Network() {
    	// Every new Network starts as a General component. isFolder and isUnSpecifiedFolder only
    	// become true after the type is set to another value.
    	componentType = MapComponentType.General.ordinal();
    }

	@Override
	public Date getDiscoveredDate() {
		return discoveredDate;
	}

	@Override
	public void setDiscoveredDate(Date discoveredDate) {
		this.discoveredDate = discoveredDate;
	}

	@Override
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	@Override
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public List<Device> getMemberDevices() {
		return memberDevices;
	}

	public void setMemberDevices(List<Device> memberDevices) {
		this.memberDevices = memberDevices;
	}
	
	/**
	 * Counts the list live and returns 0 when the list is null, unlike the stored
	 * memberDeviceNumber.
	 */
	public int getMember() {
		return (memberDevices==null) ? 0 : memberDevices.size();
	}

	public CustomIcon getNetworkIcon() {
		return networkIcon;
	}

	public void setNetworkIcon(CustomIcon networkIcon) {
		this.networkIcon = networkIcon;
	}
	
	public void addMemberDevice(Device device){
		memberDevices.add(device);
		device.setParentComponent(this);
	}

	public int getMemberNetworkNumber() {
		return memberNetworkNumber;
	}

	public void setMemberNetworkNumber(int memberNetworkNumber) {
		this.memberNetworkNumber = memberNetworkNumber;
	}

	public int getMemberDeviceNumber() {
		return memberDeviceNumber;
	}

	public void setMemberDeviceNumber(int memberDeviceNumber) {
		this.memberDeviceNumber = memberDeviceNumber;
	}
	
	@Override
	public String toString() {
		return "[Subnet: " + deviceIp + " | " + netMask + "]";
	}
	
	public String toShortString()
	{
		return deviceIp + "/" + netMask;
	}

	/**
	 * Derives this subnet's status from its member devices.
	 * @return true if the status changed
	 */
	public boolean updateStatus(){
		int currentStatus = deviceStatus;		
		
		// A null or empty member list makes the subnet unknown.
		if(CollectionUtils.isEmpty(memberDevices)){
			this.deviceStatus = MapComponentStatus.unknown.ordinal();
		}else{
			int online = 0;
			int offline = 0;
			int unknown = 0;
			for(Device device:memberDevices){
				int ds = device.getDeviceStatus();
				if(ds == MapComponentStatus.offline.ordinal()){
					offline++;
				}else if(ds == MapComponentStatus.online.ordinal()){
					online++;
				}else if(ds == MapComponentStatus.unknown.ordinal() ||
						ds == MapComponentStatus.unregister.ordinal()){
					// Devices in alarm, ponline or unmanaged state fall into no counter, so a
					// single such device makes the whole subnet ponline.
					unknown++;
				}
			}
			
			int total = memberDevices.size();
			// Examples: online, online and unknown give online; offline and unknown give offline;
			// all unknown gives unknown; online plus offline gives ponline.
			if(online+unknown == total && unknown != total){
				this.deviceStatus = MapComponentStatus.online.ordinal();
			}else if(offline == total){
				this.deviceStatus = MapComponentStatus.offline.ordinal();
			}else if(unknown == total){
				this.deviceStatus = MapComponentStatus.unknown.ordinal();
			}else if(offline + unknown == total && unknown!=total){
				this.deviceStatus = MapComponentStatus.offline.ordinal();
			}else{
				this.deviceStatus = MapComponentStatus.ponline.ordinal();
			}
		}		
		
		return currentStatus != deviceStatus;
	}
	
	public boolean isFolder(){
		return MapComponentType.Folder.ordinal() 
				== this.getComponentType();
	}
	
	public boolean isUnSpecifiedFolder(){
		return MapComponentType.UnspecifiedFolder.ordinal()
				== this.getComponentType();
	}
}
