/*
 * Keeps one SnmpContextv3 per host, port and bind address in a static Hashtable shared by all
 * instances, with a reference count on each context. getContext creates or reuses a context and
 * raises its count. removeContext lowers the count and destroys the context once no references
 * remain. destroy empties the pool and destroys everything it held. Every access to the pool
 * synchronizes on the table.
 */
package com.telvetor.midas.protocol.snmp.internal;

import com.telvetor.midas.protocol.snmp.ISnmpContextPoolv3;
import com.telvetor.midas.protocol.snmp.SnmpContextv3;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * pool interface for SnmpContextv3, supported SNMP version is v3.
 *
 */
public class SnmpContextPoolv3Impl implements ISnmpContextPoolv3 {

	private static final Logger logger = LoggerFactory
			.getLogger(SnmpContextPoolv3Impl.class);

	private static Hashtable<String, SnmpContextv3> pool = new Hashtable<String, SnmpContextv3>();

	private static String HASH_KEY_SPLIT = "_";

	/**
	 * close all pool items.
	 */
	public void destroy() {
		Hashtable<String, SnmpContextv3> copyOfPool = null;
		// Clone and clear run under the lock, and each context's destroy runs afterwards from the
		// copy, outside it.
		synchronized (pool) {
			synchronized (pool) {
				copyOfPool = (Hashtable<String, SnmpContextv3>) pool.clone();
			}
			pool.clear();
		}
		for (SnmpContextv3 lsn : copyOfPool.values()) {
			lsn.destroy();
		}
		copyOfPool.clear();
	}

	/**
	 * @see ISnmpContextPoolv3#getContext(String)
	 */
	public SnmpContextv3 getContext(String host) {
		return getContext(host, 161);
	}

	/**
	 * @see ISnmpContextPoolv3#getContext(String, int)
	 */
	public SnmpContextv3 getContext(String host, int port) {
		return getContext(host, port, null);
	}

	/**
	 * @see ISnmpContextPoolv3#getContext(String, int,
	 *      String)
	 */
	public SnmpContextv3 getContext(String host, int port, String bindAddress) {
		// The key has the form host_port_bindAddress, with a null bind address written as "null".
		// A context is only released by removeContext with the same three values that obtained it.
		String key = new StringBuilder(host).append(HASH_KEY_SPLIT)
				.append(port).append(HASH_KEY_SPLIT).append(bindAddress)
				.toString();
		SnmpContextv3 context = null;
		synchronized (pool) {
			int count = 0;
			if (pool.containsKey(key)) {
				context = pool.get(key);
				count = context.getReferance();
			} else {
				try {
					context = new SnmpContextv3(host, port, bindAddress);
					pool.put(key, context);
				} catch (Exception e) {
					logger.warn(e.getMessage(), e);
				}
			}
			// A new context goes from count 0 to 1, and an existing one goes from its stored count
			// n to n+1. If the constructor threw, context stays null, the failure is only logged
			// and null is returned.
			count++;
			if (context != null) {
				context.setReferance(count);
			}
		}
		return context;
	}

	/**
	 * @see ISnmpContextPoolv3#removeContext(String)
	 */
	public SnmpContextv3 removeContext(String host) {
		return removeContext(host, 161);
	}

	/**
	 * @see ISnmpContextPoolv3#removeContext(String, int)
	 */
	public SnmpContextv3 removeContext(String host, int port) {
		return removeContext(host, port, null);
	}

	/**
	 * @see ISnmpContextPoolv3#removeContext(String, int, String)
	 */
	public SnmpContextv3 removeContext(String host, int port, String bindAddress) {
		String key = new StringBuilder(host).append(HASH_KEY_SPLIT)
				.append(port).append(HASH_KEY_SPLIT).append(bindAddress)
				.toString();
		SnmpContextv3 item;
		synchronized (pool) {
			int count = 0;
			item = pool.get(key);
			if (item != null) {
				count = item.getReferance();
				// A count that drops to 0 or below removes the entry and destroys the context. Any
				// other count is written back and the context stays pooled.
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
	 * the number of pool items.
	 */
	public int size() {
		return pool.size();
	}
}
