package com.telvetor.midas.launcher.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.telvetor.midas.core.bean.event.NotificationProfileBean;
import com.telvetor.midas.core.dao.NotificationProfileDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.event.EventBaseConf;
import com.telvetor.midas.core.pojo.event.NotificationProfile;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.launcher.SmtpSink;

/**
 * 50003 notification profiles: the test notification (391) and the notifications of a matching
 * event reach each channel: mail (an SMTP sink on 127.0.0.1:25), SMS (stubs/sms-gateway), syslog
 * (UDP 514), an SNMP trap and a local command.
 */
public class NotificationTest {

	private static ServerSocket smtp;
	private static DatagramSocket syslog;
	private static DatagramSocket traps;
	private static Process sms;
	private static BufferedReader smsOut;
	private static int smsPort;

	@BeforeClass
	public static void peers() throws Exception {
		// A backlog of 1 is enough because each SmtpSink takes one connection.
		smtp = new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1"));
		syslog = new DatagramSocket(new InetSocketAddress("127.0.0.1", 514));
		traps = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
		// With a 10 s timeout, a missing datagram makes receive throw rather than block the test
		// forever.
		syslog.setSoTimeout(10000);
		traps.setSoTimeout(10000);
		// Binding port 0 picks a free port, which is closed again so the gateway process can bind
		// it.
		ServerSocket free = new ServerSocket(0);
		smsPort = free.getLocalPort();
		free.close();
		// The gateway runs as a single Java source file from the parent directory, with its errors
		// merged into the output that smsOut reads.
		sms = new ProcessBuilder("java", "stubs/sms-gateway/SmsGateway.java", String.valueOf(smsPort))
				.directory(new File("..")).redirectErrorStream(true).start();
		smsOut = new BufferedReader(new InputStreamReader(sms.getInputStream()));
		// Reading the first output line waits until the gateway has started before any test sends
		// to it.
		assertTrue(smsOut.readLine().startsWith("sms gateway stand-in"));
	}

	@AfterClass
	public static void stopPeers() throws Exception {
		smtp.close();
		syslog.close();
		traps.close();
		sms.destroy();
	}

	@Test
	public void testNotificationReachesEveryChannel() throws Exception {
		NotificationProfile p = profile("channels-" + System.nanoTime());
		Ui.ok(50003, 101, p);
		try {
			NotificationProfileBean all = (NotificationProfileBean) Ui.ok(50003, 2, null);
			assertTrue(all.getProfiles().toString(), names(all).contains(p.getName()));
			// Operation 1 with the id as a string returns the stored profile, which is then
			// edited.
			NotificationProfile stored = (NotificationProfile) Ui.ok(50003, 1, p.getId().toString());
			stored.setMailSubject("test subject");
			Ui.ok(50003, 102, stored);
			// The sink is started before the notification is sent, so the mail connection is
			// accepted.
			SmtpSink mail = mail();
			Ui.ok(50003, 391, stored);
			// For the test notification, the mail body keeps $message as written, while syslog
			// carries msg="message".
			expectAll(mail, "test subject", "test body $message", "msg=\"message\"", "1.3.6.1.4.1.890.1.13.2.1.4.1.1",
					p);
		} finally {
			Ui.ok(50003, 103, p.getId().toString());
		}
		// Checked after the finally block, so only when the test body passed; the profile must be
		// gone from the DAO.
		assertNull(((NotificationProfileDao) Ui.bean("notificationProfileDao")).findByName(p.getName()));
	}

	@Test
	public void matchingEventNotifiesThroughEveryChannel() throws Exception {
		String name = "test-notify-" + System.nanoTime();
		NotificationProfile p = profile(name);
		Ui.ok(50003, 101, p);
		EventBaseConf e = new EventBaseConf();
		e.setName(name);
		e.setCategory("SNMP Traps");
		e.setMessage("test trap $*");
		e.setSeverity((byte) 5);
		e.setSnmpVersion((byte) 2);
		// The nanoTime suffix, from 0 to 99999, gives the event a trap OID of its own for this
		// run.
		e.setTrapOID("1.3.6.1.4.1.8072.9." + (System.nanoTime() % 100000));
		// The event names the profile, which ties its notifications to the channels set up in
		// profile().
		e.setNotificationProfileName(name);
		Ui.ok(50002, 101, e);
		Device d = null;
		try {
			d = Ui.addDevice(name);
			SmtpSink mail = mail();
			Ui.snmptrap("-v2c", "-c", "public", "127.0.0.1:162", "", e.getTrapOID(), "1.3.6.1.2.1.1.5.0", "s", "test");
			// The subject expands $displayName to the device's display name, which addDevice was
			// given as name.
			expectAll(mail, "subject " + name, "test body test trap ", "msg=\"test trap ", e.getTrapOID(), p);
		} finally {
			if (d != null) {
				((SystemEvent) Ui.bean("systemevent")).storeEvents();
				Ui.removeDevice(d);
			}
			Ui.ok(50002, 103, e.getId().toString());
			// The event is removed before the profile it names.
			Ui.ok(50003, 103, p.getId().toString());
		}
	}

	@Test
	public void takenNameAnswers2010() throws Exception {
		NotificationProfile p = profile("test-twice-" + System.nanoTime());
		Ui.ok(50003, 101, p);
		NotificationProfile other = profile("test-other-" + System.nanoTime());
		Ui.ok(50003, 101, other);
		try {
			// Creating a second profile with a taken name is refused with 2010.
			assertEquals(2010, Ui.call(50003, 101, profile(p.getName())).getValidationResult().getErrorCode());
			// renaming another profile to it is refused the same way
			other.setName(p.getName());
			assertEquals(2010, Ui.call(50003, 102, other).getValidationResult().getErrorCode());
		} finally {
			Ui.ok(50003, 103, p.getId().toString());
			Ui.ok(50003, 103, other.getId().toString());
		}
	}

	/**
	 * Joins the names with commas for a substring check; a name that is a prefix of another would
	 * also match.
	 */
	private static String names(NotificationProfileBean b) {
		StringBuilder sb = new StringBuilder();
		for (NotificationProfile p : b.getProfiles()) {
			sb.append(p.getName()).append(',');
		}
		return sb.toString();
	}

	private static NotificationProfile profile(String name) {
		NotificationProfile p = new NotificationProfile();
		p.setName(name);
		p.setEnableEmail(true);
		p.setMailTo("ops@localhost");
		p.setMailSubject("subject $displayName");
		p.setMailBody("test body $message");
		p.setEnableSMS(true);
		// The gateway prints each request it gets, and expectAll expects "sms POST
		// /send?to=0912345678 sms " followed by the body.
		p.setSmsURL("http://127.0.0.1:" + smsPort + "/send?to=0912345678");
		p.setSmsBody("sms $message");
		p.setEnableSyslog(true);
		p.setSyslogServer("127.0.0.1");
		p.setEnableSNMPTrap(true);
		p.setTrapDestinationServer("127.0.0.1");
		// The trap goes to the ephemeral port bound in peers().
		p.setTrapDestinationPort(traps.getLocalPort());
		p.setTrapCommunity("public");
		p.setEnableCmd(true);
		p.setCommandName("touch");
		// The command touches a file in the temp directory named after the profile; expectAll
		// waits for that file and deletes it.
		p.setCommandArgs(new File(System.getProperty("java.io.tmpdir"), name).getPath());
		return p;
	}

	private static SmtpSink mail() {
		SmtpSink sink = new SmtpSink(smtp);
		sink.start();
		return sink;
	}

	/** Waits for the mail, the SMS, the syslog message, the trap and the command's file. */
	private static void expectAll(SmtpSink mail, String subject, String body, String syslogText, String trapOid,
			NotificationProfile p) throws Exception {
		// Waits up to 10 s for the sink thread to finish reading the mail.
		mail.join(10000);
		assertTrue(mail.mail.toString(),
				mail.message.indexOf("Subject: " + subject) >= 0 && mail.message.indexOf(body) >= 0);
		// readLine blocks until the gateway prints the request it received.
		String line = smsOut.readLine();
		assertTrue(line, line.startsWith("sms POST /send?to=0912345678 sms "));
		assertTrue(receive(syslog).contains(syslogText));
		// The trap is recognized by the BER bytes of its OID inside the raw datagram, both decoded
		// as ISO-8859-1.
		assertTrue(receive(traps).contains(new String(ber(trapOid), "ISO-8859-1")));
		File touched = new File(p.getCommandArgs());
		// Polls for the file for at most 50 × 100 ms, or 5 s.
		for (int i = 0; i < 50 && !touched.exists(); i++) {
			Thread.sleep(100);
		}
		// delete() returns true only if the file existed, so one call both checks for it and
		// removes it.
		assertTrue(touched.getPath(), touched.delete());
	}

	private static String receive(DatagramSocket socket) throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
		socket.receive(packet);
		// ISO-8859-1 turns each byte into exactly one character, so byte sequences can be matched
		// as substrings.
		return new String(packet.getData(), 0, packet.getLength(), "ISO-8859-1");
	}

	/** The BER content octets of an OID, as an SNMP message carries them. */
	private static byte[] ber(String oid) {
		String[] arcs = oid.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first two arcs share one octet: 1.3 gives 40 × 1 + 3 = 43.
		out.write(40 * Integer.parseInt(arcs[0]) + Integer.parseInt(arcs[1]));
		for (int i = 2; i < arcs.length; i++) {
			long v = Long.parseLong(arcs[i]);
			int shift = 28;
			// Finds the highest non-zero 7-bit group: for 8072, 8072 >> 7 = 63, so shift stops at
			// 7.
			for (; shift > 0 && (v >> shift) == 0; shift -= 7) {
			}
			for (; shift > 0; shift -= 7) {
				// Every group but the last has its high bit set: 8072 writes 0x80 | 63 = 0xBF.
				out.write((int) (0x80 | ((v >> shift) & 0x7f)));
			}
			// The last group, written without the high bit, ends the arc: 8072 & 0x7f = 8.
			out.write((int) (v & 0x7f));
		}
		return out.toByteArray();
	}
}
