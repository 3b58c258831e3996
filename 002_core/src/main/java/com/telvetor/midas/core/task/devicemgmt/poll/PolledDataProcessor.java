/*
 * Contract for consuming a round of polled results: init loads settings, getPollingMethod supplies
 * timeouts, isObsolete judges each component, and process persists the collected PollingObjects.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod;

public interface PolledDataProcessor {
    void process(PollingObjects pos);
    boolean isObsolete(MapComponent mc);
    PollingMethod getPollingMethod();
    boolean isRunning();
    void init();
}
