package com.telvetor.midas.protocol;

import com.telvetor.midas.protocol.snmp.IEvent;

import java.util.EventListener;

/**
 * Receives the messages of a listening context.
 */
public interface Listener extends EventListener {

	void received(IEvent evt);
}
