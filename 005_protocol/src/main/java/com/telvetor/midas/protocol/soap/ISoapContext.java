package com.telvetor.midas.protocol.soap;

import javax.xml.soap.SOAPMessage;

/**
 * This interface represent the SOAP context
 */
public interface ISoapContext {

    /**
     * add PDU into the PDUs list
     * @param pdu adding PDU
     * @return value indicating whether this add operation success or not
     */
    boolean addPdu(AbstractSoapPdu pdu);

    /**
     * Get the hash key value that act as the identity for the Context
     * @return hash key value
     */
    String getHashKey();

    /**
     * Get Internet Host Name of the device
     * @return hostname value
     */
    String getHost();

    /**
     * Get the specific PDU from the PDU list based on the request ID
     * @param reqId request ID specifying who to get the PDU
     * @return requesting PDU
     */
    AbstractSoapPdu getPdu(String reqId);

    /**
     * Get Internet Port of the device
     * @return port value
     */
    int getPort();

    /**
     * Get the protocol type in the byte format
     * @return byte format value of the protocol
     */
    byte getProtocolType();

    /**
     * Determine if the PDUs list is empty of not
     * @return boolean value of empty determination
     *         <p>True-empty, False-not empty</p>
     */
    boolean isEmpty();

    /**
     * Tells whether the context is marked asynchronous. AbstractSoapContext starts with false.
     */
    boolean isAsynchronous();

    /**
     * Only records the flag. Callers that read isAsynchronous decide what it changes.
     */
    void setAsynchronous(boolean asynchronous);

    /**
     * Set Internet Host Name of the device
     * @param hostname hostname value
     */
    void setHostname(String hostname);

    /**
     * Set Internet Port for the device
     * @param hostPort port value
     */
    void setHostPort(int hostPort);

    /**
     * Remove the specific PDU from the PDU list based on the request ID
     * @param reqId request ID specifying who to remove the PDU
     * @return boolean value to indicate the operation results
     *         <p>True-success, False-failure</p>
     */
    boolean removePdu(String reqId);

    /**
     * Remove the given PDU from the PDU list
     * @param pdu PDU need to be removed
     * @return boolean value to indicate the operation results
     *         <p>True-success, False-failure</p>
     */
    boolean removePdu(AbstractSoapPdu pdu);

    /**
     * Get next SOAP Message that will be sent to device
     * @param inMsg Request SOAP message
     * @return response SOAP message
     */
    SOAPMessage getNextMessage(SOAPMessage inMsg, String replyMethod, String requestId);
}
