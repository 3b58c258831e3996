/*
 * Plays a CPE against the server's /tr069 servlet over HTTP, and the cookie SoapClient keeps makes
 * successive posts from one client a single CWMP session. Each test opens its session with
 * session(), which posts an Inform and checks the InformResponse. After that, an empty POST asks
 * the server for the RPC it has queued for the serial, and each CPE answer brings back the next
 * request. A 204 with no body ends the session, and the pool then holds no context for the serial.
 * The tests cover the Inform path into InformHandler, a queue of ten RPCs with their parsed
 * responses, and a firmware sync task finished by TransferComplete.
 */
package com.telvetor.midas.launcher.soap;

import static com.telvetor.midas.launcher.soap.SoapClient.envelope;
import static com.telvetor.midas.launcher.soap.SoapClient.first;
import static com.telvetor.midas.launcher.soap.SoapClient.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.xml.soap.SOAPMessage;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.dao.FirmwareUpgradeDao;
import com.telvetor.midas.core.event.InformHandler;
import com.telvetor.midas.core.pojo.SyncItem;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;
import com.telvetor.midas.core.pojo.firmwareupgrade.FirmwareUpgrade;
import com.telvetor.midas.core.pojo.firmwareupgrade.ScheduleFirmwareUpgrade;
import com.telvetor.midas.core.task.Function;
import com.telvetor.midas.core.task.SyncItemService;
import com.telvetor.midas.core.task.SyncTaskService;
import com.telvetor.midas.launcher.Main;
import com.telvetor.midas.launcher.StartedServer;
import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.tr069.AddObjectPdu;
import com.telvetor.midas.protocol.soap.tr069.DeleteObjectPdu;
import com.telvetor.midas.protocol.soap.tr069.DownloadPdu;
import com.telvetor.midas.protocol.soap.tr069.GetParameterAttributesPdu;
import com.telvetor.midas.protocol.soap.tr069.GetParameterNamesPdu;
import com.telvetor.midas.protocol.soap.tr069.GetParameterValuesPdu;
import com.telvetor.midas.protocol.soap.tr069.GetRPCMethodsPdu;
import com.telvetor.midas.protocol.soap.tr069.ITr069ContextPool;
import com.telvetor.midas.protocol.soap.tr069.RebootPdu;
import com.telvetor.midas.protocol.soap.tr069.SetParameterValuesPdu;
import com.telvetor.midas.protocol.soap.tr069.Tr069Context;
import com.telvetor.midas.protocol.soap.tr069.UploadPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.AddObjectResponse;
import com.telvetor.midas.protocol.soap.tr069.incoming.DeleteObjectResponse;
import com.telvetor.midas.protocol.soap.tr069.incoming.DownloadResponse;
import com.telvetor.midas.protocol.soap.tr069.incoming.GetParameterAttributesResponse;
import com.telvetor.midas.protocol.soap.tr069.incoming.GetParameterNamesResponse;
import com.telvetor.midas.protocol.soap.tr069.incoming.GetParameterValuesResponse;
import com.telvetor.midas.protocol.soap.tr069.incoming.GetRPCMethodsResponse;
import com.telvetor.midas.protocol.soap.tr069.incoming.SetParameterValuesResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.AddObject;
import com.telvetor.midas.protocol.soap.tr069.outgoing.DeleteObject;
import com.telvetor.midas.protocol.soap.tr069.outgoing.Download;
import com.telvetor.midas.protocol.soap.tr069.outgoing.GetParameterAttributes;
import com.telvetor.midas.protocol.soap.tr069.outgoing.GetParameterNames;
import com.telvetor.midas.protocol.soap.tr069.outgoing.GetParameterValues;
import com.telvetor.midas.protocol.soap.tr069.outgoing.GetRPCMethods;
import com.telvetor.midas.protocol.soap.tr069.outgoing.Reboot;
import com.telvetor.midas.protocol.soap.tr069.outgoing.SetParameterValues;
import com.telvetor.midas.protocol.soap.tr069.outgoing.Upload;
import com.telvetor.midas.protocol.soap.tr069.struct.DownloadStruct;
import com.telvetor.midas.protocol.soap.tr069.struct.ParameterValueStruct;
import com.telvetor.midas.protocol.soap.tr069.struct.UploadStruct;

/** A CPE talking to the ACS servlet /tr069 of the started server. */
public class Tr069Test {

	/**
	 * Fixed timestamp used for every CurrentTime, StartTime and CompleteTime, so the parser sees a
	 * valid dateTime; only the bad Inform in the first test passes something else.
	 */
	private static final String TIME = "2009-06-30T08:15:00Z";
	/**
	 * Body shared by the Download and Upload answers and by the firmware DownloadResponse: Status
	 * 1 plus start and complete times.
	 */
	private static final String TRANSFER = "<Status>1</Status><StartTime>" + TIME + "</StartTime><CompleteTime>" + TIME
			+ "</CompleteTime>";
	/**
	 * Set once in start() and shared by all tests; DAOs and services are looked up by name in
	 * main.context.
	 */
	private static Main main;
	/**
	 * Used to queue PDUs for a serial before its session starts, and afterwards to check that the
	 * ended session left no context behind.
	 */
	private static ITr069ContextPool pool;

	@BeforeClass
	public static void start() throws Exception {
		main = StartedServer.get();
		pool = (ITr069ContextPool) main.context.getBean("tr069ContextPool");
	}

	/**
	 * Builds an Inform for manufacturer j16 with one BOOT event and MaxEnvelopes 1. The serial
	 * selects the device context and time fills CurrentTime, so a time the parser cannot read
	 * leads to fault 8002 in the first test.
	 */
	private static String inform(String id, String serial, String time) {
		return envelope(id, "<cwmp:Inform><DeviceId><Manufacturer>j16</Manufacturer><OUI>0019CB</OUI>"
				+ "<ProductClass>CPE</ProductClass><SerialNumber>" + serial + "</SerialNumber></DeviceId>"
				+ "<Event SOAP-ENC:arrayType=\"cwmp:EventStruct[1]\"><EventStruct><EventCode>1 BOOT</EventCode>"
				+ "<CommandKey></CommandKey></EventStruct></Event><MaxEnvelopes>1</MaxEnvelopes><CurrentTime>" + time
				+ "</CurrentTime><RetryCount>0</RetryCount></cwmp:Inform>");
	}

	/** Opens a session: posts an Inform and checks its InformResponse. */
	private static SoapClient session(String serial) throws Exception {
		// A new client starts without a cookie, so this Inform opens a fresh session whose cookie
		// the client then keeps for the following posts.
		SoapClient cpe = new SoapClient("/tr069");
		SOAPMessage reply = cpe.post(inform("41", serial, TIME));
		assertEquals(200, cpe.status);
		assertEquals("InformResponse", first(reply).getLocalName());
		assertEquals("41", value(reply, "ID"));
		assertEquals("1", value(reply, "MaxEnvelopes"));
		return cpe;
	}

	@Test
	public void informIsAnsweredAndReachesInformHandler() throws Exception {
		// A Vector, which is synchronized, because the appender may be called from the thread that
		// delivers the event rather than from the test thread.
		final List<String> logged = new Vector<String>();
		// Captures each rendered message logged through InformHandler's logger; it needs no layout
		// and holds nothing to close.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				logged.add(e.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(InformHandler.class).addAppender(appender);
		try {
			// System.nanoTime makes the serial unique, which keeps this run's context and log
			// lines apart from those of earlier runs.
			String serial = "J16I" + System.nanoTime();
			SoapClient cpe = session(serial);
			// EventAdmin delivers the InformStruct event asynchronously.
			for (int i = 0; i < 50 && logged.isEmpty(); i++) {
				// Polls up to 50 times at 100 ms, about five seconds, until the handler has logged
				// something.
				Thread.sleep(100);
			}
			// The captured list is the failure message; if nothing arrived in time, get(0) throws
			// before the assertion can run.
			assertTrue(logged.toString(), logged.get(0).startsWith("Receive [InformStruct] event:"));
			// Nothing queued: the CPE's empty POST gets an empty answer and the session ends.
			assertNull(cpe.post(null));
			assertEquals(204, cpe.status);
			// Once the session is over, the pool must hold no context for this serial.
			assertNull(pool.getContext(serial, false));
		} finally {
			// Removed in finally, so the appender never stays on the shared logger after this
			// test, whether it passes or fails.
			Logger.getLogger(InformHandler.class).removeAppender(appender);
		}

		// An Inform the parser cannot read is answered with CWMP fault 8002.
		SoapClient bad = new SoapClient("/tr069");
		// A new client, so this Inform is not tied to the earlier session's cookie; its
		// CurrentTime "yesterday" is not a dateTime.
		bad.post(inform("42", "J16BAD", "yesterday"));
		assertEquals(500, bad.status);
		// SoapClient keeps the raw reply in text, which serves both for the search and as the
		// failure message.
		assertTrue(bad.text, bad.text.contains("<FaultCode>8002</FaultCode>"));
	}

	/**
	 * Builds one name and value entry for SetParameterValues.
	 */
	private static ParameterValueStruct param(String name, Object value) {
		ParameterValueStruct p = new ParameterValueStruct();
		p.setName(name);
		p.setValue(value);
		return p;
	}

	@Test
	public void queuedRpcsGoOutOnTheNextEmptyPostAndTheirResponsesAreParsed() throws Exception {
		String serial = "J16R" + System.nanoTime();
		// Ten PDUs, one for each outgoing RPC type. They go out in this order, and the loop below
		// relies on index i here matching index i of answers.
		AbstractSoapPdu[] pdus = {
				new GetParameterValuesPdu(new GetParameterValues(new String[] { "Device.DeviceInfo.SoftwareVersion" })),
				new SetParameterValuesPdu(new SetParameterValues("k1", new ParameterValueStruct[] { param("Device.X", "on") })),
				new GetParameterNamesPdu(new GetParameterNames("Device.", true)),
				new GetParameterAttributesPdu(new GetParameterAttributes(new String[] { "Device.X" })),
				new AddObjectPdu(new AddObject("Device.Obj.", "k2")),
				new DeleteObjectPdu(new DeleteObject("Device.Obj.3.", "k3")),
				new RebootPdu(new Reboot("k4")),
				new DownloadPdu(new Download(new DownloadStruct("k5", "1 Firmware Upgrade Image", "http://127.0.0.1/f.bin",
						"u", "p", 10L, "", 0L, "", ""))),
				new UploadPdu(new Upload(new UploadStruct("k6", "1 Vendor Configuration File", "http://127.0.0.1/up", "u",
						"p", 0L))),
				new GetRPCMethodsPdu(new GetRPCMethods()) };
		// Bodies of the CPE's answers, aligned by index with pdus: Reboot's response is empty, and
		// Download and Upload both use TRANSFER.
		String[] answers = {
				"<ParameterList SOAP-ENC:arrayType=\"cwmp:ParameterValueStruct[1]\"><ParameterValueStruct>"
						+ "<Name>Device.DeviceInfo.SoftwareVersion</Name><Value xsi:type=\"xsd:string\">V3.40</Value>"
						+ "</ParameterValueStruct></ParameterList>",
				"<Status>0</Status>",
				"<ParameterList SOAP-ENC:arrayType=\"cwmp:ParameterInfoStruct[1]\"><ParameterInfoStruct><Name>Device.X</Name>"
						+ "<Writable>1</Writable></ParameterInfoStruct></ParameterList>",
				"<ParameterList SOAP-ENC:arrayType=\"cwmp:ParameterAttributeStruct[1]\"><ParameterAttributeStruct>"
						+ "<Name>Device.X</Name><Notification>2</Notification><AccessList SOAP-ENC:arrayType=\"xsd:string[1]\">"
						+ "<string>Subscriber</string></AccessList></ParameterAttributeStruct></ParameterList>",
				"<InstanceNumber>3</InstanceNumber><Status>0</Status>",
				"<Status>1</Status>",
				"",
				TRANSFER,
				TRANSFER,
				"<MethodList SOAP-ENC:arrayType=\"xsd:string[2]\"><string>Inform</string><string>TransferComplete</string>"
						+ "</MethodList>" };
		// The context is fetched and filled before any session exists, so the first empty POST
		// after the Inform already carries pdus[0].
		Tr069Context ctx = pool.getContext(serial);
		for (AbstractSoapPdu pdu : pdus) {
			ctx.addPdu(pdu);
		}
		SoapClient cpe = session(serial);
		// request now holds the first queued RPC, the GetParameterValues of pdus[0].
		SOAPMessage request = cpe.post(null);
		// An answer whose ID matches no queued RPC is refused with 8001 and leaves the queue as it is.
		cpe.post(envelope("no" + pdus[0].getReqId(), "<cwmp:GetParameterValuesResponse/>"));
		// The rejected answer must not consume pdus[0]. The loop below answers request, still the
		// one from the empty POST, with pdus[0]'s ID and expects that answer to be accepted.
		assertEquals(500, cpe.status);
		assertTrue(cpe.text, cpe.text.contains("<FaultCode>8001</FaultCode>"));
		for (int i = 0; i < pdus.length; i++) {
			String method = first(request).getLocalName();
			// The request's method name plus Pdu must equal the queued class name; for example
			// GetParameterValues gives GetParameterValuesPdu. This shows the RPCs go out in the
			// order they were queued.
			assertEquals(pdus[i].getClass().getSimpleName(), method + "Pdu");
			assertEquals(pdus[i].getReqId(), value(request, "ID"));
			// The answer reuses the request's own ID and wraps answers[i] in <method>Response. The
			// server's reply is the next queued request, or null after the last one.
			request = cpe.post(envelope(pdus[i].getReqId(), "<cwmp:" + method + "Response>" + answers[i] + "</cwmp:"
					+ method + "Response>"));
			// Each PDU must be marked answered, with no error, as soon as its response is accepted
			// and before the next one is answered.
			assertEquals(SoapConstant.ST_ANSWERED, pdus[i].getStatus());
			assertNull(pdus[i].getError());
		}
		// After ten answers the queue is empty: the last reply has no body, comes with 204, and
		// the context is gone.
		assertNull(request);
		assertEquals(204, cpe.status);
		assertNull(pool.getContext(serial, false));

		// Each parsed response is read back from its PDU: V3.40 from the sole
		// ParameterValueStruct, SetParameterValues status 0, Writable 1 as true, the first
		// AccessList entry, InstanceNumber 3 and DeleteObject status 1.
		assertEquals("V3.40", ((GetParameterValuesResponse) pdus[0].getRespVarbinds()).getStructList()[0].getValue());
		assertEquals(0, ((SetParameterValuesResponse) pdus[1].getRespVarbinds()).getStatus());
		assertTrue(((GetParameterNamesResponse) pdus[2].getRespVarbinds()).getStuctList()[0].isWritable());
		assertEquals("Subscriber",
				((GetParameterAttributesResponse) pdus[3].getRespVarbinds()).getStructList()[0].getAccessList()[0]);
		assertEquals(3, ((AddObjectResponse) pdus[4].getRespVarbinds()).getStruct().getInstanceNumber().intValue());
		assertEquals(1, ((DeleteObjectResponse) pdus[5].getRespVarbinds()).getStatus().intValue());
		// TRANSFER carries Status 1, which the parsed Download answer at index 7 must report.
		assertEquals(1, ((DownloadResponse) pdus[7].getRespVarbinds()).getDownloadResponseStruct().getStatus());
		assertEquals(1, ((DownloadResponse) pdus[8].getRespVarbinds()).getDownloadResponseStruct().getStatus());
		// The two-entry MethodList becomes a list whose toString joins the names in order.
		assertEquals("[Inform, TransferComplete]",
				((GetRPCMethodsResponse) pdus[9].getRespVarbinds()).getMethodList().toString());
	}

	@Test
	public void firmwareSyncTaskSendsItsDownloadAndEndsOnTransferComplete() throws Exception {
		// Builds a firmware, a schedule that refers to it and an upgrade that refers to the
		// schedule, saving each one before the next refers to it.
		FirmwareUpgradeDao dao = (FirmwareUpgradeDao) main.context.getBean("firmwareUpgradeDao");
		SyncItemService items = (SyncItemService) main.context.getBean("syncItemService");
		// A unique serial, so the sync items checked at the end belong only to this test.
		String serial = "J16F" + System.nanoTime();
		Firmware firmware = new Firmware();
		firmware.setFirmwareName("j16-" + serial);
		dao.save(firmware);
		ScheduleFirmwareUpgrade schedule = new ScheduleFirmwareUpgrade();
		schedule.setFirmware(firmware);
		dao.save(schedule);
		FirmwareUpgrade upgrade = new FirmwareUpgrade();
		upgrade.setScheFwUpgrade(schedule);
		dao.save(upgrade);
		try {
			// The sync item names the upgrade by its id as a string. Requesting it for the serial
			// queues work that the next session sends out as a Download.
			SyncItem item = new SyncItem(Function.FIRMWARE_MGMT, 0x65, String.valueOf(upgrade.getId()));
			((SyncTaskService) main.context.getBean("syncTaskService")).request(serial, item);

			SoapClient cpe = session(serial);
			// The empty POST after the Inform brings the Download the task queued.
			SOAPMessage download = cpe.post(null);
			assertEquals("Download", first(download).getLocalName());
			// The Download's CommandKey is the sync item's key, which the later TransferComplete
			// must quote back.
			assertEquals(item.getKey(), value(download, "CommandKey"));
			String serverIp = ((SystemInfo) main.context.getBean("systemInfo")).getSystemInfo("system.serverip");
			// The image URL joins the server IP from the system.serverip setting, port 80, the
			// path /firmware/TR069/ and the firmware name.
			assertEquals("http://" + serverIp + ":80/firmware/TR069/" + firmware.getFirmwareName(), value(download, "URL"));
			assertNull(cpe.post(envelope(value(download, "ID"), "<cwmp:DownloadResponse>" + TRANSFER
					+ "</cwmp:DownloadResponse>")));
			// The first session ends here, with 204 and no body, right after the DownloadResponse.
			assertEquals(204, cpe.status);

			// The device reports the transfer in its next session; the task then answers its sync item.
			cpe = session(serial);
			// In the new session, TransferComplete quotes the item key with FaultCode 0 and is
			// posted right after the Inform.
			SOAPMessage reply = cpe.post(envelope("43", "<cwmp:TransferComplete><CommandKey>" + item.getKey()
					+ "</CommandKey><FaultStruct><FaultCode>0</FaultCode><FaultString></FaultString></FaultStruct>"
					+ "<StartTime>" + TIME + "</StartTime><CompleteTime>" + TIME + "</CompleteTime></cwmp:TransferComplete>"));
			assertEquals("TransferCompleteResponse", first(reply).getLocalName());
			// Up to 50 polls at 100 ms while the task handles TransferComplete; the next assertion
			// fails if any item is still listed for the serial.
			for (int i = 0; i < 50 && !items.getAllSyncItems(serial).isEmpty(); i++) {
				Thread.sleep(100);
			}
			assertTrue(items.getAllSyncItems(serial).isEmpty());
			assertNull(cpe.post(null));
		} finally {
			// Deleted as upgrade, then schedule, then firmware, the reverse of the order in which
			// each came to refer to the one before.
			dao.delete(upgrade);
			dao.delete(schedule);
			dao.delete(firmware);
		}
	}
}
