package com.telvetor.midas.core.common.util;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailTool {

	private static final Logger logger = LoggerFactory.getLogger(MailTool.class);

	public static int sendMail(String host, String sender, String uid, String pwd, List<String> to,
			String subject, String body, boolean auth) {
		StringBuilder addresses = new StringBuilder();
		for (String address : to) {
			addresses.append(address).append(',');
		}
		return sendMail(host, sender, uid, pwd, addresses.toString(), subject, body, auth);
	}

	/**
	 * Sends a UTF-8 text mail through the SMTP server at host (port 25), logging in with uid and
	 * pwd when auth is set. to holds one or more comma-separated addresses. Returns 0 when the
	 * server took the mail, 1 when not (the cause is logged).
	 */
	public static int sendMail(String host, String sender, String uid, String pwd, String to,
			String subject, String body, boolean auth) {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.auth", String.valueOf(auth));
		Session session = Session.getInstance(props);
		Transport transport = null;
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(sender));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			message.setSubject(subject, "UTF-8");
			message.setText(body, "UTF-8");
			message.setSentDate(new Date());
			message.saveChanges();
			transport = session.getTransport("smtp");
			transport.connect(host, auth ? uid : null, auth ? pwd : null);
			transport.sendMessage(message, message.getAllRecipients());
			return 0;
		} catch (MessagingException e) {
			logger.error("Sending mail to " + to + " through " + host + " failed: " + e.getMessage());
			return 1;
		} finally {
			if (transport != null) {
				try {
					transport.close();
				} catch (MessagingException e) {
					logger.debug("Closing SMTP connection failed: " + e.getMessage());
				}
			}
		}
	}
}
