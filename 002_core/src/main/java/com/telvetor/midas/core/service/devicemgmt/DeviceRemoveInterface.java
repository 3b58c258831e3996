/*
 * Contract for a check that decides whether a device may be removed from a given map.
 */
package com.telvetor.midas.core.service.devicemgmt;

import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;

public interface DeviceRemoveInterface {
	
	public ValidationResult canBeRemoved(Device device, Map map);

}
