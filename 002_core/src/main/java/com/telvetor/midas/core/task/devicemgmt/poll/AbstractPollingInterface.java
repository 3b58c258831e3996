/*
 * Base class for per-component polling handlers. It turns a polled status into entries in the
 * shared PollingObjects, which the PolledDataProcessor later persists. Subclasses call
 * addPolledData from their response callbacks, so pos and processor must both be set before any
 * reply arrives.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPollingInterface implements PollingInterface {
    private final static Logger logger = LoggerFactory.getLogger(AbstractPollingInterface.class);
    protected PollingObjects pos;
    protected PolledDataProcessor processor;

    public void setProcessor(PolledDataProcessor processor) {
        this.processor = processor;
    }

    public void setPos(PollingObjects pos) {
        this.pos = pos;
    }

    /**
     * The obsolete check and the status check are independent, so an obsolete component is queued
     * as OBSOLETED and can also be queued as STATUS_CHANGED. A component that is currently unknown
     * and polls offline stays unknown and is not queued. Any other differing status is written
     * onto the component before it is queued.
     */
    public void addPolledData(MapComponent component, int polledStatus) {
        String name = component.getDisplayName();
        if (processor.isObsolete(component)) {
            logger.warn("**********Object is obsolete***********" + name);
            pos.addPolledData(component, PollingObjects.PollingOperation.OBSOLETED);
        }
        int status = component.getDeviceStatus();
        if (status == MapComponent.MapComponentStatus.unknown.ordinal() && polledStatus == MapComponent.MapComponentStatus.offline.ordinal()) {
            logger.debug("******Keep unknown status*****" + name);
        } else if (status != polledStatus) {
            logger.info("**********Status changed for ***********" + name);
            component.setDeviceStatus(polledStatus);
            pos.addPolledData(component, PollingObjects.PollingOperation.STATUS_CHANGED);
        }
    }
}
