/*
 * Drives the OSS SOAP endpoint /oss through SoapClient. An Echo request must come back as a 200
 * EchoResponse with Status Ok, and the echoEvent bean must then hold the posted string, which
 * shows the request reached that bean. An envelope whose body method no service answers must get a
 * 500 fault.
 */
package com.telvetor.midas.launcher.soap;

import static org.junit.Assert.assertEquals;

import javax.xml.soap.SOAPMessage;

import org.junit.Test;

import com.telvetor.midas.launcher.StartedServer;
import com.telvetor.midas.protocol.soap.oss.EchoEvent;

public class OssSoapTest {

	@Test
	public void echoIsAnsweredByTheEchoEventService() throws Exception {
		EchoEvent echo = (EchoEvent) StartedServer.get().context.getBean("echoEvent");
		SoapClient oss = new SoapClient("/oss");
		SOAPMessage reply = oss.post(SoapClient.envelope("1", "<Echo><EchoString>j16 echo</EchoString></Echo>"));
		assertEquals(200, oss.status);
		assertEquals("EchoResponse", SoapClient.first(reply).getLocalName());
		assertEquals("Ok", SoapClient.value(reply, "Status"));
		assertEquals("j16 echo", echo.getEchoString());

		// A method no ISoapEvent service answers gets the OSS fault 8000.
		reply = oss.post(SoapClient.envelope("2", "<Ping/>"));
		assertEquals(500, oss.status);
		assertEquals("8000", reply.getSOAPBody().getFault().getFaultCode());
	}
}
