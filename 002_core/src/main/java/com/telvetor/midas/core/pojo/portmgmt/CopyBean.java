/*
 * Carries a source port and a comma-separated text of destination ports, which convertPort expands
 * into the destPorts integer list.
 */
package com.telvetor.midas.core.pojo.portmgmt;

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
		destPorts.add(port);
	}
	public String getDestPortValue() {
		return destPortValue;
	}
	public void setDestPortValue(String destPortValue) {
		this.destPortValue = destPortValue;
	}
	
	/**
	 * Each comma entry is either a single port or an inclusive range, so "1, 3-5" appends 1, 3, 4
	 * and 5. Results are added after whatever the list already holds, a range whose begin exceeds
	 * its end adds nothing, and a blank entry or a non-number throws NumberFormatException.
	 */
	public void convertPort() {
		String[] entries = destPortValue.split(",");
		for(String port : entries) {
			String[] range = port.trim().split("\\s*-\\s*");
			if (range.length == 1) {
				destPorts.add(Integer.valueOf(range[0]));
			}
			else {
				int begin = Integer.valueOf(range[0]);
				int end = Integer.valueOf(range[1]);
				for(int i = begin; i <= end; i++) {
					destPorts.add(i);
				}
			}
		}
	}
	
}
