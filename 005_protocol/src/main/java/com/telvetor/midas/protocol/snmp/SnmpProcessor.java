/*
 * Matches incoming SNMP response datagrams to the request PDUs waiting for them. Senders register
 * a PDU under its request id with addPdu and, for SNMPv3, its message id with addMsgid.
 * SnmpListeningServer's thread queues datagrams through process(), and one IncomingResponseHandler
 * thread drains the queue, reads the version and calls fillin on the matching PDU. The singleton
 * constructor also starts the listening server and builds the three callback buffers that
 * addCallback fills by Waiter priority.
 */
package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.util.ObservableBuffer;
import com.telvetor.midas.protocol.util.Waiter;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.util.Enumeration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnmpProcessor {
    private static final Logger logger = LoggerFactory.getLogger(SnmpProcessor.class);

    private static SnmpProcessor instance = new SnmpProcessor();

    private static final int THREAD_NUMBER = 5;

    /**
     * Request PDUs awaiting an answer, keyed by request id as a decimal string, e.g. 42 is stored
     * as "42"; within this class only removePdu takes entries out.
     */
    private ConcurrentHashMap<String, ISnmpPdu> pdus;

    /**
     * SNMPv3 message id to request id string; decodev3 follows this mapping to reach the PDU, and
     * a missing entry is logged as an already answered message.
     */
    private ConcurrentHashMap<Integer, String> msgIds;

    /**
     * Unbounded hand-off between the socket thread and the decoding thread, so process() never
     * blocks.
     */
    private BlockingQueue<DatagramPacket> packetsQueue;

    /**
     * Indexed by Waiter priority 0, 1 and 2; only index 2 is built with THREAD_NUMBER instead of
     * 1.
     */
    private ObservableBuffer[] cb_buff;

    private Thread threadDebug = null;

    private SnmpProcessor() {
        pdus = new ConcurrentHashMap<String, ISnmpPdu>(500);
        msgIds = new ConcurrentHashMap<Integer, String>();
        packetsQueue = new LinkedBlockingQueue<DatagramPacket>();
        cb_buff = new ObservableBuffer[3];

        // Starts the shared socket and its receiving thread, whose datagrams come back into
        // process(); a later start() is harmless because it returns early while running.
        SnmpListeningServer.getInstance().start();

        cb_buff[0] = new ObservableBuffer(1, "SNMP[Low]"); // $NON-NLS-1$
        cb_buff[1] = new ObservableBuffer(1, "SNMP[Normal]"); // $NON-NLS-1$
        cb_buff[2] = new ObservableBuffer(THREAD_NUMBER, "SNMP[High]");

        // Exactly one decoding thread is started, so queued packets are decoded in arrival order.
        for (int i = 0; i < 1; i++) {
            (new Thread(new IncomingResponseHandler(), "SnmpProcessor-" + i)).start(); //$NON-NLS-1$
        }

        // The statistics thread exists only if debug logging is enabled when the singleton is
        // built.
        if (logger.isDebugEnabled()) {
            this.threadDebug = new Thread(new DebugThread(), "SnmpProcessor Debug"); //$NON-NLS-1$
            this.threadDebug.start();
        }
    }

    /**
     * 
     * @return
     */
    public static SnmpProcessor getInstance() {
        return instance;
    }

    /**
     * 
     * @param pdu
     * @return
     */
    public boolean addPdu(ISnmpPdu pdu) {
        // put replaces any PDU already registered under the same request id, and the result is
        // true in every case.
        pdus.put(pdu.getReqId(), pdu);
        return true;
    }

    /**
     * 
     * @param reqID
     * @return
     */
    public ISnmpPdu getPdu(String reqID) {
        return pdus.get(reqID);
    }

    /**
     * 
     * @param reqid
     * @return
     */
    public boolean removePdu(String reqid) {
        if (pdus.remove(reqid) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * @param msgid
     * @param reqid
     */
    public void addMsgid(Integer msgid, String reqid) {
        msgIds.put(msgid, reqid);
    }

    /**
     * 
     * @param msgid
     * @return
     */
    public String getMsgid(Integer msgid) {
        return msgIds.get(msgid);
    }

    /**
     * 
     * @param rid
     * @return
     */
    public boolean removeMsgid(String rid) {
        // Linear scan for the first message id whose value equals rid; only that entry is removed,
        // so other message ids mapped to the same request id remain. Returns false when none
        // matches or another thread removed it in between.
        Enumeration keys = msgIds.keys();
        boolean found = false;

        Integer msgIdI = null;
        while (keys.hasMoreElements() && !found) {
            msgIdI = (Integer) keys.nextElement();
            String pduIdI = msgIds.get(msgIdI);
            found = pduIdI.equals(rid);
        }

        if (found) {
            if (msgIds.remove(msgIdI) != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 
     * @param w
     */
    public void addCallback(Waiter w) {
        // The priority indexes the array directly, so a Waiter priority outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        cb_buff[w.getPriority()].add(w);
    }

    /**
     * 
     * @param in
     */
    public void process(DatagramPacket in) {
        packetsQueue.add(in);
    }

    /**
     * Decodes queued incoming packets and hands them to the waiting pdus.
     */
    private class IncomingResponseHandler implements Runnable {

        private final int WAITING_INTERVAL = 50;

        /**
         * 
         * @param asnTopSeq
         */
        private void decode(AsnSequence asnTopSeq) {
            AsnPduSequence seqPdu = null;

            // For SNMPv1 and v2c the request id inside the PDU alone picks the waiting request,
            // e.g. reqId 42 looks up "42"; a missing entry is only logged.
            seqPdu = (AsnPduSequence) asnTopSeq.findPdu();

            if (seqPdu != null) {
                int rid = seqPdu.getReqId();
                AbstractSnmpPdu answ = (AbstractSnmpPdu) getPdu(String.valueOf(rid));

                if (answ != null) {
                    answ.fillin(seqPdu);
                } else {
                    SnmpProcessor.logger.warn("processIncomingResponse(): No Pdu with rid=" + rid); //$NON-NLS-1$
                }
            } else {
                SnmpProcessor.logger.warn("not an AsnPduSequence response"); //$NON-NLS-1$
            }
        }

        /**
         * 
         * @param in
         */
        private void decodev3(ByteArrayInputStream in) {
            try {
                AsnSequence asnTopSeq;
                AbstractSnmpPdu pdu;
                int msgId;
                byte[] bu = null;
                AsnDecoderv3 rpdu;
                String rid;

                rpdu = new AsnDecoderv3();

                bu = null;

                // The caller rewound the stream, so available() is the whole datagram length and
                // bu holds the raw message, which processSNMPv3 later receives next to the decoded
                // sequence; DecodeSNMPv3 reads a new stream over bu.
                int nb = in.available();
                bu = new byte[nb];
                in.read(bu);
                in = new ByteArrayInputStream(bu);

                asnTopSeq = rpdu.DecodeSNMPv3(in);

                msgId = rpdu.getMsgId(asnTopSeq);

                // Lookup runs in two steps, message id to request id to PDU; no mapping means
                // nothing here waits for this message.
                rid = msgIds.get(new Integer(msgId));

                if (rid != null) {
                    if (SnmpProcessor.logger.isDebugEnabled()) {
                        SnmpProcessor.logger.debug(getClass().getName() + ".processIncomingResponse(): msgId=" + msgId + ", Pdu reqId=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                + rid);
                    }

                    pdu = (AbstractSnmpPdu) getPdu(rid);

                    if (pdu != null) {
                        try {
                            // Decodes with the context of the request owning the message id; a
                            // context that is not an AbstractSnmpContextv3 fails the cast and
                            // lands in the catch below.
                            AsnPduSequence pduSeq = rpdu.processSNMPv3((AbstractSnmpContextv3) pdu.getContext(), asnTopSeq, bu, false);

                            if (pduSeq != null) {
                                Integer rid2 = new Integer(pduSeq.getReqId());

                                if (SnmpProcessor.logger.isDebugEnabled()) {
                                    SnmpProcessor.logger.debug(getClass().getName() + ".processIncomingResponse():" //$NON-NLS-1$
                                            + " rid2=" + rid2); //$NON-NLS-1$
                                }

                                /**
                                 * sometimes the PDU reqId is different from msgID. we try to detect it.
                                 */
                                AbstractSnmpPdu newPdu = null;

                                // A PDU registered under the decoded request id wins over the one
                                // mapped from the message id, e.g. msgId 7 maps to "100" but reqId
                                // 101 is decoded: if "101" is registered it gets the answer,
                                // otherwise "100" does.
                                if (rid2.intValue() != Integer.valueOf(rid).intValue()) {
                                    newPdu = (AbstractSnmpPdu) getPdu(rid2.toString());

                                    if (SnmpProcessor.logger.isDebugEnabled()) {
                                        SnmpProcessor.logger.debug(getClass().getName() + ".processIncomingResponse(): " //$NON-NLS-1$
                                                + "pduReqId of msgId (" + rid + ") != pduReqId of Pdu (" + rid2.intValue() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                    }

                                    if (newPdu == null) {
                                        if (SnmpProcessor.logger.isDebugEnabled()) {
                                            SnmpProcessor.logger.debug(getClass().getName() + ".processIncomingResponse(): " //$NON-NLS-1$
                                                    + "Using pduReqId of msgId (" + rid + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                                        }
                                    }
                                }

                                if (newPdu != null) {
                                    pdu = newPdu;
                                }
                            } else {
                                if (SnmpProcessor.logger.isDebugEnabled()) {
                                    SnmpProcessor.logger.debug(getClass().getName() + ".processIncomingResponse():" //$NON-NLS-1$
                                            + " pduSeq is null."); //$NON-NLS-1$
                                }
                            }

                            // pdu is non-null here since it was checked above and only replaced by
                            // a non-null newPdu, so a null pduSeq is still handed to fillin.
                            if (pdu != null) {
                                pdu.fillin(pduSeq);
                            } else {
                                if (SnmpProcessor.logger.isDebugEnabled()) {
                                    SnmpProcessor.logger.debug(getClass().getName() + ".processIncomingResponse(): No Pdu with reqid " //$NON-NLS-1$
                                            + rid);
                                }
                            }
                        } catch (Exception exc) {
                            // A decoding failure still answers the waiting PDU: its error status
                            // is set to 19 and fillin receives null.
                            if (pdu != null) {
                                pdu.getError().setErrorStatus(19);
                                pdu.fillin(null);
                            } else {
                                throw exc;
                            }
                        }
                    }
                } else {
                    if (SnmpProcessor.logger.isDebugEnabled()) {
                        SnmpProcessor.logger.debug(getClass().getName() + ".processIncomingResponse(): Pdu of msgId " + msgId + //$NON-NLS-1$
                                " is already answered"); //$NON-NLS-1$
                    }
                }
            } catch (Exception e) {
                SnmpProcessor.logger.warn(e.getMessage(), e);
            }
        }

        @Override
        public void run() {
            DatagramPacket pks = null;
            while (true) {
                try {
                    while (true) {
                        while ((pks = packetsQueue.poll()) != null) {
                            // The stream covers only the received length, not the whole buffer,
                            // and its mark is offset 0, so reset() in the v3 branch returns to the
                            // packet start.
                            ByteArrayInputStream in = new ByteArrayInputStream(pks.getData(), 0, pks.getLength());

                            AsnDecoderBase decoder = new AsnDecoderBase();
                            AsnSequence asnTopSeq = decoder.getAsnSequence(in);
                            int snmpVersion = decoder.getSNMPVersion(asnTopSeq);

                            // Versions 0 and 1 share decode(); 3 goes to decodev3 after rewinding
                            // the stream getAsnSequence consumed; other versions are dropped
                            // without a log.
                            switch (snmpVersion) {
                            case 0:
                            case 1:
                                decode(asnTopSeq);
                                break;
                            case 3:
                                in.reset();
                                decodev3(in);
                                break;
                            default:
                                break;
                            }

                            pks = null;

                        }

                        // poll() never blocks, so this 50 ms sleep is the only pause while the
                        // queue is empty, and a packet arriving when idle waits up to that long.
                        Thread.sleep(WAITING_INTERVAL);
                    }
                } catch (Exception e) {
                    // An exception ends the inner loop; the outer while(true) resumes polling, and
                    // the packet being decoded is not retried.
                    SnmpProcessor.logger.error(pks.getAddress().getHostName() + " Error:" + pks.getLength() + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Logs the sizes of the PDU map, the packet queue and each callback buffer every 10 seconds.
     */
    private class DebugThread implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(10000);
                } catch (Exception e) {
                    SnmpProcessor.logger.error(e.getMessage(), e);
                }

                StringBuilder sb = new StringBuilder();
                sb.append("SnmpProcessor: pdu_size=").append(pdus.size()); //$NON-NLS-1$
                sb.append(" pks_size=").append(packetsQueue.size()); //$NON-NLS-1$
                sb.append(" callback[0]_size=").append(cb_buff[0].size()); //$NON-NLS-1$
                sb.append(" callback[1]_size=").append(cb_buff[1].size()); //$NON-NLS-1$
                sb.append(" callback[2]_size=").append(cb_buff[2].size()); //$NON-NLS-1$
                SnmpProcessor.logger.debug(sb.toString());
            }
        }
    }
}
