/*
 * A persisted pair of a seed address and its netmask. Both are kept as plain strings and are not
 * checked or parsed here.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;

public class SubnetSeed extends Persistent{

	private String seed;
	
	private String netmask;
	
	public SubnetSeed(){		
	}
	
	public SubnetSeed(String seed,String netmask){
		this.seed = seed;
		this.netmask = netmask;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getSeed() {
		return seed;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}
	
}
