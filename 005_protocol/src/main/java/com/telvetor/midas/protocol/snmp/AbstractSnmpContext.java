package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.exception.DecodingException;
import com.telvetor.midas.protocol.exception.EncodingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the AbstractSnmpContext class, define unified method for
 * SNMP/SNMPv3 context.
 * 
 */
public abstract class AbstractSnmpContext implements ISnmpContext {

    /**
     * Logger for the AbstractSnmpContext.
     */
    private static final Logger logger = LoggerFactory
            .getLogger(AbstractSnmpContext.class);

    /**
     * Flag to indicate state of the context.
     */
    protected boolean anyPduExpectingResponse = false;

    /**
     * Flag to indicate state of whether context is destroyed.
     */
    protected boolean isDestroyed = false;

    /**
     * The unique name use for the cache.
     */
    private String basename;

    /**
     * The protocol in data transport.
     */
    protected byte protocol;

    /**
     * Host name of the targeted node.
     */
    protected String hostname;

    /**
     * Address to bind.
     */
    protected String bindAddr;

    /**
     * Host port of the targeted node.
     */
    protected int hostPort;

    /**
     * Maximal received packet size, in bytes, associated with the datagram.
     */
    protected int maxRecvSize;

    /**
     * Referance number of the context.
     */
    protected int referance;

    /**
     * community name.
     */
    protected String community = "public";

    /**
     * Constructor of Snmp context (with default port number 161).
     * 
     * @param host host ip address or host name as a string
     * 
     * @throws IOException Unknown host exception
     */
    public AbstractSnmpContext(final String host) throws IOException {
        // 161 is the standard SNMP agent port.
        this(host, 161);
    }

    /**
     * Constructor of Snmp context.
     * 
     * @param host host ip address or host name as a string
     * @param port port number as a int
     * 
     * @throws IOException Unknown host exception
     */
    public AbstractSnmpContext(final String host, final int port)
            throws IOException {
        // A null bind address is kept as is and becomes part of the hash key.
        this(host, port, null);
    }

    /**
     * Constructor of Snmp context.
     * 
     * @param host host ip address or host name as a string
     * @param port port number as a int
     * @param bindAddress bind address as a string
     * 
     * @throws IOException Unknown host exception
     */
    public AbstractSnmpContext(final String host, final int port,
            final String bindAddress) throws IOException {

        this.hostPort = port;
        this.bindAddr = bindAddress;

        this.protocol = 0;
        this.hostname = host;
        this.basename = host + "_" + port + "_" + bindAddress;

        // sendPacket refuses to send once isDestroyed is true, so a new context always starts
        // usable.
        this.referance = 0;
        this.isDestroyed = false;
        // The receive limit starts at 1300 bytes, and the reference count starts at 0.
        this.maxRecvSize = 1300;

    }

    /**
     * Evaluate whether the received packet is target packet.
     * 
     * @param incomingPkt packet sent by a host
     * 
     * @throws DecodingException Decoding snmp packet exception
     * @throws IOException cannot parse the ObjectID
     */
    protected abstract void processIncomingResponse(
            ByteArrayInputStream incomingPkt) throws DecodingException,
            IOException;

    /**
     * Encode the PDU to the protocol snmp/snmpv3 packet format.
     * 
     * @param msgType PDU request type
     * @param reqId the request identifier
     * @param error the error message during the execution of
     *        DoRequest/DoNextRequest
     * @param reqVarbinds vector contains varbinds
     * @param msgId the msgId for MsgId-scope snmpv3 pdu
     * 
     * @return Encoded packet as a byte array
     * 
     * @throws IOException Thrown if the I/O exception occurs
     * @throws EncodingException Thrown when BER encoding exception is detected
     */
    public abstract byte[] encodePacket(final byte msgType, final int reqId,
            SnmpPduError error, Enumeration reqVarbinds, Object msgId)
            throws IOException, EncodingException;

    /**
     * destroy Snmp context.
     */
    public void destroy() {
    }

    /**
     * Add specified SnmpPdu to Snmp context.
     * 
     * @param pdu SnmpPdu which needs to be added
     * 
     * @return true if SnmpPdu added successfully, otherwise false
     */
    public boolean addPdu(final ISnmpPdu pdu) {
        // PDU storage lives in the SnmpProcessor singleton, not in this context, so every context
        // shares one store looked up by request id.
        return SnmpProcessor.getInstance().addPdu(pdu);
    }

    /**
     * Remove the specified reqid from Snmp context.
     * 
     * @param reqid the SnmpPdu id which needs to be removed
     * 
     * @return true if SnmpPdu removed successfully, otherwise false
     */
    public boolean removePdu(final String reqid) {
        // String.valueOf(Object) returns the same string, and a null id becomes the text "null".
        return SnmpProcessor.getInstance().removePdu(String.valueOf(reqid));
    }

    /**
     * Get SnmpPud with specified id from Snmp context.
     * 
     * @param id the id of the SnmpPdu
     * 
     * @return the specified SnmpPdu
     */
    public ISnmpPdu getPdu(final String id) {
        return SnmpProcessor.getInstance().getPdu(id);
    }

    /**
     * Add the message id with a reqId.
     * 
     * @param msgid the message id
     * @param reqId the reqId
     */
    public void addMsgid(final Integer msgid, final String reqId) {
        // Links an SNMPv3 message id to a request id in the shared processor, so a reply carrying
        // only the message id can be traced back.
        SnmpProcessor.getInstance().addMsgid(msgid, reqId);
    }

    /**
     * Get the reqid by given message id.
     * 
     * @param msgid the message id
     * 
     * @return the reqId
     */
    public String getMsgid(final Integer msgid) {
        return SnmpProcessor.getInstance().getMsgid(msgid);
    }

    /**
     * Remove the msgid.
     * 
     * @param rid the reqId
     * 
     * @return true if removed successfully
     */
    public boolean removeMsgid(final String rid) {
        return SnmpProcessor.getInstance().removeMsgid(rid);
    }

    /**
     * Get the address used for binding the incoming connections.
     * 
     * @return the address for binding connections
     */
    public String getBindAddress() {
        return this.bindAddr;
    }

    /**
     * Get the unique name of the context.
     * 
     * @return the unique name
     */
    public String getHashKey() {
        return this.basename;
    }

    /**
     * Get Host name or IP address.
     * 
     * @return host name or IP address
     */
    public String getHost() {
        return this.hostname;
    }

    /**
     * Get Host port number.
     * 
     * @return host port number
     */
    public int getPort() {
        return this.hostPort;
    }

    /**
     * The protocol used for data transport.
     * 
     * @return the protocol type
     */
    public byte getProtocolType() {
        return this.protocol;
    }

    /**
     * Retrieve the maximal size of received packet.
     * 
     * @return the maximal size of received packet
     */
    public int getMaxRecvSize() {
        return maxRecvSize;
    }

    /**
     * Bind the context to the given address.
     * 
     * @param bindAddress the address for binding
     */
    public void setBindAddress(final String bindAddress) {
        this.bindAddr = bindAddress;
    }

    /**
     * Set the Host name or IP address.
     * 
     * @param host host name or IP address
     * 
     */
    public void setHost(final String host) {
        this.hostname = host;
    }

    /**
     * Set the host port number.
     * 
     * @param port host port number
     */
    public void setPort(final int port) {
        this.hostPort = port;
    }

    /**
     * The protocol to use for data transport.
     * 
     * @param protocolType the protocol type
     */
    public void setProtocolType(final byte protocolType) {
        this.protocol = protocolType;
    }

    /**
     * Set the maximal size of received packet.
     * 
     * @param maxRecvSize the maximal size
     */
    public void setMaxRecvSize(final int maxRecvSize) {

    }

    /**
     * The destroyed state of the context.
     * 
     * @return true if the context is destroyed
     */
    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * Send the encoded packet to specified host.
     * 
     * 
     * @param packet encoded packet as a byte array
     * 
     * @return true if packet sent successfully, otherwise false
     */
    public boolean sendPacket(final byte[] packet) {

        // After destroy, every send returns false without touching the network.
        if (!isDestroyed) {
            try {

                // The host name is resolved on every send. An unknown host throws
                // UnknownHostException, which is an IOException, so it is logged and false is
                // returned.
                DatagramPacket pack = new DatagramPacket(packet, packet.length,
                        InetAddress.getByName(hostname), hostPort);
                // Every context sends through the single SnmpListeningServer instance, and its
                // result is returned unchanged.
                return SnmpListeningServer.getInstance().send(pack);
            } catch (IOException exc) {
                logger.error(exc.getMessage(), exc);
            }
        } else {
            logger.debug("context already destroyed: host=" + hostname);
        }
        return false;
    }

    /**
     * Get the host address of the destination to which the packet was sent.
     * 
     * @return the host address of the destination to which the packet was sent
     */
    public String getSendToHostAddress() {
        // Returns the configured host name as given, whether it is a name or an address.
        return hostname;
    }

    /**
     * Get the host address of the host from which the connection is initiated.
     * 
     * @return the host address of the host from which the connection is
     *         initiated
     */
    public String getReceivedFromHostAddress() {
        // Returns the same configured host name as getSendToHostAddress. It is not read from any
        // received packet.
        return hostname;
    }

    /**
     * @return the referance
     */
    public int getReferance() {
        return referance;
    }

    /**
     * @param referance the referance to set
     */
    public void setReferance(final int referance) {
        this.referance = referance;
    }

    /**
     * @return the community
     */
    public String getCommunity() {
        return community;
    }

    /**
     * @param community the community to set
     */
    public void setCommunity(final String community) {
        this.community = community;
    }

}
