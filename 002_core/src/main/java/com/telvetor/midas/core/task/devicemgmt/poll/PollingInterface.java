/*
 * Contract for sending one component's poll request with the given timeout, retry count and
 * optional OID groups.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

public interface PollingInterface {
	public void polling(MapComponent component,byte timeout, byte retryTimes,String[]... oids);
}
