/*
 * Maps command keys to transfer-complete callbacks so they can be registered, looked up and
 * removed.
 */
package com.telvetor.midas.core.event;

public interface TransferHandlerRegistry {
    void register(String commandKey, TransferCompleteHandler handler);
    TransferCompleteHandler get(String commandKey);
    void remove(String commandKey);
}
