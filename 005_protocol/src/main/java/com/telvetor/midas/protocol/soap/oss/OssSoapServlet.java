/*
 * Serves OSS SOAP requests by finding an ISoapEvent OSGi service whose "event" property equals the
 * method name. The servlet feeds the message to receive and returns reply. No matching service
 * gives an ERR_METHOD_NOT_SUPPORTED fault, and any exception gives an ERR_INTERNAL_ERROR fault,
 * both built by OssFaultMessage. checkSoapHead accepts every message.
 */
package com.telvetor.midas.protocol.soap.oss;

import com.telvetor.midas.protocol.ProtocolActivator;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapServlet;

import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.SOAPMessage;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OssSoapServlet extends SoapServlet {
    private static final Logger logger = LoggerFactory.getLogger(OssSoapServlet.class);
	private static final long serialVersionUID = -7124955650906054543L;

	@Override
	protected boolean checkSoapHead(SOAPMessage message) {
		return true;
	}
	
	@Override
	protected SOAPMessage getReplyMessage(HttpServletRequest request, SOAPMessage message, String method) {
		ISoapEvent handler = null;	
		try {
			BundleContext bc = ProtocolActivator.getContext();
			if (bc == null) {
			   logger.error("BundleContext is not available!");
			   return getFaultMessage(SoapConstant.ERR_INTERNAL_ERROR);
		    }
			
		    // For method "Echo" the filter is "(event=Echo)". OSGi returns null, not an empty
		    // array, when no service matches.
		    ServiceReference[] serviceRefs = bc.getAllServiceReferences(ISoapEvent.class.getName(), 
		    		"(event="+method+")");
			
		    if(serviceRefs != null && serviceRefs.length > 0) {
			    // When several services match, only the first returned reference is used.
			    handler = (ISoapEvent)bc.getService(serviceRefs[0]);		
			    try {
			        handler.receive(message);
			        return handler.reply();
			    } finally {
			        // The service is released even if receive or reply throws; the exception then
			        // reaches the outer catch.
			        bc.ungetService(serviceRefs[0]);
			    }
		    }
			else {
			    logger.error("Method is not supported: "+ method);
			    return  getFaultMessage(SoapConstant.ERR_METHOD_NOT_SUPPORTED);
			}
		} catch (Exception e) {
			logger.error("Processing SOAP method " + method +" error!", e);
			// A SoapException from a handler also lands here, so its own fault code is replaced by
			// ERR_INTERNAL_ERROR.
			return getFaultMessage(SoapConstant.ERR_INTERNAL_ERROR);
		}
	}
	
	@Override
	protected SOAPMessage getFaultMessage(int faultCode) {
		  return OssFaultMessage.createMessage(faultCode);
	}

}
