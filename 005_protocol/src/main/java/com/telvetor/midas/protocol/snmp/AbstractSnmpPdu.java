package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.exception.DecodingException;
import com.telvetor.midas.protocol.exception.EncodingException;
import com.telvetor.midas.protocol.exception.PduException;
import com.telvetor.midas.protocol.util.MidasTimer;
import com.telvetor.midas.protocol.util.Waiter;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The AbstractSnmpPdu class, extend from the Waiter.
 * 
 */
public abstract class AbstractSnmpPdu extends Waiter implements ISnmpPdu {

    /**
     * Logger for the AbstractSnmpPdu.
     */
    private static final Logger logger = LoggerFactory
            .getLogger(AbstractSnmpPdu.class);

    /**
     * Snmp timer on second delay.
     */
    private static final MidasTimer timer = new MidasTimer();

    /**
     * Lock for the AbstractSnmpPdu.
     */
    private static final ReentrantLock lock = new ReentrantLock();

    /**
     * Protocol mask.
     */
    private static final int PROTOCOL_MASK = 0xff;

    /**
     * Vector of request VariableBindings.
     */
    protected Vector<varbind> reqVarbinds = null;

    /**
     * Vector of response VariableBindings.
     */
    protected Vector<varbind> respVarbinds = null;

    /**
     * Error object.
     */
    protected SnmpPduError error = null;

    /**
     * The context for the pdu.
     */
    protected ISnmpContext context = null;

    /**
     * Type to use with next transmit()/send().
     */
    protected int pduType;

    /**
     * SNMP request ID.
     */
    protected int req_id;

    /**
     * Retry interval, in milliseconds.
     */
    protected int retry_interval = 3 * 1000;

    /**
     * A number of retries (after the first shot).
     */
    protected int retry_num = 2;

    /**
     * Retry cycle, add/remove delay count.
     */
    private int retry = retry_num;

    /**
     * Flag to indicate whether the pdu has been added to context.
     */
    protected boolean added = false;

    /**
     * Flag to indicate wherether the pdu has been answered.
     */
    protected boolean answered = false;

    /**
     * Flag to indicate whether pdu is timeout.
     */
    protected boolean isTimedOut = false;

    /**
     * Flag to indicate whether pdu is waiting for response.
     */
    protected boolean waitingforResponse = true;

    /**
     * PDU exception.
     */
    protected PduException respException = null;

    /**
     * SnmpProcessor message ID.
     */
    protected Integer snmpv3MsgId = null;

    /**
     * Request packet as a byte array.
     */
    protected byte[] encodedPacket = null;

    /**
     * Request identifier.
     */
    private static int next_id = 1;

    static {
        // A single timer serves every SNMP PDU. It starts once, when the class loads.
        timer.start("SNMP");
    }

    /**
     * Class constructor. Context is a mandatory parameter and cannot be null.
     * 
     * @param ctx ISnmpContext - The context associated with this PDU
     */
    public AbstractSnmpPdu(final ISnmpContext ctx) {
        context = ctx;
        // Get unique ID for the PDU
        lock.lock();
        // The lock makes ids unique across threads. The counter never wraps, so after
        // Integer.MAX_VALUE the next id is negative.
        req_id = next_id++;
        lock.unlock();
        // Generate resulting error object. By default any error code set
        // to zero - no error.
        error = new SnmpPduError(0, 0);

        // Generate initial variable binding list
        reqVarbinds = new Vector<varbind>(1, 1); // Init empty for subsequent
        // add/remove operation
        // Type of the very first request = 0xA0 -- GET
        pduType = 416;
        // initially not timed out
        isTimedOut = false;
        // initially not answered
        answered = false;

    }

    /**
     * Add a varbind built from the given OID and value to the PDU request's
     * Vector.
     *
     * @param oid the OID of the varbind
     * @param val the value of the varbind
     */
    public void addOid(final AsnObjectId oid, final AsnObject val) {
        varbind vb = new varbind(oid, val);
        addOid(vb);
    }

    /**
     * Add a varbind built from the given OID to the PDU request's Vector.
     *
     * @param oid the OID of the varbind
     */
    public void addOid(final AsnObjectId oid) {
        varbind vb = new varbind(oid);
        addOid(vb);
    }

    /**
     * Add a varbind built from the given OID and value to the PDU request's
     * Vector.
     *
     * @param oid the OID of the varbind in String format
     * @param val the value of the varbind
     */
    public void addOid(final String oid, final AsnObject val) {
        varbind vb = new varbind(oid, val);
        addOid(vb);
    }

    /**
     * Add a varbind built from the given OID to the PDU request's Vector.
     *
     * @param oidStr the OID of the varbind in String format
     */
    public void addOid(final String oidStr) {
        varbind vb = new varbind(oidStr);
        addOid(vb);
    }

    /**
     * Add the varbind to the PDU request's Vector.
     *
     * @param var the varbind to add
     */
    public void addOid(final varbind var) {
        reqVarbinds.addElement(var);
    }

    /**
     * Gives the context for this pdu.
     * 
     * @return ISnmpContext
     */
    public ISnmpContext getContext() {
        return context;
    }

    /**
     * This method returns a SnmpPduError class contaning error code and index
     * of the variable that caused error.
     * 
     * @return SnmpPduError
     */
    public SnmpPduError getError() {
        return error;
    }

    /**
     * Return the message type of the PDU. This method is used by encoder during
     * the packet encoding.
     * 
     * @return byte
     */
    byte getMessageType() {
        // Only the low 8 bits are encoded. For example, 416 & 0xff = 160 (0xA0), 424 & 0xff = 168,
        // and -94 & 0xff = 162.
        return (byte) (pduType & PROTOCOL_MASK);
    }

    /**
     * Gives the request id for this pdu.
     * 
     * @return String
     */
    public String getReqId() {
        // This string is the key the context uses to add and remove the PDU.
        return String.valueOf(req_id);
    }

    /**
     * Return content of the Request PDU Variable Bindings list as a Vector.
     * 
     * @return Vector
     */
    public Vector<varbind> getReqVarbinds() {
        return reqVarbinds;
    }

    /**
     * If any erroneous condition occurs during attempt to decode response, this
     * method returns PduException generated. Returns <code>null</code> if no
     * such exception occurred.
     * 
     * @return PduException
     */
    PduException getRespException() {
        return respException;
    }

    /**
     * Return content of the Response PDU Variable Bindings list.
     * 
     * @return content of the Response PDU Variable Bindings list.
     */
    public Vector<varbind> getRespVarbinds() {
        return respVarbinds;
    }

    /**
     * Get the retry cycle, the number of retries.
     * 
     * @return retry cycle
     */
    public int getRetryCycle() {
        // Returns the configured count. getRetry returns the number still left in the current
        // cycle.
        return retry_num;
    }

    /**
     * Gets the retry interval.
     * 
     * @return the retry interval
     */
    public int getRetryInterval() {
        return retry_interval;
    }

    /**
     * Is the pdu timed out.
     * 
     * @return the isTimedOut
     */
    public boolean isTimedOut() {
        return isTimedOut;
    }

    /**
     * Is the pdu waiting for response.
     * 
     * @return the waitingforResponse
     */
    public boolean isExpectingResponse() {
        return waitingforResponse;
    }

    /**
     * This method encode the Pdu to protocol SNMP packet format and send out
     * the packet to remote agent.
     *
     * @return true if the pdu request is sent success, otherwise false
     * @throws IOException Thrown if the I/O exception occurs
     * @throws PduException When it is impossible to send pdu
     */
    public boolean send() throws IOException, PduException {
        // If this not yet added to Context
        if (!added) {
            // Add itself to the context
            added = context.addPdu(this);
        }
        // And if succeeded, transmit this message out
        if (added) {
            // Encoding needs an AbstractSnmpContext. With any other context, the PDU is removed
            // again before the exception is thrown.
            boolean flag = (context instanceof AbstractSnmpContext);
            if (flag) {
                try {
                    // Encoded once here. sendme sends these same bytes on every retry.
                    encodedPacket = ((AbstractSnmpContext) context)
                            .encodePacket(getMessageType(), req_id, error,
                                    reqVarbinds.elements(), snmpv3MsgId);

                    return transmit();
                } catch (IOException e) {
                    // Undoes the earlier add, so a PDU that failed to encode is not left in the
                    // shared store.
                    context.removePdu(String.valueOf(req_id));
                    throw e;
                } catch (EncodingException e) {
                    context.removePdu(String.valueOf(req_id));
                    throw e;
                }
            } else {
                context.removePdu(String.valueOf(req_id));
                throw new PduException("the context is not a SnmpContext");
            }
        } else {
            // addPdu returned false, so nothing was stored and there is nothing to remove.
            throw new PduException("cannot add pdu into context");
        }
    }

    /**
     * Method to set context for the pdu.
     * 
     * @param context the Context to set
     */
    public void setContext(final ISnmpContext context) {
        this.context = context;
    }

    /**
     * Method to set SnmpPduError that occurred during execution of the
     * get/getNext requests.
     * 
     * @param err the SnmpPduError to set
     */
    public void setError(final SnmpPduError err) {
        // instanceof is false for null, so a null argument is ignored and the current error object
        // is kept.
        if (err instanceof SnmpPduError) {
            this.error = err;
        }
    }

    /**
     * Set request VariableBindings.
     * 
     * @param reqVarbinds the reqVarbinds to set
     */
    public void setReqVarbinds(final Vector<varbind> reqVarbinds) {
        this.reqVarbinds = reqVarbinds;
    }

    /**
     * If protocol-level exception occurred, set it to this value. For example,
     * this may occur while trying to decode received response.
     * 
     * @param respException the PduException to set
     */
    void setRespException(final PduException respException) {
        this.respException = respException;
    }

    /**
     * Set response VariableBindings.
     * 
     * @param respVarbinds the respVarbinds to set
     */
    public void setRespVarbinds(final Vector<varbind> respVarbinds) {
        this.respVarbinds = respVarbinds;
    }

    /**
     * Retry cycle can be set to control the flow of retries, test for example.
     * 
     * @param retry the retry cycle to set
     */
    public void setRetryCycle(final int retry) {
        // Resets both the configured count and the count still left.
        this.retry_num = retry;
        this.retry = retry_num;
    }

    /**
     * Retry interval can be set to control the flow of retries, test for
     * example.
     * 
     * @param retry_interval the retry interval to set
     */
    public void setRetryInterval(final int retry_interval) {
        // Milliseconds. sendme divides by 1000 with integer division, so 3000 gives 3 and 2500
        // gives 2.
        this.retry_interval = retry_interval;
    }

    /**
     * Gives the pdu type.
     * 
     * @return the pdu type
     */
    public int getPduType() {
        return pduType;
    }

    /**
     * Sets the pdutype.
     * 
     * @param pduType the pduType to set
     */
    public void setPduType(final int pduType) {
        this.pduType = pduType;

    }

    /**
     * Method to send out PDU request. This is an internal method of the class.
     * 
     * @return true if the pdu request is sent, otherwise false
     */
    boolean transmit() {
        boolean ret = false;
        // These two types are sent once with no reply tracking: no timer, marked answered, and
        // removed from the context right away.
        if ((this.pduType == 424)
                || (this.pduType == -94)) {
            // Do not set wait flag, don't even increase counter
            // become decreasing
            ret = transmit(false);
        } else {
            // Normal REQUEST generate answer -> set flag
            ret = transmit(true);
        }
        return ret;
    }

    /**
     * Send out the PDU request.
     * 
     * @param withRetries the withRetries
     * @return true if the pdu request is sent, otherwise false
     */
    boolean transmit(final boolean withRetries) {
        logger.debug("call transmit withRetries: " + withRetries);
        boolean ret = false;
        if (withRetries) {
            answered = false;
            ret = sendme(true);
        } else {
            ret = sendme(false);
            // Make answered as true not to remove us later
            answered = true;
            // No reply will be matched to this PDU, so it leaves the store at once. answered=true
            // stops the timeout path from resending.
            context.removePdu(String.valueOf(req_id));
        }
        return ret;
    }

    /**
     * Really send out this message.
     * 
     * @param retry the retry when encode success and transport success
     * @return true if the pdu request is sent, otherwise false
     */
    protected boolean sendme(final boolean retry) {

        // The cast relies on the context being an AbstractSnmpContext, which send checks before
        // calling transmit.
        boolean ret = ((AbstractSnmpContext) context)
                .sendPacket(encodedPacket);

        if (ret) {
            if (retry) {
                // Setup retry parameters
                this.setTimesecond(this.retry_interval / 1000);
                timer.add(this);
            }

        } else {
            // Remove this from the context
            context.removePdu(String.valueOf(req_id));
            // A failed send removes the PDU and arms no timer, so no retry follows.
            logger.debug(context.getHost() + " rid=" + String.valueOf(req_id)
                    + ": send fail");
        }
        return ret;

    }

    /**
     * The callback method for the received response.
     * 
     * @param response the received packet represented by AsnPduSequence
     */
    public void fillin(final AsnPduSequence response) {

        // A reply that arrives after the first reply or after a timeout is dropped, and the first
        // result stays.
        if (answered) {
            // Ahh...
            // QUESTION is - why??? Should never happened, isn't it
            if (logger.isDebugEnabled()) {
                logger.debug(this.getClass().getName()
                        + ".fillin(): Got a second answer to reqId " + req_id);
            }
            return;
        } else {
            // A null response still marks the PDU answered and wakes the caller, with error and
            // varbinds unchanged.
            if (response != null) {
                if (response.isCorrect) {
                    int n = -1;
                    // req_id is replaced by the id carried in the reply.
                    try {
                        // Get the request ID - should be the same
                        this.req_id = response.getReqId();
                        // Copy the returned error code (or 0 if not error)
                        this.error.setErrorStatus(response.getWhatError());
                        // and where this error occured - again - set to zero
                        // if no error from the equipment.
                        this.error.setErrorIndex(response.getWhereError());
                        // Get a reference to the variable binding list
                        AsnSequence varBind = response.getVarBind();
                        int size = varBind.getObjCount();
                        // OK - transfer the Vector from the received sequence
                        // into this object's field, so as to preserve the data,
                        // even
                        // once the received buffer is gone...
                        this.respVarbinds = new Vector<varbind>(size, 1);
                        for (n = 0; n < size; n++) {
                            Object obj = varBind.getObj(n);
                            if (obj instanceof AsnSequence) {
                                AsnSequence varSeq = (AsnSequence) obj;
                                try {
                                    // n is the position in the reply's list. Skipped or rejected
                                    // elements leave gaps in the indices passed to new_value.
                                    varbind vb = new varbind(varSeq);
                                    this.respVarbinds.addElement(vb);
                                    // Now, notify any individual listeners for
                                    // this variable of its new
                                    // value, if
                                    // any.
                                    new_value(n, vb);
                                } catch (IllegalArgumentException exc) {
                                    logger.warn(exc.getMessage(), exc);
                                }
                            }
                        }

                        // A request sent with no varbinds takes a shallow copy of the response
                        // list. The varbind objects are shared, and a later send encodes them.
                        if (reqVarbinds.isEmpty()) {
                            reqVarbinds = (Vector<varbind>) respVarbinds.clone();
                        }
                    } catch (Exception e) {
                        // Failures after the partial copy keep the varbinds read so far, store
                        // status 20, and record the exception for getRespException.
                        DecodingException exc = new DecodingException(
                                "Incorrect varbind list, element " + n);
                        this.error
                                .setErrorStatus(20); // Speshal
                        // error
                        // for
                        // incorrect
                        // encoding
                        this.setRespException(exc);
                    }
                } else {
                    DecodingException exc = new DecodingException(
                            "Incorrect packet. No of bytes received less than packet length.");
                    this.error.setErrorStatus(21); // Speshal
                    // error
                    // for
                    // incorrect
                    // encoding
                    this.setRespException(exc);
                }

            }

            // Fine (or not that fine) - make sure that this flag is set
            answered = true;
            // Hand this PDU over to the processor's callback handling
            SnmpProcessor.getInstance().addCallback(this);
            // The callback is queued before the waiter wakes. notify must hold this monitor, or
            // Java throws IllegalMonitorStateException.
            synchronized (this) {
                notify(); // Wake up the caller
            }
        }

    }

    /**
     * This method is used to wait for the answer to come. It is normally
     * triggered when the SNMP request is made in a synchronuous mode (the
     * method is called from within SnmpContext.PerformRequest()).
     * 
     * @return true if pdu is answered, otherwise false
     */
    public synchronized boolean waitForSelf() {

        // Let's make delay equal to number of milliseconds we need
        // to wait until giving up. It is (number_of_retries + 1)
        // times retry interval
        long // Yes - this must be long to hold 32 bits.
        delay = (this.retry_num + 1) * this.retry_interval;
        // With the defaults, the wait is (2 + 1) * 3000 = 9000 ms, counted down in 20 ms steps.
        // Each step counts as a full 20 ms even when notify wakes it early.
        if (!answered) {
            while (!answered && (delay > 0)) {
                // Not yet answered and at least seconds left to wait.
                try {
                    wait(20); // 20-msec sleep
                    delay -= 20;
                } catch (InterruptedException ix)
                {
                    logger.warn(ix.getMessage(), ix);
                    Thread.currentThread().interrupt();
                    // An interrupt ends the wait early. If there is still no answer, the PDU is
                    // then finished as timed out.
                    break;
                }
            }
        }
        // handleNoAnswer sets answered, so a later timer tick only removes the PDU and does not
        // resend.
        if (!answered) {
            handleNoAnswer();
        }
        return answered;
    }

    /**
     * This method handles the case when the answer never came to this PDU.
     */
    private void handleNoAnswer() {
        logger.debug(this.getClass().getName() + ".handleNoAnswer(): reqId="
                + req_id);

        // On timeout come here.
        answered = true; // Make this as answered to remove anyway...
        // Remove from the list, we are done...
        context.removePdu(String.valueOf(req_id));
        // And also set this context to "Destroyed" to prevent
        // later packet crash...
        context.destroy();
        // Mark this request as timed out
        this.isTimedOut = true;
        // Set the appropriate error (5 - general error)
        this.error.setErrorStatus(5);
        // and reset the error index to zero
        this.error.setErrorIndex(0);

        // Timeouts go through the same processor callback as replies. isTimedOut and status 5 tell
        // them apart.
        SnmpProcessor.getInstance().addCallback(this);

        synchronized (this) {
            notify(); // Wake up the caller (will catch wait()
        }
    }

    /**
     * Notify the installed observer(s) about value of OID in variable "N" has
     * been changed.
     * 
     * @param n the n-th variable binding.
     * @param res the varbind
     */
    protected void new_value(final int n, final varbind res) {
        // Treat this one not as abstract - just code it as an empty
        // method in case if the SnmpContext wouldn't overwrite it...
    }

    /**
     * Notify the observers.
     */
    protected void tell_them() {
        notifyObservers();
    }

    /**
     * This method will be called on timeout by the Waiter timeout callback.
     * 
     */
    public void timeout() {
        // A late tick on an answered PDU skips resending and goes to the removal branch.
        if (!answered) {
            // Send the PDU again, just now...
            if (retry-- > 0) {
                // retry counts down separately from retry_num. The default of 2 gives two resends,
                // three sends in all, then it is reset so the PDU can be sent again with a full
                // count.
                logger.debug(context.getHost() + " rid="
                        + String.valueOf(req_id) + " retry=" + retry);
                sendme(true);
            } else {
                // Now handle the final timeout event.
                retry = retry_num;
                handleNoAnswer();
            }
        } else {
            // fillin never removes the PDU itself. An answered PDU is cleared from the context
            // here, on the next timer tick.
            context.removePdu(String.valueOf(req_id));
            logger.debug(context.getHost() + " remove pdu in timeout:rid="
                    + String.valueOf(req_id));
        }
    }

    /**
     * @return the retry
     */
    public int getRetry() {
        // The number of resends still left in the current cycle.
        return this.retry;
    }

}
