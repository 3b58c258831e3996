package com.telvetor.midas.protocol.icmp;

import com.telvetor.midas.protocol.util.MidasTimer;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is IcmpContext class.
 * 
 */

public class IcmpContext {

    private static final Logger logger = LoggerFactory
            .getLogger(IcmpContext.class);
    /**
     * Create IcmpContext thread.
     */
    private static Thread threadListening = null;

    /**
     * Icmp Timer which deal with the retry and timeout mechanism.
     */
    private static MidasTimer timer = new MidasTimer();

    /**
     * Save the IcmpPdu objects.
     */
    private static ConcurrentHashMap<String, IcmpPdu> pdus = new ConcurrentHashMap<String, IcmpPdu>(
            50, 10);

    /**
     * Read/Write lock.
     */
    private final static Object READ_LOCK = new Object();

    /**
     * dash symbol constant.
     */
    private static final String STR_DASH = "-";

    static {
        // The native library must be loaded before subscribe, because the listening thread calls
        // the native startListening. The timer then drives retries and timeouts for every sent
        // PDU.
        System.loadLibrary("zyping");
        subscribe();
        timer.start("ICMP");
    }

    /**
     * Start Listening services.
     */
    private static native void startListening();

    /**
     * Start destroying.
     */
    private static native void destroy();

    /**
     * For IcmpContext to send ICMP request to an ICMP node to check alive.
     * 
     * @param host IP address of node.
     * @param id Request ID
     * 
     * @return native call send request result.
     */
    private static native int sendRequest(String host, int id);

    /**
     * Listening the ICMP socket.
     */
    public static void subscribe() {
        synchronized (READ_LOCK) {
            // A listener starts only when none exists or the earlier one has ended. Since this
            // runs under READ_LOCK, two listening threads never run at once.
            if ((threadListening == null) || !threadListening.isAlive()) {
                logger.debug("begin to listening the ICMP socket");
                threadListening = new Thread() {
                    public void run() {
                        startListening();
                    }
                };
                threadListening.setPriority(Thread.MAX_PRIORITY);
                threadListening.start();
            } else {
                logger.debug("listening thread is still alive");
            }
        }
    }

    /**
     * UnSubscribe the listening thread, destroy the context.
     */
    public static void unsubscribe() {
        synchronized (READ_LOCK) {
            destroy();
        }
    }

    /**
     * Add the IcmpPdu object into IcmpContext.
     * 
     * @param pdu IcmpPdu object to be added.
     */
    static void addPdu(final IcmpPdu pdu) {
        // The key has the form host-dash-id, which generateKey also builds for replies. A PDU with
        // an equal key replaces the earlier entry.
        pdus.put(pdu.getPrimateKey(), pdu);
    }

    /**
     * Remove the IcmpPdu object from IcmpContext.
     * 
     * @param rid IcmpPdu object ID.
     * 
     * @return boolean remove success or not
     */
    static boolean removePdu(final String rid) {
        // A successful remove acts as a claim. Only the caller that actually removes the entry,
        // the reply or the timeout, goes on to notify observers.
        IcmpPdu p = pdus.remove(rid);
        if (p != null) {
            return true;
        }
        return false;
    }

    /**
     * Get the IcmpPdu object from pdus.
     * 
     * @param rid IcmpPdu object ID
     * 
     * @return IcmpPdu object.
     */
    static IcmpPdu getPdu(final String rid) {
        return pdus.get(rid);
    }

    /**
     * IcmpPdu object send method.
     * 
     * @param pdu IcmpPdu object
     * 
     * @return boolean send result.
     */
    static boolean send(final IcmpPdu pdu) {
        // A negative native result counts as a failed send. The timer is armed only after a
        // successful send.
        int result = sendRequest(pdu.getHost(), pdu.getId());
        if (result < 0) {
            logger.debug("send request fail: " + pdu.getHost());
            return false;
        }
        timer.add(pdu);
        return true;
    }

    /**
     * Call back when socket receives a packet.
     * 
     * @param host IP address of an ICMP node which sends a ICMP reply
     * @param id the request ID of the ICMP PDU
     * @param ttl the time-to-live of the ICMP packet
     * @param time the response time
     * 
     */
    public static void cb_update(final String host, final int id, final int ttl,
            final int time) {
        // Get the corresponding PDU from the storage
        String key = generateKey(host, id);
        // Called by the native listener. The key built from the reply's host and id must equal the
        // one set in IcmpPdu's constructor.
        IcmpPdu pdu = getPdu(key);
        if (pdu != null) {
            // Found the PDU for whom listening has this request
            logger.debug("Receive ICMP response from " + host);
            // Remove it from the storage
            if (IcmpContext.removePdu(key)) {
                pdu.fillin(ttl, time);
            }
        } else {
            // A reply whose PDU was already removed, for example by a timeout, is only logged.
            logger.debug("No PDU is found for host=" + host + " rid=" + id);
        }
    }

    /**
     * Generate the key for storage the ICMP PDU.
     * 
     * @param hostAddr IP address of an ICMP node
     * @param id the Request ID of the ICMP PDU
     * 
     * @return the key
     */
    private static String generateKey(final String hostAddr, final int id) {
        return hostAddr + STR_DASH + id;
    }

}
