/*
 * Carries one copy request: a source port id and the ports to copy to. convertPort parses
 * destPortValue, a comma list of single ports and inclusive ranges, into destPorts. The ports also
 * added through addDestPort or setDestPorts go into that same list.
 */
package com.telvetor.midas.core.pojo.vlan;

import java.util.ArrayList;
import java.util.List;

public class CopyBean {
	private int sourcePortId;
	private String destPortValue;
	private List<Integer> destPorts = new ArrayList<Integer>();

	public int getSourcePortId() {
		return sourcePortId;
	}

	public void setSourcePortId(int sourcePortId) {
		this.sourcePortId = sourcePortId;
	}

	public List<Integer> getDestPorts() {
		return destPorts;
	}

	public void setDestPorts(List<Integer> destPorts) {
		this.destPorts = destPorts;
	}
	
	public void addDestPort(int port) {
		this.destPorts.add(port);
	}

	public String getDestPortValue() {
		return destPortValue;
	}

	public void setDestPortValue(String destPortValue) {
		this.destPortValue = destPortValue;
	}
	
	/**
	 * An empty or null destPortValue throws before parsing. It appends rather than clearing:
	 * ",3,5-7" becomes "3,5-7" and adds 3, 5, 6 and 7. A range whose start is above its end adds
	 * nothing. Non-numeric text throws NumberFormatException.
	 */
	public void convertPort(){
	    // Drops only one leading comma; an empty entry left after that fails in Integer.valueOf.
	    String subStr = this.destPortValue.substring(0, 1);
	    if(subStr.equals(",")){
	    	this.destPortValue = this.destPortValue.substring(1, this.destPortValue.length());
	    }
	    String[] entries = this.destPortValue.split(",");
	    for(String port : entries) {
	    	String[] range = port.split("-"); 
	    	if(range.length == 1) this.destPorts.add(Integer.valueOf(range[0])); 
	    	else {
	    		int begin = Integer.valueOf(range[0]);
	    		int end = Integer.valueOf(range[1]);
	    		for(int i=begin;i<=end;i++) {
	    			this.destPorts.add(i);
	    		}
	    	}
	    }
	}
}
