package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

/**
 * A single-method contract that accepts or rejects a Device by returning true or false.
 */
public interface IDiscoverFilter {
	
	public boolean filter(Device device);
}
