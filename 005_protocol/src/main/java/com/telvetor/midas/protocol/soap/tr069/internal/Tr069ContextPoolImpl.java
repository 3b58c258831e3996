/*
 * Keeps one Tr069Context per device id in a map that every pool instance shares, creating contexts
 * on demand and letting callers remove, count or clear them.
 */
package com.telvetor.midas.protocol.soap.tr069.internal;

import com.telvetor.midas.protocol.soap.tr069.ITr069ContextPool;
import com.telvetor.midas.protocol.soap.tr069.Tr069Context;

import java.util.Hashtable;

public class Tr069ContextPoolImpl implements ITr069ContextPool {

    /**
     * 保存所有的device信息的map
     */
    private static Hashtable<String, Tr069Context>
            pool = new Hashtable<String, Tr069Context>(5);

    @Override
    public void destroy() {
        pool.clear();
    }

    @Override
    public Tr069Context getContext(String deviceId) {
        return getContext(deviceId, true);
    }

    @Override
    public Tr069Context getContext(String deviceId, boolean append) {
        // Locking the map makes the lookup and the put one step, so two threads asking for the
        // same new device get the same context; a null deviceId makes Hashtable throw
        // NullPointerException.
        synchronized (pool) {
            Tr069Context ctx = pool.get(deviceId);
            if (ctx == null && append) {
                ctx = new Tr069Context(deviceId);
                pool.put(deviceId, ctx);
            }

            return ctx;
        }
    }

    @Override
    public Tr069Context removeContext(String key) {
        return pool.remove(key);
    }

    @Override
    public int size() {
        return pool.size();
    }

}
