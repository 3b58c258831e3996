/*
 * Reads the inform struct and the device id from an OSGi event and logs the struct.
 */
package com.telvetor.midas.core.event;

import com.telvetor.midas.protocol.soap.tr069.struct.InformStruct;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InformHandler implements EventHandler {
    private static final Logger logger = LoggerFactory.getLogger(InformHandler.class);

    @Override
    public void handleEvent(final Event event) {
        // The cast throws ClassCastException if the property holds another type. A missing
        // property gives null, which the log line prints as "null".
        InformStruct inform = (InformStruct) event.getProperty("InformStruct");
        logger.info("Receive [InformStruct] event:" + inform);
        String deviceId = (String) event.getProperty("DeviceId");
    }
}
