package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

import java.util.List;

/**
 * Supplies the components an agent polls, either those for one interval or all of them.
 */
public interface PollingObjectsFetcher {

	/**
	 * Retrieve the designated polling objects by given interval
	 * @param interval to be polled for
	 */
	public List<MapComponent> getPollingObjectsByInterval(short interval);
	
	/**
	 * Retrieve all polling objects.
	 */
	public List<MapComponent> getPollingObjects(String agentName);
	
	public boolean isPollingAgentEnabled(String agentName);
	
	/**
	 * Whether discovery is currently running.
	 */
	public boolean isDiscoverRunning();
}
