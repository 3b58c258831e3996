/*
 * A named BindObject that groups the Model entries of one device kind and a set of category icons.
 * Static factories create instances with a few fixed names. addModel is the call that makes a
 * model and its type refer to each other.
 */
package com.telvetor.midas.core.pojo.customicons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceType extends BindObject {
	
	public static DeviceType newUnknownType() {		
		return newDeviceType("Others");	
	}
	
	public static DeviceType newNodeType() {		
		return newDeviceType("Host");
	}
	
	public static DeviceType newRouterType() {
		return newDeviceType("Router/Gateway");
	}
	
	public static DeviceType newDeviceType(String name) {
		DeviceType node = new DeviceType();		
		node.setName(name);		
		return node;
	}
	
	private Set<Model> modelList = new HashSet<Model>();
	
	private Set<CustomIcon> categoryIconList = new HashSet<CustomIcon>();
	private int dvType;
	private List<Model> modelLists=new ArrayList<Model>();

	
	public Set<Model> getModelList() {
		return modelList;
	}

	public void setModelList(Set<Model> modelList) {
		this.modelList = modelList;
	}
	
	/**
	 * Also sets the back reference on the model, so adding through here rather than through
	 * getModelList().add keeps both sides in step. The separate modelLists list is not updated by
	 * this call.
	 */
	public void addModel(Model model) {
		modelList.add(model);	
		model.setDeviceType(this);
	}

	public int getDvType() {
		return dvType;
	}

	public void setDvType(int dvType) {
		this.dvType = dvType;
	}

	public Set<CustomIcon> getCategoryIconList() {
		return categoryIconList;
	}

	public void setCategoryIconList(Set<CustomIcon> categoryIconList) {
		this.categoryIconList = categoryIconList;
	}

	public List<Model> getModelLists() {
		return modelLists;
	}

	public void setModelLists(List<Model> modelLists) {
		this.modelLists = modelLists;
	}

}
