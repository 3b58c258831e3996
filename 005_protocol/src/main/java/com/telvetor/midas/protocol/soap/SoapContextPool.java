package com.telvetor.midas.protocol.soap;

import com.telvetor.midas.protocol.soap.tr069.Tr069Context;

import java.util.Hashtable;

/**
 * Cache pool for SOAP context
 */
public class SoapContextPool {
    /**
     * Hashtable rejects a null key, so getContext(null) throws NullPointerException.
     */
    private static Hashtable<String, AbstractSoapContext> pool = new Hashtable<String, AbstractSoapContext>(5);

    /**
     * Get the SOAP context related to the device id
     * @param id value specifyng which device related SOAP context
     */
    public static synchronized ISoapContext getContext(String id) {
        // The first lookup of an ID creates and caches a Tr069Context, so this never returns null.
        // Entries are never removed here.
        AbstractSoapContext ctx = pool.get(id);
        if (ctx == null) {
            ctx = new Tr069Context(id);
            pool.put(id, ctx);
        }
        return ctx;
    }
}
