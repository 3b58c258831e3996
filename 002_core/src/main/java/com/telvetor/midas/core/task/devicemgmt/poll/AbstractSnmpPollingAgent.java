/*
 * Drives one polling round. It reloads the polling settings, fetches the components due for this
 * interval and registers each one in the shared PollingObjects. It then hands each component to a
 * PollingInterface that sends its request asynchronously. Subclasses choose the interface for each
 * component and the table OIDs passed to it. fetcher, processor and pos must be injected before
 * polling runs.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod;

import java.util.List;
import java.util.Observer;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSnmpPollingAgent implements PollingAgent, Observer {
    private final static Logger logger = LoggerFactory.getLogger(AbstractSnmpPollingAgent.class);
    protected String agentName;
	/**
	 * timeout and retryTimes start at 1 and are overwritten by init from the stored PollingMethod;
	 * if no method is found, the previous values are kept.
	 */
	protected byte timeout = 1;
	protected byte retryTimes = 1;
    protected short interval;
    protected PollingObjectsFetcher fetcher;
    protected PolledDataProcessor processor;
    protected PollingObjects pos;

    public void setPos(PollingObjects pos) {
        this.pos = pos;
    }

    public void setProcessor(PolledDataProcessor processor) {
        this.processor = processor;
    }

    public void setFetcher(PollingObjectsFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * synchronized so that two rounds on one agent cannot interleave their use of pos. The method
     * returns once all requests are sent, and replies arrive later through the interfaces'
     * callbacks, so the logged time covers sending only.
     */
    public synchronized void polling() {
        logger.info(agentName + "*******polling interval*******" + interval);
        init();
        List<MapComponent> pollingObjects = getPollingObjectsByInterval(interval);
        // An empty result returns before pos is touched, so the previous round's data remains.
        if (CollectionUtils.isEmpty(pollingObjects)) {
            logger.warn(agentName + "***********No polling objects retrived***************");
            return;
        }
        logger.info(agentName + "**********Polling agent is starting with***********object size:" + pollingObjects.size());
        // pos is reset and the agent registered as its observer before any object is added, so
        // notifications from this round reach the agent.
        pos.destroy();
        pos.addObserver(this);
        long begin = System.currentTimeMillis();
        for (MapComponent comp : pollingObjects) {
            // The component is registered before its request goes out, so a fast reply can remove
            // it from pos. A null interface leaves the component registered without a request
            // being sent.
            pos.addPollingObject(comp);
            PollingInterface iface = createPollingInterface(comp);
            if (iface != null) {
                iface.polling(comp, timeout, retryTimes, getTableOids());
            }
        }
        long end = System.currentTimeMillis();
        logger.info(agentName + "**********Sent out all polling request in time(ms) " + (end - begin));
    }

	public List<MapComponent> getPollingObjectsByInterval(short interval) {
		return fetcher.getPollingObjectsByInterval(interval);
	}

	public List<MapComponent> getPollingObjects(String agentName) {
		return fetcher.getPollingObjects(agentName);
	}
	
    protected void init() {
        processor.init();
        PollingMethod pm = processor.getPollingMethod();
        if (pm == null) {
            logger.warn("*****Fail to get PollingMethod****");
        } else {
            timeout = pm.getTimeout();
            retryTimes = pm.getRetryTimes();
        }
    }
	
	protected abstract PollingInterface createPollingInterface(MapComponent component);

	protected abstract String[][] getTableOids();
}
