/*
 * Builds Inform envelopes from one template, with a fixed device, parameter and retry count but a
 * chosen CurrentTime and event list. Each envelope is decoded with Inform and the resulting
 * InformStruct is checked. The cases cover the full parse, events laid out across lines or without
 * EventStruct wrappers, and a CurrentTime that is not xsd:dateTime.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;
import com.telvetor.midas.protocol.soap.tr069.struct.InformStruct;

import java.io.ByteArrayInputStream;

import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

import org.junit.Test;

public class InformTest {

	/**
	 * The default events are a boot with an empty command key and a download with key fw1, in that
	 * order, so two events are expected.
	 */
	private static SOAPMessage inform(String currentTime) throws Exception {
		return inform(currentTime, "<EventStruct><EventCode>1 BOOT</EventCode><CommandKey></CommandKey></EventStruct>"
				+ "<EventStruct><EventCode>M Download</EventCode><CommandKey>fw1</CommandKey></EventStruct>");
	}

	private static SOAPMessage inform(String currentTime, String events) throws Exception {
		String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:cwmp=\"urn:dslforum-org:cwmp-1-0\"><soapenv:Header><cwmp:ID>7</cwmp:ID></soapenv:Header>"
				+ "<soapenv:Body><cwmp:Inform>"
				+ "<DeviceId><Manufacturer>Acme</Manufacturer><OUI>0019CB</OUI><ProductClass>P-660</ProductClass>"
				+ "<SerialNumber>S123</SerialNumber></DeviceId>"
				+ "<Event>" + events + "</Event>"
				+ "<MaxEnvelopes>1</MaxEnvelopes><CurrentTime>" + currentTime + "</CurrentTime><RetryCount>2</RetryCount>"
				+ "<ParameterList><ParameterValueStruct><Name>Device.Info.SoftwareVersion</Name><Value>V3.40</Value>"
				+ "</ParameterValueStruct></ParameterList>"
				+ "</cwmp:Inform></soapenv:Body></soapenv:Envelope>";
		return SoapUtil.getMessageFactory().createMessage(new MimeHeaders(),
				new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void informIsParsedIntoItsStructs() throws Exception {
		Inform in = new Inform();
		// The Z suffix makes this a UTC time, so the epoch milliseconds asserted below do not
		// depend on the local time zone.
		in.decode(inform("2009-06-30T08:15:00Z"));
		InformStruct s = in.getInform();
		// The device key is the SerialNumber sent in DeviceId, S123.
		assertEquals("S123", in.getDeviceUniqueKey());
		assertEquals("0019CB", s.getDeviceId().getOui());
		assertEquals(2, s.getEnvents().size());
		assertEquals("M Download", s.getEnvents().get(1).getEventCode());
		assertEquals("fw1", s.getEnvents().get(1).getCommandKey());
		assertEquals(2, s.getRetry());
		assertEquals(1246349700000L, s.getTime().getTime());
		// Parameters are looked up by name; from an Inform the value stays the raw string.
		assertEquals("V3.40", s.getParams().get("Device.Info.SoftwareVersion").getValue());
	}

	@Test
	public void eventsWrittenAcrossLinesOrFlatKeepEachCode() throws Exception {
		Inform in = new Inform();
		// Newlines around the elements add whitespace text, which must not turn into extra events.
		in.decode(inform("2009-06-30T08:15:00Z",
				"\n<EventStruct>\n<EventCode>1 BOOT</EventCode>\n<CommandKey></CommandKey>\n</EventStruct>\n"));
		assertEquals(1, in.getInform().getEnvents().size());
		assertEquals("1 BOOT", in.getInform().getEnvents().get(0).getEventCode());

		in = new Inform();
		// EventCode elements under a different wrapper still yield one event each, in document
		// order.
		in.decode(inform("2009-06-30T08:15:00Z", "<Codes><EventCode>1 BOOT</EventCode><EventCode>2 PERIODIC</EventCode></Codes>"));
		assertEquals("1 BOOT", in.getInform().getEnvents().get(0).getEventCode());
		assertEquals("2 PERIODIC", in.getInform().getEnvents().get(1).getEventCode());
	}

	@Test
	public void unreadableCurrentTimeFailsWith8003() throws Exception {
		try {
			// A CurrentTime that is not xsd:dateTime must be reported as SoapException 8003, not
			// as an unchecked error.
			Inform.parseMessage(inform("yesterday"));
			fail();
		} catch (SoapException e) {
			assertEquals(8003, e.getErrorCode());
		}
	}
}
