/*
 * Handles each HTTP POST of a TR-069 session and chooses the SOAP reply. An Inform resolves a
 * device id through the registered parsers, binds a pooled Tr069Context to the HTTP session, posts
 * an OSGi event and acknowledges. A later TransferComplete is acknowledged and posted as an event
 * with the context's hash key. Any other message or empty post is answered by the bound context,
 * which is dropped from session and pool once it has nothing left. The static fields are shared by
 * all instances and must be injected through the setters before requests arrive.
 */
package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.IDeviceIdParser;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapServlet;
import com.telvetor.midas.protocol.soap.tr069.incoming.Inform;
import com.telvetor.midas.protocol.soap.tr069.incoming.TransferComplete;
import com.telvetor.midas.protocol.soap.tr069.outgoing.InformResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.Tr069Fault;
import com.telvetor.midas.protocol.soap.tr069.outgoing.TransferCompleteResponse;
import com.telvetor.midas.protocol.soap.tr069.struct.InformStruct;
import com.telvetor.midas.protocol.soap.tr069.struct.TransferCompleteStruct;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Tr069Servlet extends SoapServlet {

	private static final long serialVersionUID = 5938453209921429881L;

	private static final Logger logger = LoggerFactory
			.getLogger(Tr069Servlet.class);

	/**
	 * Serves both as the event topic and as the property key carrying the parsed InformStruct.
	 */
	private static final String EVENT_INFORM_KEY = "InformStruct";

	private static final String EVENT_TRANSFER_COMPLETE_KEY = "TransferComplete";

	private static final String EVENT_PROPS_DEVICEID = "DeviceId";

	/**
	 * Static, so one parser set, event admin and pool serve every servlet instance; a request
	 * arriving before the setters run fails on null.
	 */
	private static Set<IDeviceIdParser> deviceIdParser;

	private static EventAdmin eventAdmin;

	private static ITr069ContextPool pool;

	@SuppressWarnings("unchecked")
	@Override
	protected SOAPMessage getReplyMessage(HttpServletRequest request,
			SOAPMessage message, String event) {
		HttpSession session = request.getSession();
		Tr069Context ctx;
		String id = null;
		// getContentLength is -1 when the length is unknown, so only an explicit zero-length body
		// counts as an empty post; its id "0" is echoed in any fault.
		if (request.getContentLength() == 0) {
			event = "EmptyPost";
			id = "0";
		} else {
			id = getSoapId(message);
		}
		try {
			if (event.equals("NotSupported")) {
				logger.warn("not supported message received, retrun error code 8000.");
				return Tr069Fault.createMessage(id, SoapConstant.ERR_METHOD_NOT_SUPPORTED);
			}

			// Stays null until an Inform in this HTTP session has stored a context.
			ctx = (Tr069Context) session.getAttribute("SESSION_CONTEXT");
			if (event.equals("Inform")) {
				InformStruct informStruct = Inform.parseMessage(message);
				String deviceId = null;

				String tempId = null;
				// Keeps the last non-null id any parser returned and stops at the first parser
				// whose id already has a context in the pool (flag false).
				for (IDeviceIdParser parser : deviceIdParser) {
					tempId = parser.getDeviceId(informStruct);
					if (tempId != null) {
						deviceId = tempId;
					}
					ctx = pool.getContext(deviceId, false);
					if (ctx != null) {
						break;
					}
				}
				logger.debug("deviceId = " + deviceId);
				if (deviceId == null) {
					logger.warn("device id is null, return empty post!");
					return null;
				}

				// No existing context matched, so the single-argument pool lookup supplies one for
				// the resolved id.
				if (ctx == null) {
					ctx = pool.getContext(deviceId);
				}
				ctx.setHostname(request.getRemoteHost());
				ctx.setHostPort(request.getServerPort());

				// Binds every later request in this HTTP session to the same device context.
				session.setAttribute("SESSION_CONTEXT", ctx);

				Map<String, InformStruct> props = new Hashtable<String, InformStruct>(
						1);
				props.put(EVENT_INFORM_KEY, informStruct);
				eventAdmin.postEvent(new Event(EVENT_INFORM_KEY, props));
				return InformResponse.createMessage(id, 1);
			}
			// Anything but an Inform needs a context from an earlier Inform in this session.
			if (ctx == null || id == null) {
				logger.warn("message is not inform, but no session exists, return error code 8001");
				return Tr069Fault.createMessage(id, SoapConstant.ERR_REQUEST_DENIED);
			}
			if (event.equals(EVENT_TRANSFER_COMPLETE_KEY)) {
				TransferCompleteStruct struct = TransferComplete
						.parseMessage(message);
				Map<String, Object> props = new Hashtable<String, Object>(
						2);
				props.put(EVENT_TRANSFER_COMPLETE_KEY, struct);
				props.put(EVENT_PROPS_DEVICEID, ctx.getHashKey());
				eventAdmin
						.postEvent(new Event(EVENT_TRANSFER_COMPLETE_KEY,
								props));
				return TransferCompleteResponse.createMessage(id);
			}
			SOAPMessage reply = ctx.getNextMessage(message, event, id);
			// A null reply from an empty context ends the exchange; removing it from session and
			// pool makes the next exchange start from a fresh Inform.
			if (reply == null && ctx.isEmpty()) {
				session.removeAttribute("SESSION_CONTEXT");
				pool.removeContext(ctx.getHashKey());
				ctx = null;
			}
			return reply;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Invalidating drops the bound context, so the device's next non-Inform request is
			// denied.
			session.invalidate();
			return Tr069Fault.createMessage(id, SoapConstant.ERR_INTERNAL_ERROR);
		}
	}

	@Override
	protected boolean checkSoapHead(SOAPMessage message) {
		return true;
	}

	@Override
	protected SOAPMessage getFaultMessage(int faultCode) {
		return null;
	}

	public static void setDeviceIdParser(Set<IDeviceIdParser> deviceIdParser) {
		Tr069Servlet.deviceIdParser = deviceIdParser;
	}

	public static void setEventAdmin(EventAdmin eventAdmin) {
		Tr069Servlet.eventAdmin = eventAdmin;
	}

	public static void setPool(ITr069ContextPool pool) {
		Tr069Servlet.pool = pool;
	}

	/**
	 * Returns the value of the first header child whose local name is "ID", or null when there is
	 * none or the header cannot be read.
	 */
	private static String getSoapId(SOAPMessage message) {
		String id = null;
		try {
			Iterator it = message.getSOAPHeader().getChildElements();
			Object t;
			while (it.hasNext()) {
				t = it.next();
				if (t instanceof SOAPElement
						&& ((SOAPElement) t).getLocalName().equals("ID")) {
					return ((SOAPElement) t).getValue();
				}
			}
		} catch (SOAPException e) {
			logger.warn(e.getMessage(), e);
		}
		return id;
	}

}
