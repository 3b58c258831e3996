package com.telvetor.midas.protocol.soap;

/**
 * Unchecked exception for SOAP handling, optionally carrying a numeric error code.
 */
public class SoapException extends RuntimeException {
    /**
     * Stays 0 unless the three-argument constructor is used.
     */
    private int errCode;

    public SoapException() {
        super();
    }

    public SoapException(String msg) {
        super(msg);
    }

    public SoapException(String msg, int errorCode, Throwable t) {
        super(msg, t);
        this.errCode = errorCode;
    }

    public SoapException(String msg, Throwable t) {
        super(msg, t);
    }

    public SoapException(Throwable t) {
        super(t);
    }

    public int getErrorCode() {
        return errCode;
    }

    public String getMessage() {
        // For example, a message of "bad" with no code gives "bad | error code: 0".
        return super.getMessage() + " | error code: " + errCode;
    }
}
