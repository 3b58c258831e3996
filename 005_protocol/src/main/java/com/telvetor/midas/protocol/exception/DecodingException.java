package com.telvetor.midas.protocol.exception;

/**
 * DecodingException class.
 * 
 */

public class DecodingException extends PduException {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 2529107787291266348L;

    /**
     * Default constructor creates new DecodingException.
     */
    public DecodingException() {
        // Extends PduException, so any handler that catches PduException also receives decoding
        // failures raised with this type.
        super();
    }

    /**
     * Initialize DecodingException with the specified detail message.
     * 
     * @param msg - the detail message
     */
    public DecodingException(final String msg) {
        super(msg);
    }
}
