package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.Listener;
import com.telvetor.midas.protocol.ListenerSupport;
import com.telvetor.midas.protocol.ListeningContext;
import com.telvetor.midas.protocol.exception.DecodingException;
import com.telvetor.midas.protocol.snmp.bean.MidasUsmAgent;
import com.telvetor.midas.protocol.snmp.net.ContextSocketFace;
import com.telvetor.midas.protocol.snmp.net.StandardSocket;
import com.telvetor.midas.protocol.snmp.net.StreamPortItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shares one socket and one receiver thread among all listeners registered for the same port and
 * bind address. Each received datagram is decoded on its own thread and passed to the listeners as
 * an event.
 */
public class SnmpListeningContext implements ListeningContext, Runnable {
    private static final Logger logger = LoggerFactory.getLogger(SnmpListeningContext.class);

    /**
     * This lock is static, so creating and closing sockets is serialized across every context
     * instance, not only within this one.
     */
    private static final String SOC_LOCK = "";

    // communication
    private ContextSocketFace soc;

    /**
     * Only used to number the names of the decoding threads.
     */
    private static int counter = 0;

    // basic flags
    private volatile boolean stopRequested;

    // basic info
    private String bindAddr;

    private int hostPort;

    /**
     * Passed to each receive as the buffer size; the constructor sets it to 1300.
     */
    private int maxRecvSize;

    /**
     * Built as port, "_" and bind address. Port 162 with no bind address gives "162_null". It also
     * prefixes the receiver thread name.
     */
    private String baseName;

    private ISnmpContextv3ExtFactory factory;

    // administrative for contextful
    private int referance;

    // we also manages one thread
    private volatile Thread me;

    /**
     * the observable interface provided by the the listener routines: the listeners support.
     */
    private transient ListenerSupport listeners;

    /**
     * creator of the class: we get it exist, and now ready for a first listener.
     * 
     * @param port
     *            the host port (e.g. 161)
     */
    public SnmpListeningContext(int port) {
        // A null bind address binds the socket to the default address.
        this(port, null);
    }

    /**
     * creator of the class: we get it exist, and now ready for a first listener.
     * 
     * @param port
     *            the host port (e.g. 161)
     * @param bindAddress
     *            bind the local port to this address (null means default).
     */
    public SnmpListeningContext(int port, String bindAddress) {
        hostPort = port;
        bindAddr = bindAddress;
        referance = 0;
        maxRecvSize = 1300;
        StringBuilder buf = new StringBuilder();
        buf.append(port).append("_").append(bindAddress); // $NON-NLS-1$
        baseName = buf.toString();

        // we create and start the listener SupportSystem now
        listeners = new ListenerSupport(this);
        // the only message we send upwards is a received message. this
        // is coupled with an application call
    }

    /**
     * @return the factory
     */
    public ISnmpContextv3ExtFactory getFactory() {
        return factory;
    }

    /**
     * @param factory
     *            the factory to set
     */
    public void setFactory(ISnmpContextv3ExtFactory factory) {
        this.factory = factory;
    }

    /**
     * add a new listener and if not yet started, start it!
     * 
     * @param l
     *            is the new listener
     * @throws IOException
     *             if it's not possible to enable the listening.
     */
    @Override
    public void addListener(Listener l) throws IOException {
        synchronized (SOC_LOCK) {
            listeners.addListener(l);
            // startListening opens the socket and thread only when they are missing, so later
            // listeners reuse them.
            startListening();
        }
    }

    /**
     * get the IP address we use.
     * 
     * @return get the bind address. it may be <code>null</code>
     */
    @Override
    public String getBindAddress() {
        return bindAddr;
    }

    /**
     * used by the listening factory to store a unique id
     * 
     * @return
     */
    public String getHashKey() {
        return baseName;
    }

    /**
     * @return the maxRecvSize
     */
    @Override
    public int getMaxRecvSize() {
        return maxRecvSize;
    }

    /**
     * get the port number used the to the receiving host port.
     * 
     * @return the port which is listen to.
     */
    @Override
    public int getPort() {
        return hostPort;
    }

    /**
     * @return the referance
     */
    public int getReferance() {
        return referance;
    }

    /**
     * remove the listener from the list. if the list is empty, destroy it! note: listen can be called as soon as one listener for this
     * object is requested
     * 
     * @param l
     *            the listener to kick
     */
    @Override
    public void removeListener(Listener l) {
        listeners.removeListener(l);
        // destroy the whole listener
        if (listeners.getListenerCount() == 0) {
            destroy();
        }
    }

    /**
     * @param no
     *            the maxRecvSize to set
     */
    @Override
    public void setMaxRecvSize(int no) {
        this.maxRecvSize = no;
    }

    /**
     * @param referance
     *            the referance to set
     */
    public void setReferance(int referance) {
        this.referance = referance;
    }

    /**
     * kill the listener binded at this socket.
     */
    @Override
    public void destroy() {
        synchronized (SOC_LOCK) {
            // The receiver loop checks this flag. Closing the socket makes a blocked receive end
            // with an exception, so the loop gets to see the flag.
            stopRequested = true;

            if (soc != null) {
                logger.debug("destroy(): Closing socket "); // $NON-NLS-1$
                soc.close();
            }
        }
    }

    /**
     * the internal working thread method.
     */
    @Override
    public void run() {
        // After stopRequested turns true, the loop makes one more pass without receiving, then
        // exits.
        boolean again = true;
        Thread self = Thread.currentThread();
        ContextSocketFace mySoc = soc;

        while (again) {
            boolean stop = stopRequested || me != self;
            again = !stop;
            Thread.yield();
            try {
                if (!stop) {
                    // Blocks until a datagram arrives or the socket fails. A timeout arrives as
                    // InterruptedIOException and is only logged as an idle receive.
                    StreamPortItem item = mySoc.receive(maxRecvSize);
                    ByteArrayInputStream in = item.getStream();
                    String hostAddress = item.getHostAddress();
                    int port = item.getHostPort();
                    // For a ByteArrayInputStream, available() is the count of unread bytes, so
                    // this copies the whole payload.
                    int nb = in.available();
                    byte[] bu = new byte[nb];
                    in.read(bu);
                    in.close();
                    // Decoding runs off the receiver thread, so a slow or failing decode does not
                    // hold up the next receive.
                    KickProcessIncomingMessage k = new KickProcessIncomingMessage(hostAddress, port, bu);
                    k.start();
                }
            } catch (IOException exc) {
                // Every exception and error is logged and the loop goes on; only stopRequested
                // ends it.
                if (exc instanceof InterruptedIOException) {
                    logger.debug("run(): Idle recv " + exc.getMessage());
                } else {
                    logger.debug("run(): IOException: " + exc.getMessage());
                }
            } catch (Exception exc) {
                logger.debug("run(): Exception: " + exc.getMessage(), exc);
            } catch (Error err) {
                logger.debug("run(): Error: " + err.getMessage(), err);
            }
        }

        // Clearing these lets startListening create a new socket and thread after a destroy.
        synchronized (SOC_LOCK) {
            if (me == self) {
                me = null;
                soc = null;

                listeners.empty();
            }
        }
    }

    /**
     * start listening. For a fixed host port fixed bind address, the same socket is opened and
     * handles several listeners.
     * 
     * @exception IOException
     *                if the start cannot occurred
     */
    private void startListening() throws IOException {
        synchronized (SOC_LOCK) {
            // The socket and the thread are checked separately because either one may already
            // exist.
            if (stopRequested) {
                // a destroyed socket and its exiting thread are not reused
                soc = null;
                me = null;
            }
            if (soc == null) {
                soc = new StandardSocket();
                soc.create(hostPort, bindAddr);
            }

            if (me == null) {
                // Reset before the start, so a thread started again after a destroy does not exit
                // at once.
                stopRequested = false;
                me = new Thread(this, baseName + "_Listen"); //$NON-NLS-1$
                me.setPriority(Thread.NORM_PRIORITY);
                me.start();
            }
        }
    }

    /**
     * @param hostAddress
     * @param port
     * @param bu
     * @throws DecodingException
     * @throws IOException
     */
    private void processIncomingMessage(String hostAddress, int port, byte[] bu) throws DecodingException, IOException {
        /* decode the version of the trap */

        AsnDecoderBase rpdu = new AsnDecoderBase();

        // We'll need this twice. Once for the sequence with the appropriate version decoder...
        ByteArrayInputStream in = new ByteArrayInputStream(bu);

        // ...once for the version.
        ByteArrayInputStream asnIn = new ByteArrayInputStream(bu);

        // Reading the version consumes asnIn, so the version decoders below read the untouched
        // copy in.
        AsnSequence asnTopSeq = rpdu.getAsnSequence(asnIn);

        int version = rpdu.getSNMPVersion(asnTopSeq);

        IEvent pdu = null;
        switch (version) {
        case 0: // snmpv1
            pdu = processPduv1(in, rpdu.getCommunity(asnTopSeq), hostAddress, port);
            break;
        // Wire value 1 is SNMPv2c.
        case 1:
            pdu = processPduv2c(in, rpdu.getCommunity(asnTopSeq), hostAddress, port);
            break;
        case 3:// snmpv3
            // v3 gets the raw bytes because the context decodes the whole message itself.
            pdu = processPduv3(bu, hostAddress, port);
            break;
        default:

            logger.warn("unknown version, [Version]: " + version); //$NON-NLS-1$
            throw new DecodingException("unknown SNMP version: " + version);
        }
        // The pdu is null when no event was built, for example v3 with no factory or no context;
        // nothing is fired then.
        if (pdu != null) {
            listeners.fireReceived(pdu);
        }
    }

    /**
     * @param in
     * @throws DecodingException
     * @throws IOException
     */
    private IEvent processPduv1(InputStream in, String community, String hostAddress, int port) throws DecodingException, IOException {
        IEvent pdu;
        AsnDecoderv1 rpdu = new AsnDecoderv1();
        Trapv1Event ev = null;

        AsnSequence seqPdu = rpdu.DecodeSNMP(in, community);
        // Any other PDU in a v1 message is rejected with DecodingException.
        if (seqPdu instanceof AsnTrapPduv1Sequence) {
            AsnTrapPduv1Sequence pduSeq = (AsnTrapPduv1Sequence) seqPdu;

            if (pduSeq != null) {
                ev = new Trapv1Event(hostAddress, port, 1);
                ev.fillin(pduSeq);
            }
            pdu = ev;
        } else {
            throw new DecodingException("Listening Error: Not a TrapPDU of SNMPv1 "); //$NON-NLS-1$
        }
        return pdu;
    }

    /**
     * decode a pdu for tracing ...
     * 
     * @param in
     *            the input stream where we have to read something.
     * @throws DecodingException
     *             if it's not a valid pdu
     * @throws IOException
     */
    private IEvent processPduv2c(InputStream in, String community, String hostAddress, int port) throws DecodingException, IOException {
        IEvent pdu;
        AsnDecoderv2c rpdu = new AsnDecoderv2c();
        AsnPduSequence pduSeq = rpdu.DecodeSNMPv2c(in, community);
        AbstractSnmpEvent ev = null;

        // If the decoder returns null, null is returned and nothing is fired.
        if (pduSeq != null) {
            byte type = pduSeq.getRespType();
            switch (type) {
            // -90 and -89 are the BER tags 0xA6 (InformRequest) and 0xA7 (SNMPv2-Trap) read as
            // signed bytes: 0xA6 is 166, and 166 - 256 = -90.
            case -90: // inform request
                ev = new InformEvent(hostAddress, port);
                break;
            case -89: // v2 trap
                ev = new Trapv2Event(hostAddress, port);
                break;
            default:

                throw new DecodingException("Listening Error: neither Trapv2 nor Inform Pdu, type: " + type); //$NON-NLS-1$
            }
            if (ev != null) {
                ev.fillin(pduSeq);
            }
        }
        pdu = ev;
        return pdu;
    }

    /**
     * decode a pdu for tracing ...
     * 
     * @param in
     *            the bytes where we have to read something.
     * @throws DecodingException
     *             if it's not a valid pdu
     * @throws IOException
     */
    private IEvent processPduv3(byte[] in, String hostAddress, int port) throws DecodingException, IOException {
        IEvent pdu;
        // Without a factory, v3 messages are dropped with an error log.
        if (factory == null) {
            logger.error("No Snmpv3 Context Factory is initialized.");
            return null;
        }

        SnmpContextv3 context = factory.getContext(hostAddress);

        if (context == null) {
            logger.info("No context is found by factory for " + hostAddress);
            return null;
        }

        // A new agent is set on the context before every decode.
        UsmAgent usm = new MidasUsmAgent();
        context.setUsmAgent(usm);

        ISnmpPdu spdu = context.processIncomingPdu(in);
        AbstractSnmpEvent ev = null;
        if (spdu != null) {
            int type = spdu.getPduType();
            switch (type) {
            // 423 is the type TrapPduv2 sets. Only this type is accepted from v3 messages; any
            // other type throws DecodingException.
            case 423: // v2 trap
                ev = new Trapv2Event(hostAddress, port);
                ev.setVarbinds(spdu.getRespVarbinds());
                ev.setError(spdu.getError());

                break;
            default:

                throw new DecodingException("Listening Error: neither Trapv2 nor Inform Pdu, type: " + type); //$NON-NLS-1$
            }
        }
        context.destroy();
        if (ev != null) {
            pdu = ev;
        } else {
            pdu = null;
        }

        return pdu;
    }

    /**
     * the thread which handle incoming messages.
     */
    class KickProcessIncomingMessage extends Thread {

        private String hostAddress;

        private int port;

        private byte[] bu;

        /**
         * @param newHostAddress
         * @param newPort
         * @param newBu
         */
        KickProcessIncomingMessage(String newHostAddress, int newPort, byte[] newBu) {

            hostAddress = newHostAddress;
            port = newPort;
            bu = newBu;

            setPriority(MIN_PRIORITY);
            this.setName(newHostAddress + "_" + newPort + "_KickProcessIncomingMessage_" + counter); // $NON-NLS-1$
            counter++;
        }

        /**
         * callback
         */
        @Override
        public void run() {
            // Exceptions stop here, so a bad datagram ends only its own thread.
            try {
                processIncomingMessage(hostAddress, port, bu);
            } catch (IOException exc) {
                exc.printStackTrace();
                logger.warn("run(): IOException: " + exc.getMessage()); //$NON-NLS-1$
            } catch (DecodingException exc) {
                exc.printStackTrace();
                logger.warn("run(): DecodingException: " + exc.getMessage()); //$NON-NLS-1$
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

}
