package com.telvetor.midas.protocol.icmp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is IcmpBlockPdu class, the implementation of waiting ICMP response
 * function, used to block the host thread.
 * 
 */

public class IcmpBlockPdu {

    private static final Logger logger = LoggerFactory
            .getLogger(IcmpBlockPdu.class);
    /**
     * The icmp PDU.
     */
    private IcmpPdu pdu;

    /**
     * The procedure loop interval.
     */
    private static final long CHECK_INTERVAL = 50L;

    /**
     * Construction of IcmpBlockPdu.
     * 
     * @param host IP address of the specified node.
     */
    public IcmpBlockPdu(final String host) {
        // Building the PDU only gives it the next sequence id. Nothing is stored in IcmpContext or
        // sent until IcmpPdu.send runs.
        pdu = new IcmpPdu(host);
    }

    /**
     * Wait for the response from the specified ICMP node.
     */
    private synchronized void waitForSelf() {

    }

    public String toString() {
        return pdu.toString();
    }

}
