/*
 * Holds one TR-069 session's queue of pending PDUs, using pdus inherited from AbstractSoapContext.
 * On an "EmptyPost" the head PDU is sent, first dropping it if it has timed out. On any other
 * message type the PDU is found by request id, any fault is recorded, and the PDU is filled from
 * the message and removed. The next queued PDU is then sent. A null return means the queue holds
 * nothing to send.
 */
package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapContext;
import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapPduError;
import com.telvetor.midas.protocol.soap.tr069.outgoing.Tr069Fault;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Tr069Context extends AbstractSoapContext {
    private static final Logger logger = LoggerFactory.getLogger(Tr069Context.class);

    // sequence number used in the names of the incoming message threads
    private static long counter;

    class KickProcessIncomingMessage extends Thread {
        private AbstractSoapPdu pdu;
        private SOAPMessage message;

        KickProcessIncomingMessage(AbstractSoapPdu pdu, SOAPMessage message) {
            this.pdu = pdu;
            this.message = message;
            setPriority(Thread.MIN_PRIORITY);
            this.setName("TR069_KickProcessIncomingMessage_" + counter);
            counter++;
        }

        @Override
        public void run() {
            pdu.fillin(message);
        }
    }

    public Tr069Context(String pSessinId) {
        super(pSessinId);
        this.protocol = 3;
    }

    @Override
	public SOAPMessage getNextMessage(SOAPMessage soapEnv, String messageType, String reqId) {
        // An empty queue yields null before messageType is read.
        if (pdus.size() == 0) {
            return null;
        }
        AbstractSoapPdu pdu =  null;
        // The comparison ignores case, so "emptypost" also matches.
        if (messageType.equalsIgnoreCase("EmptyPost")) {
            pdu = pdus.firstElement();
            // Only the head is checked. After dropping a timed-out head, the new head is sent
            // without its own timeout check.
            if (pdu.isTimedOut()) {
                pdu.handleTimeout();
                pdus.remove(pdu);
                if (pdus.size() == 0) {
                    return null;
                }
                pdu = pdus.firstElement();
            }
            return pdu.send();

        } else {
            // any other situation: dispatching soap incoming message
            // but the most important issue is to check id's integrality
            // if received id's value is unexpected, we will send a fault message
            pdu = getPdu(reqId);
            // A reply whose id matches no pending PDU gets an ERR_REQUEST_DENIED fault, and the
            // queue is left unchanged.
            if (pdu == null ) {
                logger.warn("Dispatching SOAPMessage Error: ID is mismatched, id = " + reqId);
                return Tr069Fault.createMessage(reqId, SoapConstant.ERR_REQUEST_DENIED);

            }
            try {
                // The fault's code and string are stored on the PDU, which is still filled and
                // removed below.
                if (messageType.equalsIgnoreCase("Fault")) {
                    SOAPFault fe = soapEnv.getSOAPPart().getEnvelope().getBody().getFault();
                    pdu.setError(new SoapPduError(fe.getFaultCode(), fe.getFaultString()));
                }
            } catch (SOAPException e) {
                logger.warn(e.getMessage(), e);
                return Tr069Fault.createMessage(reqId, SoapConstant.ERR_INTERNAL_ERROR);
            }
            
            // In asynchronous mode the PDU is removed and the next one sent while fillin may still
            // be running on the other thread.
            if (asynchronous) {
                // process the incoming message in a separate low priority thread
                KickProcessIncomingMessage kick = new KickProcessIncomingMessage(pdu, soapEnv);
                kick.start();
            } else {
                pdu.fillin(soapEnv);
            }
            // Removal happens in both modes, so each matched reply consumes exactly one queued
            // PDU.
            pdus.remove(pdu);
            if (pdus.size() == 0) {
	            return null;
            }

	        pdu =  pdus.firstElement();
            return pdu.send();
        }
    }
}
