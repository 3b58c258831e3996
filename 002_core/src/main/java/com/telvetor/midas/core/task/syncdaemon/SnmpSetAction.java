/*
 * Declares one method for setting a function's parameter on a device.
 */
package com.telvetor.midas.core.task.syncdaemon;

public interface SnmpSetAction {
	public boolean setToDevice(int FunctionId, Object param, int deviceId);
}
