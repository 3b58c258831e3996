/*
 * Pools SnmpContextv2c objects so that callers asking for the same host, port and local bind
 * address share one context. The Hashtable is static, so every instance of this class sees the
 * same contexts, and all access synchronizes on that table. getContext adds a reference and
 * removeContext drops one, destroying the context when none remain, so each getContext should be
 * matched by one removeContext with the same arguments; destroy tears down every pooled context at
 * once.
 */
package com.telvetor.midas.protocol.snmp.internal;

import com.telvetor.midas.protocol.snmp.ISnmpContextPoolv2c;
import com.telvetor.midas.protocol.snmp.SnmpContextv2c;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * pool interface for SnmpContextv2c, supported SNMP version is v2c.
 *
 */
public class SnmpContextPoolv2cImpl implements ISnmpContextPoolv2c {

	private static final Logger logger = LoggerFactory
			.getLogger(SnmpContextPoolv2cImpl.class);

	private static Hashtable<String, SnmpContextv2c> pool = new Hashtable<String, SnmpContextv2c>();

	private static String HASH_KEY_SPLIT = "_";

	/**
	 * close all pool items.
	 */
	public void destroy() {
		Hashtable<String, SnmpContextv2c> copyOfPool = null;
		// The pool is cloned and emptied under its lock, and the contexts are then destroyed from
		// the copy outside the lock.
		synchronized (pool) {
			synchronized (pool) {
				copyOfPool = (Hashtable<String, SnmpContextv2c>) pool.clone();
			}
			pool.clear();
		}
		for (SnmpContextv2c lsn : copyOfPool.values()) {
			lsn.destroy();
		}
		copyOfPool.clear();
	}

	/**
	 * @see ISnmpContextPoolv2c#getContext(String)
	 */
	public SnmpContextv2c getContext(String host) {
		return getContext(host, 161);
	}

	/**
	 * @see ISnmpContextPoolv2c#getContext(String, int)
	 */
	public SnmpContextv2c getContext(String host, int port) {
		return getContext(host, port, null);
	}

	/**
	 * @see ISnmpContextPoolv2c#getContext(String, int,
	 *      String)
	 */
	public SnmpContextv2c getContext(String host, int port, String bindAddress) {
		String key = new StringBuilder(host).append(HASH_KEY_SPLIT)
				.append(port).append(HASH_KEY_SPLIT).append(bindAddress)
				.toString();
		SnmpContextv2c context = null;
		synchronized (pool) {
			int count = 0;
			if (pool.containsKey(key)) {
				context = pool.get(key);
				count = context.getReferance();
			} else {
				try {
					context = new SnmpContextv2c(host, port, bindAddress);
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
	 * @see ISnmpContextPoolv2c#removeContext(String)
	 */
	public SnmpContextv2c removeContext(String host) {
		return removeContext(host, 161);
	}

	/**
	 * @see ISnmpContextPoolv2c#removeContext(String, int)
	 */
	public SnmpContextv2c removeContext(String host, int port) {
		return removeContext(host, port, null);
	}

	/**
	 * @see ISnmpContextPoolv2c#removeContext(String, int, String)
	 */
	public SnmpContextv2c removeContext(String host, int port, String bindAddress) {
		String key = new StringBuilder(host).append(HASH_KEY_SPLIT)
				.append(port).append(HASH_KEY_SPLIT).append(bindAddress)
				.toString();
		SnmpContextv2c item;
		synchronized (pool) {
			int count = 0;
			item = pool.get(key);
			if (item != null) {
				count = item.getReferance();
				// Example: two getContext calls leave the count at 2. The first removeContext
				// lowers it to 1 and keeps the context; the second reaches 0, removes it and
				// destroys it. The destroyed item is still returned, and null comes back only when
				// the key is not pooled.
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
