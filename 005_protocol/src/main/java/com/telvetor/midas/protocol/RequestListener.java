package com.telvetor.midas.protocol;

import com.telvetor.midas.protocol.snmp.RequestPduEvent;

import java.util.EventListener;

/**
 * Receives the requests of an agent listening context.
 */
public interface RequestListener extends EventListener {

	void requestPduReceived(RequestPduEvent evt);
}
