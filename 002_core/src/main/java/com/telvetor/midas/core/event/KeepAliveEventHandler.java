/*
 * Reacts to keep-alive events. On a device's first keep-alive it asks the sync task service to
 * request everything for that device. On every keep-alive it then asks the trigger-inform service
 * to prompt the device, using the model, address, port and session taken from the message. Both
 * services arrive through setters and must be set before events are handled. The set of devices
 * already seen is shared across all events and is a synchronized set.
 */
package com.telvetor.midas.core.event;

import com.telvetor.midas.core.task.SyncTaskService;
import com.telvetor.midas.protocol.udp.message.KeepAliveMessage;
import com.telvetor.midas.protocol.udp.triggerinform.TriggerInformService;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeepAliveEventHandler implements EventHandler {
    private static final Logger logger = LoggerFactory.getLogger(KeepAliveEventHandler.class);

    private SyncTaskService syncTaskService;

    /**
     * The devices whose first keep-alive has called requestAll. Nothing here removes one.
     */
    private final Set<String> pduCreated = Collections.synchronizedSet(new HashSet<String>());

    private TriggerInformService triggerInformService;

    @Override
    public void handleEvent(final Event event) {
        KeepAliveMessage keepAliveMsg = (KeepAliveMessage) event.getProperty("KeepAlive");
        logger.info("Receive [KeepAliveMessage] event:" + keepAliveMsg);
        String deviceId = (String) event.getProperty("DeviceId");
        
        // Any exception is logged and swallowed here, so the event dispatcher never sees it. This
        // includes an unknown-host error from the address bytes, or a null message or service.
        try {
            // create pdu when keep alive is received for the first time
            if(!pduCreated.contains(deviceId)) {
                // If requestAll throws, the device is not added, and its next keep-alive tries again.
                syncTaskService.requestAll(deviceId);
                pduCreated.add(deviceId);
            }
            // send InformRequest to device
            InetAddress addr = InetAddress.getByAddress(keepAliveMsg.getDeviceIP());
            // The sgid is sent as lowercase hexadecimal without a prefix, for example 255 becomes
            // "ff".
            triggerInformService.triggerInform(
                Long.toHexString(keepAliveMsg.getSgid()),
                keepAliveMsg.getModelID(),
                addr.getHostAddress(),
                keepAliveMsg.getDevicePort(),
                keepAliveMsg.getSessionNumber()
            );

        } catch (Exception e) {
            logger.error("KeepAlive event handler error:" + e);
        }
    }

    public void setSyncTaskService(SyncTaskService syncTaskService) {
        this.syncTaskService = syncTaskService;
    }
    
    public void setTriggerInformService(TriggerInformService triggerInformService) {
        this.triggerInformService = triggerInformService;
    }
}
