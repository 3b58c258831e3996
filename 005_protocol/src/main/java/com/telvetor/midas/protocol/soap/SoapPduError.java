/*
 * Holds a PDU error as a code string and a description, such as "8005" and the retry-timeout text
 * set by AbstractSoapPdu.handleTimeout().
 */
package com.telvetor.midas.protocol.soap;

import com.telvetor.midas.protocol.PduError;

public class SoapPduError implements PduError {
    private String errorCode;
    private String errorString;

    public SoapPduError(String errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    @Override
    public String getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getErrorString() {
        return this.errorString;
    }

    @Override
    public void setErrorCode(String error) {
        this.errorCode = error;

    }

    @Override
    public void setErrorCode(int error) {
        // Converts the number to its decimal text, so 8001 is stored as "8001".
        this.errorCode = String.valueOf(error);
    }

    @Override
    public void setErrorString(String errorString) {
        this.errorString = errorString;

    }

    /**
     * Gives, for example, "ErrorCode=8005; ErrorString=8005 - No response and retry is timeout".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ErrorCode=");
        sb.append(this.errorCode);
        sb.append("; ErrorString=");
        sb.append(this.errorString);
        return sb.toString();
    }

}
