/*
 * Receives SOAP requests over HTTP POST and writes the reply. doPost copies the request headers
 * into SAAJ MIME headers, parses the body into a SOAPMessage, and picks an event name: the first
 * element in the body, or a fixed type for empty, fault or unreadable bodies. Subclasses validate
 * the message in checkSoapHead, build the reply in getReplyMessage, or build a fault in
 * getFaultMessage. A null reply becomes 204 No Content, a fault reply 500, any other reply 200.
 * The message factory comes from init(), which the container calls before any request.
 */
package com.telvetor.midas.protocol.soap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SOAP HTTP servlet using Java SAAJ API. It provides API for handling wrapped
 * SOAP HTTP server.
 */
public abstract class SoapServlet extends HttpServlet {
	protected MessageFactory messageFactory;
	private static final Logger logger = LoggerFactory.getLogger(SoapServlet.class);

	/**
	 * Handle the HTTP POST request.
	 * 
	 * @param request
	 *            Http Request
	 * @param resp
	 *            Http Response
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse resp)
			throws ServletException, IOException {
		logger.debug(">>> do post...");
		// Starts as an empty 204 response; a non-null reply changes the status below.
		resp.addHeader("Content-Length", "0");
		resp.setStatus(HttpServletResponse.SC_NO_CONTENT);

		try {
			MimeHeaders mimeHeaders = getMIMEHeaders(request);
			final SOAPMessage message = messageFactory.createMessage(
					mimeHeaders, request.getInputStream());
			String event = null;
			// A length of exactly 0 counts as an empty post; an unknown length (-1, as with
			// chunked bodies) goes through body inspection instead.
			if (request.getContentLength() == 0) {
				event = SoapConstant.MT_EMPTY_POST;
			} else {
				event = getMethodName(message);
			}

			// Serialising the message costs work, so it is done only when debug output is on; a
			// failure here is logged and does not stop the request.
			if (logger.isDebugEnabled()) {
				try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					message.writeTo(os);
					logger.debug("[received][method=" + event + "]:\n"
							+ os.toString());

				} catch (Exception e) {
					logger.debug(e.getMessage(), e);
				}

			}
			SOAPMessage reply = null;
			if (this.checkSoapHead(message)) {
				reply = getReplyMessage(request, message, event);
			} else {
				// A message that fails the header check is answered with the 8001 request-denied
				// fault.
				reply = this.getFaultMessage(SoapConstant.ERR_REQUEST_DENIED);
			}

			if (logger.isDebugEnabled()) {
				if (reply == null) {
					logger.debug("[reply]: reply message is null, empty post will be sent");

				} else {
					try {

						ByteArrayOutputStream os = new ByteArrayOutputStream();
						reply.writeTo(os);
						logger.debug("[reply]: SOAP message: \n" + os.toString());

					} catch (Exception e) {
						logger.debug(e.getMessage(), e);
					}
				}
			}

			if (reply == null) {
				// send an empty response if there's no reply.
				resp.addHeader("Content-Length", "0");
				resp.setStatus(HttpServletResponse.SC_NO_CONTENT);

			} else {

				boolean hasFault = reply.getSOAPPart().getEnvelope().getBody()
						.hasFault();

				if (hasFault) {
					resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				} else {
					resp.setStatus(HttpServletResponse.SC_OK);
				}

				// Saving updates the message's MIME headers, such as Content-Type, to match its
				// content before they are copied to the HTTP response.
				if (reply.saveRequired())
					reply.saveChanges();

				// Headers are set before the body is written, since headers cannot change once
				// output starts being sent.
				setHttpHeaders(reply.getMimeHeaders(), resp);

				OutputStream os = resp.getOutputStream();
				reply.writeTo(os);
				os.flush();

			}
		} catch (SOAPException ex) {
			logger.warn(ex.getMessage(), ex);
			// Only SAAJ errors are wrapped here; IOExceptions from reading or writing pass
			// straight out of doPost.
			throw new ServletException("SOAPException: " + ex);
		}
	}

	/**
	 * <p>
	 * Initialize SOAP servlet by loading the implementations of SAAJ's interfaces.
	 * </p>
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		logger.debug(">>> init....");
		try {
			// A subclass may supply its own factory before init; only a missing one is created
			// here.
			if (messageFactory == null) {
				messageFactory = MessageFactory.newInstance();
			}
		} catch (SOAPException ex) {
			logger.warn(ex.getMessage(), ex);
			// Failing here stops the servlet from being put into service, so doPost never runs
			// with no factory.
			throw new ServletException("Failed to create MessageFactory", ex);
		}
	}

	protected abstract boolean checkSoapHead(SOAPMessage message);

	protected abstract SOAPMessage getReplyMessage(HttpServletRequest request, SOAPMessage message, String event);

	protected abstract SOAPMessage getFaultMessage(int i);

	/**
	 * <p>
	 * Save HTTP headers of a request message.
	 * </p>
	 */
	private static MimeHeaders getMIMEHeaders(HttpServletRequest request) {
		MimeHeaders mimeHeaders = new MimeHeaders();
		// getHeader returns only the first value of a repeated header name; that value is split at
		// commas, so "a, b" becomes two entries, "a" and "b".
		Enumeration headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String headerName = (String) headerNames.nextElement();
			String headerValue = request.getHeader(headerName);
			StringTokenizer st = new StringTokenizer(headerValue, ",");
			while (st.hasMoreTokens()) {
				mimeHeaders.addHeader(headerName, st.nextToken().trim());
			}
		}

		return mimeHeaders;
	}

	/**
	 * <p>
	 * Set HTTP headers of a response message.
	 * </p>
	 */
	private static void setHttpHeaders(final MimeHeaders mimeHeaders,
	        final HttpServletResponse response) {
		// A name with several entries is visited once per entry, but setHeader replaces the
		// earlier value, so the outcome is the same each time.
		final Iterator iter = mimeHeaders.getAllHeaders();

		while (iter.hasNext()) {
			final MimeHeader mimeHeader = (MimeHeader) iter.next();
			final String headerName = mimeHeader.getName();

			final String[] headerValues = mimeHeaders.getHeader(headerName);
			final int count = headerValues.length;
			if (count == 1) {
				response.setHeader(headerName, headerValues[0]);
			} else {
				// Several values are joined with commas and no spaces, for example "a" and "b"
				// give "a,b".
				final StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < count; i++) {
					if (i != 0) {
						buffer.append(',');
					}
					buffer.append(headerValues[i]);
				}
				response.setHeader(headerName, buffer.toString());
			}
		}
	}

	/**
	 * <p>
	 * Parse SOAP request message to get TR069 method name.
	 * </p>
	 * 
	 * @param message
	 *            SOAP request message
	 */
	private static String getMethodName(SOAPMessage message) {
		SOAPBody msgBody = null;
		try {
			msgBody = message.getSOAPBody();
			if (msgBody == null) {
				// no body
				return SoapConstant.MT_EMPTY_POST;
			}
		} catch (Exception exception) {
			// can't retrieve body.
			logger.warn(exception.getMessage(), exception);
			return SoapConstant.MT_EMPTY_POST;
		}

		if (msgBody.hasFault()) {
			return SoapConstant.MT_FAULT;
		}

		// Only an empty body yields EmptyPost here; a body with only text children yields
		// NotSupported.
		Iterator msgs = msgBody.getChildElements();
		if ((msgs == null) || (msgs.hasNext() == false)) {
			// body contains nothing.
			return SoapConstant.MT_EMPTY_POST;
		}

		String method = getRPCMethod(msgBody);
		if (method == null) {
			return SoapConstant.MT_NOT_SUPPORT;
		} else {
			return method;
		}
	}

	/**
	 * <p>
	 * Retrieve RPC method.
	 * </p>
	 * 
	 * @param msgBody
	 *            SOAP body
	 */
	private static String getRPCMethod(SOAPBody msgBody) {
		Iterator msgs = null;
		try {
			msgs = msgBody.getChildElements();
			while (msgs.hasNext()) {
				Object t = msgs.next();
				if (t instanceof SOAPElement) {
					// For a cwmp:Inform element this returns "Inform", without the namespace
					// prefix.
					return ((SOAPElement) t).getLocalName();
				}
			}
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
		}
		return null;
	}

}
