/*
 * Gives every fetcher one shared answer to whether discovery is running, read from the static
 * DiscoverEngine.isRunning flag.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverEngine;

public abstract class AbstractPollingObjectsFetcher implements PollingObjectsFetcher {

    @Override
    public boolean isDiscoverRunning() {
        return DiscoverEngine.isRunning;
    }
}
