package com.telvetor.midas.launcher.soap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import com.telvetor.midas.protocol.soap.SoapUtil;

/**
 * An HTTP client posting SOAP to the server's HttpService (tr069.port), keeping the session cookie
 * as a CPE does.
 */
class SoapClient {

	static final String NS = "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:cwmp=\"urn:dslforum-org:cwmp-1-0\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";

	private final String url;
	private String cookie;
	int status;
	String text;

	SoapClient(String path) {
		url = "http://127.0.0.1:" + System.getProperty("tr069.port") + path;
	}

	static String envelope(String id, String body) {
		return "<soapenv:Envelope " + NS + "><soapenv:Header><cwmp:ID soapenv:mustUnderstand=\"1\">" + id
				+ "</cwmp:ID></soapenv:Header><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
	}

	/** Posts the body (null: an empty POST) and returns the reply, null for an empty one. */
	SOAPMessage post(String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		if (body != null) {
			out.write(body.getBytes("UTF-8"));
		}
		out.close();
		status = c.getResponseCode();
		String set = c.getHeaderField("Set-Cookie");
		if (set != null) {
			cookie = set.split(";")[0];
		}
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) >= 0;) {
			read.write(b);
		}
		text = read.toString("UTF-8");
		if (text.length() == 0) {
			return null;
		}
		return SoapUtil.getMessageFactory().createMessage(new MimeHeaders(),
				new ByteArrayInputStream(read.toByteArray()));
	}

	/** The first element in the body of the reply. */
	static SOAPElement first(SOAPMessage m) throws Exception {
		return SoapUtil.getSOAPElement(m.getSOAPBody().getChildElements());
	}

	/** The text of the first element with that local name. */
	static String value(SOAPMessage m, String name) throws Exception {
		return m.getSOAPPart().getEnvelope().getElementsByTagNameNS("*", name).item(0).getTextContent();
	}
}
