/*
 * Creates the SAAJ SOAP and message factories once, when the class loads, and offers small helpers
 * for walking SOAP child iterators. If creating the factories fails, the error is logged and both
 * getters return null from then on. getSOAPElement skips text nodes to find the first element, and
 * debugMessage logs a subtree depth-first.
 */
package com.telvetor.midas.protocol.soap;

import java.util.Iterator;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.Text;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoapUtil {
	private static final Logger logger = LoggerFactory.getLogger(SoapUtil.class);
	
    private static MessageFactory messageFactory;
    
    private static SOAPFactory soapFactory;

    static {
        try {
        	// Any failure leaves the later factory uncreated as well, since both calls share this
        	// try block.
        	soapFactory = SOAPFactory.newInstance();
            messageFactory = MessageFactory.newInstance();
            
        } catch (Exception e) {
            logger.error("Unable to initialize SOAP, SAAJ (i.e. Axis) installed?");
            logger.error(e.getMessage());
        }
    }

    public static MessageFactory getMessageFactory() {
        return messageFactory;
    }
    
    public static SOAPFactory getSoapFactory() {
    	return soapFactory;
    }

    /**
     * Consumes the iterator up to and including the match; returns null if it holds no element.
     */
    public static final SOAPElement getSOAPElement(Iterator childs) {
        while (childs.hasNext()) {
            Object obj = childs.next();
            if (obj instanceof SOAPElement) {
                return (SOAPElement) obj;
            }
        }
        return null;
    }

    /**
     * Recurses into each element's children, so nested elements are logged after their parent, in
     * document order.
     */
    public static void debugMessage(Iterator it) {
    	while (it.hasNext()) {
    		Object item = it.next();
    		if (item instanceof Text) {
    			Text t = (Text)item;
    			logger.debug("[Text]:" + t.getLocalName() + "=" + t.getValue());
    			
    		} else if (item instanceof SOAPElement) {
    			SOAPElement e = (SOAPElement)item;
    			logger.debug("[Element]:" + e.getLocalName() + "=" + e.getValue());
    			debugMessage(e.getChildElements());
    		}
    	}
    }
}
