package com.telvetor.midas.protocol;

import com.telvetor.midas.protocol.snmp.IEvent;

import java.util.Vector;

/**
 * The listeners of a listening context; each received message goes to all of them.
 */
public class ListenerSupport {

	private Vector<Listener> listeners = new Vector<Listener>();

	/**
	 * @param source the context whose listeners these are
	 */
	public ListenerSupport(ListeningContext source) {
	}

	public void addListener(Listener l) {
		listeners.add(l);
	}

	public void removeListener(Listener l) {
		listeners.remove(l);
	}

	public int getListenerCount() {
		return listeners.size();
	}

	public void empty() {
		listeners.clear();
	}

	public void fireReceived(IEvent evt) {
		for (Listener l : listeners.toArray(new Listener[0])) {
			l.received(evt);
		}
	}
}
