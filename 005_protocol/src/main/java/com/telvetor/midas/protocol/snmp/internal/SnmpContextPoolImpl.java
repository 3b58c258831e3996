package com.telvetor.midas.protocol.snmp.internal;

import com.telvetor.midas.protocol.snmp.ISnmpContextPool;
import com.telvetor.midas.protocol.snmp.SnmpContext;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reference-counted pool of SnmpContext objects keyed by host, port and bind address. The map is
 * static, so all instances of this class share the same contexts.
 */
public class SnmpContextPoolImpl implements ISnmpContextPool {

	private static final Logger logger = LoggerFactory
			.getLogger(SnmpContextPoolImpl.class);

	/**
	 * Keys look like "host_port_bindAddress". A null bind address is appended as the text "null",
	 * so host "router", port 161 and no bind address give "router_161_null".
	 */
	private static Hashtable<String, SnmpContext> pool = new Hashtable<String, SnmpContext>();

	private static String HASH_KEY_SPLIT = "_";

	/**
	 * close all pool items.
	 */
	public void destroy() {
		Hashtable<String, SnmpContext> copyOfPool = null;
		// The map is copied and cleared while holding the lock. The contexts are destroyed only
		// after the lock is released, so a slow destroy does not block getContext or
		// removeContext.
		synchronized (pool) {
			synchronized (pool) {
				copyOfPool = (Hashtable<String, SnmpContext>) pool.clone();
			}
			pool.clear();
		}
		for (SnmpContext lsn : copyOfPool.values()) {
			lsn.destroy();
		}
		copyOfPool.clear();
	}

	/**
	 * create new SnmpContext(or get from pool) by host address
	 * 
	 * @param host
	 *            host address.
	 * @return SnmpContext
	 */
	public SnmpContext getContext(String host) {
		// 161 is the standard SNMP agent port.
		return getContext(host, 161);
	}

	/**
	 * create new SnmpContext(or get from pool) by host address and port.
	 * 
	 * @param host
	 *            host address
	 * @param port
	 *            host port
	 * @return SnmpContext
	 */
	public SnmpContext getContext(String host, int port) {
		return getContext(host, port, null);
	}

	/**
	 * create new SnmpContext(or get from pool) by host address , host port and
	 * bind address
	 * 
	 * @param host
	 *            host address
	 * @param port
	 *            host port
	 * @param bindAddress
	 *            bind address
	 * @return SnmpContext
	 */
	public SnmpContext getContext(String host, int port, String bindAddress) {
		// Every call adds one reference. It must be paired with a removeContext call using the
		// same host, port and bindAddress, or the context is never closed.
		String key = new StringBuilder(host).append(HASH_KEY_SPLIT)
				.append(port).append(HASH_KEY_SPLIT).append(bindAddress)
				.toString();
		SnmpContext context = null;
		synchronized (pool) {
			int count = 0;
			if (pool.containsKey(key)) {
				context = pool.get(key);
				count = context.getReferance();
			} else {
				// If construction throws, the error is only logged, nothing is pooled and null is
				// returned.
				try {
					context = new SnmpContext(host, port, bindAddress);
					pool.put(key, context);
				} catch (Exception e) {
					logger.warn(e.getMessage(), e);
				}
			}
			count++;
			if (context != null) {
				context.setReferance(count);
			}
		}
		return context;
	}

	/**
	 * put a SnmpContext back to pool.
	 * 
	 * @param host
	 *            host address
	 * @return SnmpContext
	 */
	public SnmpContext removeContext(String host) {
		return removeContext(host, 161);
	}

	/**
	 * put a SnmpContext back to pool.
	 * 
	 * @param host
	 *            host address
	 * @param port
	 *            host port
	 * @return SnmpContext
	 */
	public SnmpContext removeContext(String host, int port) {
		return removeContext(host, port, null);
	}

	/**
	 * put a SnmpContext back to pool, if SnmpContext reference count drops to
	 * zero, it will be closed.
	 * 
	 * @param host
	 *            host address
	 * @param port
	 *            host port
	 * @param bindAddress
	 *            bind address
	 * @return SnmpContext
	 */
	public SnmpContext removeContext(String host, int port, String bindAddress) {
		// Built the same way as in getContext; a different key misses the entry and releases
		// nothing.
		String key = new StringBuilder(host).append(HASH_KEY_SPLIT)
				.append(port).append(HASH_KEY_SPLIT).append(bindAddress)
				.toString();
		SnmpContext item;
		synchronized (pool) {
			int count = 0;
			item = pool.get(key);
			if (item != null) {
				count = item.getReferance();
				// The last release removes and destroys the context. The destroyed item is still
				// returned, so callers must not reuse it.
				if (--count <= 0) {
					pool.remove(key);
					item.destroy();
				} else {
					item.setReferance(count);
				}
			}
		}
		// Null when no pooled context matches the key.
		return item;
	}

	/**
	 * the number of pool items.
	 */
	public int size() {
		return pool.size();
	}
}
