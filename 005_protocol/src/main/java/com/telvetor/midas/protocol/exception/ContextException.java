package com.telvetor.midas.protocol.exception;

/**
 * ContextException class.
 * 
 */

public class ContextException extends Exception {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 5836508107539861658L;

    /**
     * Default constructor creates new ContextException.
     */
    public ContextException() {
        super();
    }

    /**
     * Initialize ContextException with the specified detail message.
     * 
     * @param msg - the detail message
     */
    public ContextException(final String msg) {
        // Checked exception: callers must catch or declare it. The message goes to Exception
        // unchanged, and the no-argument form leaves it null.
        super(msg);
    }
}
