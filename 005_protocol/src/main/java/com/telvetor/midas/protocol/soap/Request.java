/*
 * Base for TR-069 requests: subclasses build the SOAP message in encode(), using the shared
 * factories and the cwmp namespace, and carry a request ID that defaults to "0".
 */
package com.telvetor.midas.protocol.soap;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class wrap the request for generate SOAP request message
 */
public abstract class Request {
    private static final Logger logger = LoggerFactory.getLogger(Request.class);

    /**
     * Namespace and prefix for the CWMP elements that subclasses create.
     */
    protected static final String SERVICE_URI = "urn:dslforum-org:cwmp-1-0";
    protected static final String SERVICE_PREFIX = "cwmp";

    /**
     * Shared by all subclasses; these are null if SoapUtil failed to create the factories.
     */
    public static MessageFactory messageFactory = SoapUtil.getMessageFactory();
    public static SOAPFactory soapFactory = SoapUtil.getSoapFactory();

    protected String requestId = "0";

    /**
     * Generate SOAP request message
     */
    public abstract SOAPMessage encode();

    public String getRequestId() {
        return this.requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
