/*
 * Decides whether a discovered Device matches one rule. property picks which device attribute to
 * read, and operation picks how to compare it with the filter's own value. Both are stored as enum
 * ordinals, which filter turns back into FilterProperty and FilterOperation.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.task.devicemgmt.discover.IDiscoverFilter;

import org.apache.commons.lang.builder.ToStringBuilder;

public class DiscoverFilter extends Persistent implements IDiscoverFilter {

	private boolean active = true;
	/**
	 * Ordinal of FilterProperty, read by filter.
	 */
	private int property;
	/**
	 * Ordinal of FilterOperation, read by filter.
	 */
	private int operation;
	/**
	 * Comparison text for host name, IP address and sysOid rules; type and model rules read
	 * devType or devModel instead.
	 */
	private String value;
	private DeviceType devType;
	private Model devModel;
	
	
	public DiscoverFilter(){
		
	}
	public DiscoverFilter(int property,int operation,String value){
		this.property = property;
		this.operation = operation;
		this.value = value;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}
	
	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	
	public DeviceType getDevType() {
		return devType;
	}

	public void setDevType(DeviceType devType) {
		this.devType = devType;
	}
	
	public Model getDevModel() {
		return devModel;
	}

	public void setDevModel(Model model) {
		this.devModel = model;
	}

	public enum FilterProperty{
		DEVICE_TYPE,//device type
		MODEL_NAME,//model name
		HOST_NAME,//device name
		IP_ADDRESS,
		SYS_OID
	}
	public enum FilterOperation{
		EQUALS, CONTAINS, STARTS_WITH, ENDS_WITH
	}

	@Override
	public boolean filter(Device device) {
		// property and operation must be valid ordinals, or the values() lookup throws.
		FilterProperty prop = FilterProperty.values()[property];
		FilterOperation oper = FilterOperation.values()[operation];
		String valueOfDevice = "";
		String valueOfFilter = "";
		
		
		switch(prop){
		case DEVICE_TYPE:
			DeviceType type = device.getDeviceType();
			valueOfDevice = type == null ? "" : type.getName();
			valueOfFilter = this.devType.getName();
			// A device-type rule named "All", in any letter case, matches every device before the
			// operation is applied.
			if("All".equalsIgnoreCase(valueOfFilter)){
				//always true
				return true;
			}
			break;
		case MODEL_NAME:
			Model model = device.getDeviceModel();
			valueOfDevice = model == null ? "" : model.getName();
			valueOfFilter = this.devModel.getName();
			break;
		case HOST_NAME:
			valueOfDevice = device.getDisplayName();
			valueOfFilter = this.value;
			break;
		case IP_ADDRESS:
			valueOfDevice = device.getDeviceIp();
			valueOfFilter = this.value;
			break;
		case SYS_OID:
			valueOfDevice = device.getSysOid();
			valueOfFilter = this.value;
			break;
		}
		
		if(valueOfDevice == null){
			valueOfDevice = "";
		}
		
		switch(oper){
		case EQUALS:
			return valueOfDevice.equalsIgnoreCase(valueOfFilter);
		case CONTAINS:
			return valueOfDevice.contains(valueOfFilter);
		case STARTS_WITH:
			return valueOfDevice.startsWith(valueOfFilter);
		case ENDS_WITH:
			return valueOfDevice.endsWith(valueOfFilter);
		default:
			//default is true;
			return true;
		}
	}
	
	@Override
	public String toString() {
		return new ToStringBuilder(this)
			.append("active", active)
			.append("value", value)
			.append("devModel", devModel)
			.append("devType", devType)
			.append("property", property)
			.append("operation", operation)
			.append("id", id)
			.toString();
	}
}
