/*
 * Feeds hand-written SOAP envelopes to EchoEvent. A well-formed Echo request must be read, and its
 * reply must be an EchoResponse whose first child holds Ok. A body that is not XML must make
 * receive throw a SoapException with error code 8003. parse builds each message through SoapUtil's
 * message factory from UTF-8 bytes, with empty MIME headers.
 */
package com.telvetor.midas.protocol.soap.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.junit.Test;

import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;

public class EchoEventTest {

	private static SOAPMessage parse(String xml) throws Exception {
		return SoapUtil.getMessageFactory().createMessage(new MimeHeaders(),
				new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void echoRequestIsReadAndAnsweredOk() throws Exception {
		EchoEvent event = new EchoEvent();
		// Two EchoString elements are sent, and the assertion below shows that the last one is
		// kept.
		event.receive(parse("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><Echo><EchoString>first</EchoString><EchoString>hello</EchoString></Echo>"
				+ "</soapenv:Body></soapenv:Envelope>"));
		assertEquals("hello", event.getEchoString());

		// The reply's first body element must be the response, with its value carried in that
		// element's first child.
		SOAPElement response = SoapUtil.getSOAPElement(event.reply().getSOAPBody().getChildElements());
		assertEquals("EchoResponse", response.getLocalName());
		assertEquals("Ok", SoapUtil.getSOAPElement(response.getChildElements()).getValue());
	}

	@Test
	public void unreadableMessageIsRefusedWith8003() throws Exception {
		try {
			// fail() is reached only if receive accepts the unreadable message.
			new EchoEvent().receive(parse("not xml"));
			fail();
		} catch (SoapException e) {
			assertEquals(8003, e.getErrorCode());
		}
	}
}
