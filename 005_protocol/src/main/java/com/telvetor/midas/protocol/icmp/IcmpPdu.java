package com.telvetor.midas.protocol.icmp;

import com.telvetor.midas.protocol.util.Waiter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the IcmpPdu class, extends from the Waiter.
 * 
 */
public class IcmpPdu extends Waiter {

    private static final Logger logger = LoggerFactory
            .getLogger(IcmpPdu.class);

    /**
     * IP address of to check.
     */
    private String host;

    /**
     * No of bytes to be used with ICMP packet.
     */
    private static int bytes = 32;

    /**
     * Time it took to receive this ICMP packet.
     */
    private long time;

    /**
     * TTL of this ICMP packet.
     */
    private int ttl;

    /**
     * ICMP packet ID.
     */
    private int id;

    /**
     * ICMP packet unique for every host.
     */
    private String primateKey;

    /**
     * ICMP packet check interval.
     */
    private int retryInterval = 3;

    /**
     * Max times of check.
     */
    private int retry_num = 2;

    /**
     * Is the request time out.
     */
    private boolean isTimeout;

    /**
     * Is the request replied.
     */
    private boolean isAnswered;

    /**
     * Constants for the counter of next Pdu ID.
     */
    private static final Object NEXT_ID_LOCK = new Object();

    /**
     * Next Pdu ID.
     */
    private static int next_id = 1;

    /**
     * Constants for dash symbol.
     */
    private static final String STR_DASH = "-";

    /**
     * Constructor of ICMP PDU.
     * 
     * @param host IP address of a host
     */
    public IcmpPdu(final String host) {
        this.host = host;
        this.isAnswered = false;
        // The first timer interval is retryInterval (default 3). timeout sets it again before
        // every resend.
        this.setTimesecond(this.retryInterval);
        // Ids are shared by all hosts and wrap back to 1 after 65535. Issued ids therefore stay in
        // 1..65535 and never 0.
        synchronized (NEXT_ID_LOCK) {
            id = next_id++;
            if (next_id > 65535) {
                next_id = 1;
            }
        }
        // Must match IcmpContext.generateKey, since replies are matched to this PDU only through
        // this key.
        this.primateKey = host + STR_DASH + this.id;
    }

    /**
     * @return ICMP PDU key
     */
    public String getPrimateKey() {
        // send stores the PDU under this key before the request goes out, so a reply that arrives
        // quickly can still be matched.
        return primateKey;
    }

    /**
     * Only two steps for a caller.
     */
    public void send() {
        // 1. Store this PDU
        IcmpContext.addPdu(this);
        // 2. Real send; a failed send arms no timer, so it ends as a timeout now
        if (!IcmpContext.send(this)) {
            handleNoAnswer();
        }
    }

    /**
     * Callback function.
     * 
     * @param ttl time to live in this call
     * @param time time to send and receive this ICMP PDU
     */
    void fillin(final int ttl, final int time) {
        // Runs only after IcmpContext removed this PDU. The flags are set before observers are
        // notified, so they read the final state.
        this.isAnswered = true;
        this.isTimeout = false;
        this.ttl = ttl;
        this.time = time;

        setChanged();
        notifyObservers();
        clearChanged();
    }

    /**
     * Handle timeout callback.
     */
    void handleNoAnswer() {
        logger.debug("handle timeout:" + host + " rid=" + id);
        // If a reply already removed the entry, this remove fails and the timeout is ignored, so
        // observers hear only one outcome.
        if (IcmpContext.removePdu(this.primateKey)) {
            this.isAnswered = true;
            this.isTimeout = true;

            setChanged();
            notifyObservers();
            clearChanged();
        }
    }

    /**
     * @return the host IP address
     */
    public String getHost() {
        return host;
    }

    /**
     * @param host the IP address to set
     */
    public void setHost(final String host) {
        this.host = host;
    }

    /**
     * @return the bytes
     */
    public static int getBytes() {
        return bytes;
    }

    /**
     * @return time to send and receive this ICMP PDU
     */
    public long getTime() {
        return time;
    }

    /**
     * @return time to live in this call
     */
    public int getTtl() {
        return ttl;
    }

    /**
     * @return ICMP PDU ID
     */
    public int getId() {
        return id;
    }

    /**
     * @return the true if time out
     */
    public boolean isTimeout() {
        return isTimeout;
    }

    /**
     * @return the true if reply
     */
    public boolean isAnswered() {
        return isAnswered;
    }

    /**
     * @param second the ICMP PDU retry interval to set
     */
    public void setRetry_interval(final int second) {
        // Also changes the interval used by the timer right now, not only for later retries.
        this.retryInterval = second;
        setTimesecond(second);
    }

    /**
     * @param retryNum the ICMP PDU retry number to set
     */
    public void setRetry_num(final int retryNum) {
        this.retry_num = retryNum;
    }

    /**
     * Transform this object to string.
     * 
     * @return string info of this object
     */
    public String toString() {
        // Three states: not yet answered, timed out (answered and isTimeout both true), or replied
        // with its sequence, size, time and TTL.
        StringBuilder sb = new StringBuilder().append(host);
        if (isAnswered) {
            if (isTimeout) {
                sb.append(" is timeout");
            } else {
                sb.append(" is replied:").append(" sequence=").append(id)
                        .append(" bytes=").append(bytes).append(" time=")
                        .append(time).append("ms").append(" TTL=").append(ttl);
            }
        } else {
            sb.append(" hasn't responsed yet");
        }
        return sb.toString();
    }

    /**
     * call back method when ICMP PDU is time out.
     */
    @Override
    public void timeout() {
        // Once answered, a late timer tick does nothing.
        if (!isAnswered) {
            // Counts down in place. The default of 2 gives two resends, three sends in all, before
            // handleNoAnswer.
            if (retry_num-- > 0) {
                // The interval is set again before resending, and IcmpContext.send adds this PDU
                // back to the timer.
                setTimesecond(this.retryInterval);
                // Send again
                if (!IcmpContext.send(this)) {
                    handleNoAnswer();
                }
            } else {
                handleNoAnswer();
            }
        }
    }

}
