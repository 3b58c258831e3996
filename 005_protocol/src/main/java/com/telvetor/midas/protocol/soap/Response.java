package com.telvetor.midas.protocol.soap;

import javax.xml.soap.SOAPMessage;

/**
 * The interface for parsing the SOAP response
 */
public interface Response {
    /**
     * Parsing the response message for getting the required information
     * @param message response SOAP message
     */
    void decode(SOAPMessage message);

}
