/*
 * Tracks one outgoing request and its reply: each instance takes a unique numeric request ID at
 * construction, send() encodes the request held by requestParam and counts the attempt, and either
 * fillin() or handleTimeout() ends it in the answered state and wakes its Observable listeners.
 * Status moves from ready to waiting on send and to answered on reply or timeout. The request
 * varbinds must be set before send() is called.
 */
package com.telvetor.midas.protocol.soap;

import java.util.Observable;

import javax.xml.soap.SOAPMessage;

/**
 * TR-069 PDU object.
 */
public abstract class AbstractSoapPdu extends Observable implements ISoapPdu {
    protected Request requestParam = null;
    protected Response responseParam = null;
    protected SoapPduError error = null;
    protected AbstractSoapContext context = null;

    protected int pduType;
    protected String reqId;

    /**
     * Lock shared by all instances so that concurrent constructors never read and bump next_id at
     * the same time and so never share an ID.
     */
    private static final String NEXT_ID_LOCK = "";
    private static int next_id = 1;

    /**
     * Attempts allowed before isTimedOut() reports true; with the default 2, the PDU counts as
     * timed out after the second send().
     */
    protected int retry_num = 2;
    protected int retries = 0;
    protected byte status = SoapConstant.ST_READY;

    public AbstractSoapPdu() {
        synchronized (NEXT_ID_LOCK) {
            // The first PDU built gets "1", the next "2", and so on for the life of the class.
            reqId = "" + next_id++;
        }
    }

    @Override
    public AbstractSoapContext getContext() {
        return context;
    }

    @Override
    public SoapPduError getError() {
        return error;
    }

    @Override
    public String getReqId() {
        return reqId;
    }

    @Override
    public Request getReqVarbinds() {
        return requestParam;
    }

    @Override
    public Response getRespVarbinds() {
        return responseParam;
    }

    @Override
    public int getRetryCycle() {
        return retry_num;
    }

    @Override
    public boolean isTimedOut() {
        // Timed out once retries reaches retry_num, so setRetryCycle(0) makes a fresh PDU count as
        // timed out before any send.
        if (this.retries < this.retry_num)
            return false;
        else
            return true;
    }

    @Override
    public byte getStatus() {

        return this.status;
    }

    @Override
    public void setStatus(byte status) {
        this.status = status;

    }

    @Override
    public void setContext(AbstractSoapContext context) {
        this.context = context;
    }

    @Override
    public void setError(SoapPduError err) {
        this.error = err;
    }

    @Override
    public void setReqVarbinds(Request requestParam) {
        this.requestParam = requestParam;
    }

    @Override
    public void setRespVarbinds(Response responseValue) {
        this.responseParam = responseValue;
    }

    @Override
    public void setRetryCycle(int retry_num) {
        this.retry_num = retry_num;
    }

    /**
     * Fill the PDU with response varbinds
     * @param message SOAP response message
     */
    public void fillin(SOAPMessage message) {
        this.status = SoapConstant.ST_ANSWERED;
        // A PDU with no response object is still marked answered and its observers are still
        // notified; only decoding is skipped.
        if (responseParam != null) {
            responseParam.decode(message);
        }
        // Observable ignores notifyObservers() unless the changed flag is set first.
        setChanged();
        notifyObservers();
        clearChanged();
    }

    /**
     * Set the PDU to timeout
     */
    public void handleTimeout() {
        this.status = SoapConstant.ST_ANSWERED;

        // The description is indexed from 8000, so 8005 minus 8000 gives entry 5, the
        // retry-timeout text; the code is stored as the string "8005".
        this.error = new SoapPduError(String.valueOf(SoapConstant.ERR_RETRY_TIMEOUT),
                SoapConstant.ERROR_STRING[SoapConstant.ERR_RETRY_TIMEOUT - SoapConstant.ERR_METHOD_NOT_SUPPORTED]);
        setChanged();
        notifyObservers();
        clearChanged();
    }

    /**
     * Each call counts one attempt toward the retry limit, even if encoding then fails.
     */
    public SOAPMessage send() {
        this.status = SoapConstant.ST_WAITING_RESPONSE;
        this.retries++;
        return requestParam.encode();
    }

    @Override
    public int getPduType() {
        return this.pduType;
    }

    @Override
    public void setPduType(int pduType) {
        this.pduType = pduType;

    }
}
