package com.telvetor.midas.protocol.soap;

import java.util.Vector;

import javax.xml.soap.SOAPMessage;

/**
 * An abstract class for SOAP context
 */
public abstract class AbstractSoapContext implements ISoapContext {
    /**
     * Holds the device ID given to the constructor and is returned as this context's identity.
     */
    protected String hashKey;
    protected byte protocol;
    protected Vector<AbstractSoapPdu> pdus; // 管理此Context 下所有的Pdu
    protected String hostname;
    protected int hostPort;
    /**
     * Contexts start synchronous; only setAsynchronous changes this.
     */
    protected boolean asynchronous = false;

    /**
     * create a SOAP context based on the given Id
     * @param deviceId specifying the unique ID of this context
     */
    public AbstractSoapContext(String deviceId) {
        this.hashKey = deviceId;
        // Room for one PDU to start, growing by one slot per add. Vector's own methods also lock
        // on the vector.
        this.pdus = new Vector<AbstractSoapPdu>(1, 1);
    }

    /**
     * add PDU into the PDUs list
     * @see ISoapContext#addPdu(AbstractSoapPdu)
     */
    public synchronized boolean addPdu(AbstractSoapPdu pdu) {
        return this.pdus.add(pdu);
    }

    /**
     * Get the hash key value that act as the identity for the Context
     * @see ISoapContext#getHashKey()
     */
    public String getHashKey() {
        return hashKey;
    }

    /**
     * Get Internet Host Name of the device
     * @see ISoapContext#getHost()
     */
    public String getHost() {
        return hostname;
    }

    /**
     * Get the specific PDU from the PDU list based on the request ID
     * @see ISoapContext#getPdu(String)
     */
    public synchronized AbstractSoapPdu getPdu(String reqId) {
        for (AbstractSoapPdu pdu : this.pdus) {
            // The request ID match ignores case. The first matching PDU wins, and null is returned
            // when none matches.
            if (pdu.getReqId().equalsIgnoreCase(reqId)) {
                return pdu;
            }
        }
        return null;
    }

    /**
     * Get Internet Port of the device
     * @see ISoapContext#getPort()
     */
    public int getPort() {
        return hostPort;
    }

    /**
     * Get the protocol type in the byte format
     * @see ISoapContext#getProtocolType()
     */
    public byte getProtocolType() {
        return protocol;
    }

    /**
     * Determine if the PDUs list is empty of not
     * @see ISoapContext#isEmpty()
     */
    public synchronized boolean isEmpty() {
        return this.pdus.isEmpty();
    }

    public boolean isAsynchronous() {
        return asynchronous;
    }

    public void setAsynchronous(boolean asynchronous) {
        this.asynchronous = asynchronous;
    }

    /**
     * Set Internet Host Name of the device
     * @see ISoapContext#setHostname(String)
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Set Internet Port for the device
     * @see ISoapContext#setHostPort(int)
     */
    public void setHostPort(int hostPort) {
        this.hostPort = hostPort;
    }

    /**
     * Remove the specific PDU from the PDU list based on the request ID
     * @see ISoapContext#removePdu(String)
     */
    public synchronized boolean removePdu(String reqId) {
        // The method returns right after the removal, so the loop never advances the iterator over
        // a list it has just changed.
        for (AbstractSoapPdu pdu : this.pdus) {
            if (pdu.getReqId().equalsIgnoreCase(reqId))
                return this.pdus.remove(pdu);
        }
        return false;
    }

    /**
     * Remove the given PDU from the PDU list
     * @see ISoapContext#removePdu(AbstractSoapPdu)
     */
    public synchronized boolean removePdu(AbstractSoapPdu pdu) {
        return this.pdus.remove(pdu);
    }

    /**
     * Builds the next message for the device from the incoming message, its method name and the
     * device ID.
     */
    public abstract SOAPMessage getNextMessage(SOAPMessage inMsg, String method, String deviceId);
}
