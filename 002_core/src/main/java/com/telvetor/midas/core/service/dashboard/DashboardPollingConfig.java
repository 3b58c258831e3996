/*
 * Lets callers switch dashboard traffic and CPU polling on or off.
 */
package com.telvetor.midas.core.service.dashboard;

public interface DashboardPollingConfig
{	
	public void setTrafficPolling(boolean enable);
	public void setCPUPolling(boolean enable);
}
