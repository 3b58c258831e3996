package com.telvetor.midas.protocol.snmp;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the abstract class for snmp/snmp3 event.
 * 
 */
public abstract class AbstractSnmpEvent implements IEvent {

    /**
     * logger.
     */
    private static final Logger log = LoggerFactory
            .getLogger(AbstractSnmpEvent.class);

    /**
     * Host IP address.
     */
    protected String hostAddress;

    /**
     * Host Port.
     */
    protected int hostPort;

    /**
     * Event type.
     */
    protected int eventType;

    /**
     * Request id.
     */
    protected int req_id;

    /**
     * SnmpPduError error code.
     */
    protected SnmpPduError error;

    /**
     * Response varbinds.
     */
    protected Vector<varbind> respVarbinds;

    /**
     * Constructor for AbstractSnmpEvent.
     * 
     * @param hostAddress the host address
     * @param hostPort the host port
     * @param eventType the Timeout, Received
     */
    public AbstractSnmpEvent(final String hostAddress, final int hostPort,
            final int eventType) {
        this.hostAddress = hostAddress;
        this.hostPort = hostPort;
        this.eventType = eventType;

        // Status and index start at 0, meaning no error. fillin overwrites them.
        error = new SnmpPduError(0, 0);
    }

    /**
     * Returns the SnmpPduError .
     * 
     * @return the SnmpPduError
     */
    public SnmpPduError getError() {
        return error;
    }

    /**
     * Sets the SnmpPduError.
     * 
     * @param error the SnmpPduError to set
     */
    public void setError(final SnmpPduError error) {
        this.error = error;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvetor.midas.protocol.snmp.IEvent#getEventType()
     */
    public int getEventType() {
        return this.eventType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvetor.midas.protocol.snmp.IEvent#getHostAddress()
     */
    public String getHostAddress() {
        return this.hostAddress;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvetor.midas.protocol.snmp.IEvent#getHostPort()
     */
    public int getHostPort() {
        return this.hostPort;
    }

    /**
     * Returns the response varbinds.
     * 
     * @return the respVarbinds
     */
    public Vector<varbind> getVarbinds() {
        // Returns the stored vector itself. It stays null until fillin or setVarbinds sets it.
        return respVarbinds;
    }

    /**
     * Sets the response varbinds.
     * 
     * @param vbs the respVarbinds to set
     */
    public void setVarbinds(final Vector<varbind> vbs) {
        this.respVarbinds = vbs;
    }

    /**
     * Returns the req_id.
     * 
     * @return the req_id
     */
    public int getReq_id() {
        return req_id;
    }

    /**
     * Fill in callback procedure.
     * 
     * @param seq the received packet represented by AsnPduSequence
     */
    protected void fillin(final AsnPduSequence seq) {
        // isCorrect is false when fewer bytes arrived than the packet length. In that case status
        // 21 is set and respVarbinds is left untouched.
        if (seq.isCorrect) {
            // Starts at -1, so a failure before the loop is logged as element -1.
            int n = -1;
            try {

                // Get the request ID - should be the same
                req_id = seq.getReqId();
                // Copy the returned error code (or 0 if not error)
                error.setErrorStatus(seq.getWhatError());
                // and where this error occured - again - set to zero
                // if no error from the equipment.
                error.setErrorIndex(seq.getWhereError());
                // Get a reference to the variable binding list
                AsnSequence varBind = seq.getVarBind();
                // Elements that are not AsnSequence are skipped. A varbind that throws
                // IllegalArgumentException is logged and dropped, so the vector can end up with
                // fewer than size entries.
                int size = varBind.getObjCount();
                // OK - transfer the Vector from the received sequence
                // into this object's field, so as to preserve the data, even
                // once the received buffer is gone...
                respVarbinds = new Vector<varbind>(size, 1);
                for (n = 0; n < size; n++) {
                    Object obj = varBind.getObj(n);
                    if (obj instanceof AsnSequence) {
                        AsnSequence varSeq = (AsnSequence) obj;
                        try {
                            varbind vb = new varbind(varSeq);
                            respVarbinds.addElement(vb);
                        } catch (IllegalArgumentException exc) {
                            log.warn(exc.getMessage());
                        }
                    }
                }

            } catch (Exception e) {
                // Incorrect encoding - don't even try to take data
                log.warn("Incorrect varbind list, element " + n);
                // req_id and any varbinds copied before the failure are kept; only the status is
                // overwritten.
                error.setErrorStatus(20); // Speshal error for incorrect
                // encoding
            }
        } else {
            log.warn("Incorrect packet. No of bytes received less than packet length.");
            error.setErrorStatus(21); // Speshal error for incorrect encoding
        }

    }

}
