/*
 * Routes a transfer-complete event to the callback registered under the struct's command key,
 * passing the event's device id along. A key with no registered callback is dropped after the log
 * lines. The registry is injected by setter and must be set before events arrive.
 */
package com.telvetor.midas.core.event;

import com.telvetor.midas.protocol.soap.tr069.struct.TransferCompleteStruct;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferCompleteEventHandler implements EventHandler {
    private static final Logger logger = LoggerFactory.getLogger(TransferCompleteEventHandler.class);

    private TransferHandlerRegistry transferHandlerRegistry;

    public void setTransferHandlerRegistry(TransferHandlerRegistry transferHandlerRegistry) {
        this.transferHandlerRegistry = transferHandlerRegistry;
    }

    @Override
    public void handleEvent(final Event event) {
        TransferCompleteStruct struct = (TransferCompleteStruct) event.getProperty("TransferComplete");
        logger.info("Receive [TransferComplete] event :" + struct);
        String deviceId = (String) event.getProperty("DeviceId");
        // Nothing here catches exceptions, so an event without a TransferComplete property fails
        // with NullPointerException at this call.
        String commandKey = struct.getCommandKey();
        logger.debug("Device ID:"+deviceId+";CommandKey:"+commandKey);

        TransferCompleteHandler handler = transferHandlerRegistry.get(commandKey);
        // A key with no handler is ignored quietly, apart from the debug line above.
        if(handler != null) {
            handler.onTransferComplete(deviceId,struct);
        }
    }
}
