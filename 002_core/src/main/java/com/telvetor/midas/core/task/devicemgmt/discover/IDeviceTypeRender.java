/*
 * A single-method contract that takes a Device and returns a boolean whose meaning each
 * implementation defines.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

public interface IDeviceTypeRender {
	
	public boolean render(Device device);

}
