package com.telvetor.midas.protocol.exception;

/**
 * PduException class.
 * 
 */

public class PduException extends Exception {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -6445228713436958027L;
    
    /**
     * Default constructor creates new PduException.
     */
    public PduException() {
        // Base checked type for DecodingException, EncodingException and NoMoreValueException.
        // Catching it covers all three.
        super();
    }

    /**
     * Initialize PduException with the specified detail message.
     * 
     * @param msg - the detail message
     */
    public PduException(final String msg) {
        super(msg);
    }

}
