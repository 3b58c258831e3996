package com.telvetor.midas.protocol.discovery;

import com.telvetor.midas.protocol.icmp.IcmpPdu;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blocking ICMP echo over IcmpPdu, and NetBIOS host name lookup.
 */
public class Ping {

	private static final Logger logger = LoggerFactory.getLogger(Ping.class);

	private static final int DEFAULT_TIMEOUT = 3000;

	public static boolean ping(String host) {
		return ping(host, DEFAULT_TIMEOUT);
	}

	public static boolean ping(String host, int timeout) {
		return ping(host, timeout, 0);
	}

	/**
	 * Sends an echo and waits for its reply or its last timeout. timeout is in milliseconds; the ICMP
	 * timer counts whole seconds, so it is rounded down to at least one second per try.
	 */
	public static boolean ping(String host, int timeout, int retry) {
		int seconds = Math.max(1, timeout / 1000);
		IcmpPdu pdu = new IcmpPdu(host);
		pdu.setRetry_interval(seconds);
		pdu.setRetry_num(retry);
		final CountDownLatch done = new CountDownLatch(1);
		pdu.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				done.countDown();
			}
		});
		pdu.send();
		try {
			// The timer ends every sent PDU; the bound only covers a send the native side refused.
			done.await((retry + 1) * (seconds + 2L), TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		logger.debug(pdu.toString());
		return pdu.isAnswered() && !pdu.isTimeout();
	}

	/**
	 * Returns {name, MAC} from the host's NetBIOS node status, or null when it does not answer.
	 */
	public static String[] resolveHost(String host) {
		try {
			return NbnsClient.getMacAddress(host);
		} catch (Exception e) {
			logger.debug("no NetBIOS answer from " + host + ": " + e.getMessage());
			return null;
		}
	}

}
