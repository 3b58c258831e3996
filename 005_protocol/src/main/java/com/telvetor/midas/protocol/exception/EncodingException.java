package com.telvetor.midas.protocol.exception;

/**
 * EncodingException class.
 * 
 */

public class EncodingException extends PduException {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 5185708199515053087L;

    /**
     * Default constructor creates new EncodingException.
     */
    public EncodingException() {
        // Extends PduException. AbstractSnmpPdu.send removes its PDU from the context and then
        // rethrows this to the caller.
        super();
    }

    /**
     * Initialize EncodingException with the specified detail message.
     * 
     * @param msg - the detail message
     */
    public EncodingException(final String msg) {
        super(msg);
    }
}
