/*
 * Shares SnmpListeningContext objects among callers that listen on the same local port and bind
 * address, with a reference count on each. The Hashtable is static, so all instances see the same
 * contexts. The factory belongs to each instance and is handed to a context only when that
 * instance creates it. getContext and removeContext must be called in matching pairs with the same
 * arguments, and destroy clears the pool and destroys every context.
 */
package com.telvetor.midas.protocol.snmp.internal;

import com.telvetor.midas.protocol.snmp.ISnmpContextv3ExtFactory;
import com.telvetor.midas.protocol.snmp.ISnmpListeningPool;
import com.telvetor.midas.protocol.snmp.SnmpListeningContext;

import java.util.Hashtable;

/**
 * pool interface for SnmpListeningContext, supported SNMP version is v3Ext.
 *
 */
public class SnmpListeningPoolImpl implements ISnmpListeningPool {

	private static Hashtable<String, SnmpListeningContext> pool = new Hashtable<String, SnmpListeningContext>(
			1);

	private static String HASH_KEY_SPLIT = "_";

	/**
	 * A context that is already pooled keeps the factory it received at creation, and setting a
	 * new factory later does not reach it.
	 */
	private ISnmpContextv3ExtFactory factory;

	/**
	 * @return the factory for construct SnmpContextv3Ext instance.
	 * @see ISnmpContextv3ExtFactory
	 */
	public ISnmpContextv3ExtFactory getFactory() {
		return factory;
	}

	/**
	 * to set a factory instance for construct SnmpContextv3Ext.
	 * 
	 * @param factory
	 *            a factory instance.
	 * @see ISnmpContextv3ExtFactory
	 */
	public void setFactory(ISnmpContextv3ExtFactory factory) {
		this.factory = factory;
	}

	/**
	 * @see ISnmpListeningPool#getContext(int)
	 */
	public SnmpListeningContext getContext(int port) {
		return getContext(port, null);
	}

	/**
	 * @see ISnmpListeningPool#getContext(int, String)
	 */
	public SnmpListeningContext getContext(int port, String bindAddress) {
		// For port 162 and no bind address the key is "162_null".
		String key = String.valueOf(port) + HASH_KEY_SPLIT + bindAddress;
		SnmpListeningContext newListener = null;
		synchronized (pool) {
			int count = 0;
			if (pool.containsKey(key)) {
				newListener = pool.get(key);
				count = newListener.getReferance();
			} else {
				// Exceptions from this constructor are not caught here. They reach the caller
				// before anything is put in the pool.
				newListener = new SnmpListeningContext(port, bindAddress);
				newListener.setFactory(factory);
				pool.put(key, newListener);
			}
			count++;
			newListener.setReferance(count);
		}
		return newListener;
	}

	/**
	 * @see ISnmpListeningPool#removeContext(int)
	 */
	public SnmpListeningContext removeContext(int port) {
		return removeContext(port, null);
	}

	/**
	 * @see ISnmpListeningPool#removeContext(int, String)
	 */
	public SnmpListeningContext removeContext(int port, String bindAddress) {
		String key = String.valueOf(port) + HASH_KEY_SPLIT + bindAddress;
		SnmpListeningContext item;
		synchronized (pool) {
			int count = 0;
			item = pool.get(key);
			if (item != null) {
				count = item.getReferance();
				// At zero the listener is removed and destroyed, and the destroyed object is still
				// returned.
				if (--count <= 0) {
					pool.remove(key);
					item.destroy();
				} else {
					item.setReferance(count);
				}
			}
		}
		return item;
	}

	/**
	 * the number of items in pool.
	 */
	public int size() {
		return pool.size();
	}

	/**
	 * close all pool items.
	 */
	public void destroy() {
		Hashtable<String, SnmpListeningContext> copyOfPool = null;
		synchronized (pool) {
			synchronized (pool) {
				copyOfPool = (Hashtable<String, SnmpListeningContext>) pool.clone();
			}
			pool.clear();
		}
		for (SnmpListeningContext lsn : copyOfPool.values()) {
			lsn.destroy();
		}
		copyOfPool.clear();
	}

}
