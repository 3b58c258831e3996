/*
 * Keeps transfer-complete callbacks in a HashMap keyed by command key. Every put, get and remove
 * holds the map's own lock, so calls from different threads do not interleave.
 */
package com.telvetor.midas.core.event;

import java.util.HashMap;
import java.util.Map;

public class TransferHandlerRegistryImpl implements TransferHandlerRegistry {
    private Map<String,TransferCompleteHandler> handlers;
    public TransferHandlerRegistryImpl() {
        handlers = new HashMap<String,TransferCompleteHandler>();
    }

    @Override
    public void register(String commandKey,TransferCompleteHandler handler) {
        synchronized (handlers) {
            handlers.put(commandKey,handler);
        }
    }

    @Override
    public TransferCompleteHandler get(String commandKey) {
        synchronized (handlers) {
            return handlers.get(commandKey);
        }
    }

    @Override
    public void remove(String commandKey) {
        synchronized (handlers) {
            handlers.remove(commandKey);
        }
    }
}
