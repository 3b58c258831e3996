/*
 * Builds a tree of map components for display. Each node holds its component, child network nodes
 * and direct devices, a root flag, a map id and a checkbox state. The helpers answer whether a
 * node is a network and whether it has children, and they count devices in a whole subtree
 * recursively.
 */
package com.telvetor.midas.core.bean.otv;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;

import java.util.ArrayList;
import java.util.List;

public class OtvTreeNode {
    public static final int DEFAULT_MAP = -1;
    public static final int UNCHECKED = 0; // no one check box is selected
    public static final int UNDETERMINED = 1; // check box is selected or selected partial
    public static final int CHECKED = 2; // all check boxes are selected
    private boolean isRoot;
    /**
     * Holds DEFAULT_MAP (-1) until a map id is set.
     */
    private int currentMapId = DEFAULT_MAP; // -1: default root map;
    private MapComponent currentNode; // current object
    private List<OtvTreeNode> subNetworks = new ArrayList<OtvTreeNode>();
    private List<Device> subDevice = new ArrayList<Device>();
    /**
     * Meant to hold UNCHECKED, UNDETERMINED or CHECKED; the setter accepts any int without
     * checking.
     */
    private int checkedState = UNCHECKED;
    
	public MapComponent getCurrentNode() {
		return currentNode;
	}
	public void setCurrentNode(MapComponent currentNode) {
		this.currentNode = currentNode;
	}
	public List<OtvTreeNode> getSubNetworks() {
		return subNetworks;
	}
	public void setSubNetworks(List<OtvTreeNode> subNetworks) {
		this.subNetworks = subNetworks;
	}
	public List<Device> getSubDevice() {
		return subDevice;
	}
	public void setSubDevice(List<Device> subDevice) {
		this.subDevice = subDevice;
	}
	public boolean isRoot() {
		return isRoot;
	}
	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}


	public int getCurrentMapId() {
		return currentMapId;
	}

	public void setCurrentMapId(int currentMapId) {
		this.currentMapId = currentMapId;
	}

	public OtvTreeNode(){
    	setRoot(false);
    }
    
	/**
	 * Returns false when no component is set.
	 */
	public boolean isNetwork(){
		if(currentNode == null){
			return false;
		}
		return currentNode instanceof Network;
	}
	
	public boolean hasSubNodes(){
		return getSubNetworks().size() + getSubDevice().size() > 0;
	}
	
	public boolean hasSubNetworks(){
		return getSubNetworks().size() > 0;
	}
	
	public boolean hasSubDevices(){
		return getSubDevice().size() > 0;
	}
	
	/**
	 * True when this node or any descendant network holds at least one device.
	 */
	public boolean hasAllSubDevices(){
		return countSubNetworkDevices(this, 0) > 0;
	}
	
	/**
	 * Each recursive call starts from tempSum and returns tempSum plus that subtree's devices, so
	 * the difference is the child subtree's own count. Example: a root with 2 devices and one
	 * child network with 3 gives deviceNumber 2; the call returns 5, and adding 5 - 2 brings the
	 * result to 5. Only the subNode argument is walked; this is used only to recurse.
	 */
	public int countSubNetworkDevices(OtvTreeNode subNode, int baseNumber){
		int deviceNumber = baseNumber + subNode.getSubDevice().size();
		for (OtvTreeNode node : subNode.getSubNetworks()) { 
			int tempSum = deviceNumber;
			// the recursive result already includes tempSum, so only add the difference
			int currentSum = this.countSubNetworkDevices(node, tempSum);
			// The difference is never negative, because list sizes are at least 0, so this only
			// skips children whose subtrees hold no devices.
			if(currentSum > tempSum){
				deviceNumber = deviceNumber + (currentSum - tempSum); 
			}
		}
		return deviceNumber;
	}
	
  public int getCheckedState() {
    return checkedState;
  }

  public void setCheckedState(int checkedState) {
    this.checkedState = checkedState;
  }

}
