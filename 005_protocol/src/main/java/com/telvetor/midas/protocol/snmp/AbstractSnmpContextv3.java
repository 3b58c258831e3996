package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.exception.DecodingException;
import com.telvetor.midas.protocol.exception.EncodingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SNMPv3 context with the user-based security model (RFC 3414): HMAC-MD5-96 or HMAC-SHA-96
 * authentication, DES (or AES) privacy, and discovery of the agent's engine id, boots and time.
 */
public abstract class AbstractSnmpContextv3 extends AbstractSnmpContext {

	/**
	 * Authentication and privacy protocols, numbered as the device settings store them.
	 */
	public static final int MD5_PROTOCOL = 0;
	public static final int SHA1_PROTOCOL = 1;
	public static final int DES_ENCRYPT = 2;
	public static final int AES_ENCRYPT = 3;

	/**
	 * The agents' engines discovered so far, by host and port.
	 */
	private static final Hashtable<String, Engine> engines = new Hashtable<String, Engine>();

	private static int nextMsgId = 1;

	private static long salt = new SecureRandom().nextLong();

	protected String contextName = "";
	protected String userName = "";
	protected boolean useAuthentication = false;
	protected boolean usePrivacy = false;
	protected int authenticationProtocol = MD5_PROTOCOL;
	protected int privacyProtocol = DES_ENCRYPT;
	protected String userAuthenticationPassword;
	protected String userPrivacyPassword;

	/**
	 * This server's own engine, used for what it sends as the authoritative engine.
	 */
	protected UsmAgent usmAgent;

	/**
	 * The user's keys localized to keyEngine; null keyEngine means not computed yet.
	 */
	private byte[] keyEngine, authKey, privKey;

	private static class Engine {
		byte[] id;
		int boots;
		/** Local time in ms at which the engine time was 0. */
		long zero;
	}

	public AbstractSnmpContextv3(String host) throws IOException {
		super(host);
	}

	public AbstractSnmpContextv3(String host, int port) throws IOException {
		super(host, port);
	}

	public AbstractSnmpContextv3(String host, int port, String bindAddress) throws IOException {
		super(host, port, bindAddress);
	}

	public void setContextName(String contextName) {
		this.contextName = contextName == null ? "" : contextName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUseAuthentication(boolean useAuthentication) {
		this.useAuthentication = useAuthentication;
	}

	public void setUsePrivacy(boolean usePrivacy) {
		this.usePrivacy = usePrivacy;
	}

	public void setAuthenticationProtocol(int authenticationProtocol) {
		this.authenticationProtocol = authenticationProtocol;
		keyEngine = null;
	}

	public void setUserAuthenticationPassword(String userAuthenticationPassword) {
		this.userAuthenticationPassword = userAuthenticationPassword;
		keyEngine = null;
	}

	public void setPrivacyProtocol(int privacyProtocol) {
		this.privacyProtocol = privacyProtocol;
	}

	public void setUserPrivacyPassword(String userPrivacyPassword) {
		this.userPrivacyPassword = userPrivacyPassword;
		keyEngine = null;
	}

	public void setUsmAgent(UsmAgent usmAgent) {
		this.usmAgent = usmAgent;
		usmAgent.setSnmpContext(this);
	}

	/**
	 * Requests go to the agent's engine (discovered first); traps, responses and reports come from
	 * this server's engine. A message id is made unless the PDU has one, and mapped to the request
	 * id so that the answer finds its PDU.
	 */
	@Override
	public byte[] encodePacket(byte msgType, int reqId, SnmpPduError error, Enumeration reqVarbinds, Object msgId)
			throws IOException, EncodingException {
		boolean ours = usmAgent != null && (msgType == AsnObject.TRPV2_REQ_MSG || msgType == AsnObject.GET_RSP_MSG
				|| msgType == AsnObject.GET_RPRT_MSG);
		byte[] engineId;
		int boots;
		int time;
		if (ours) {
			engineId = SnmpUtilities.toBytes(usmAgent.getSnmpEngineId());
			boots = usmAgent.getSnmpEngineBoots();
			time = usmAgent.getSnmpEngineTime();
		} else {
			Engine engine = discover();
			engineId = engine.id;
			boots = engine.boots;
			time = (int) ((System.currentTimeMillis() - engine.zero) / 1000);
		}
		int id;
		if (msgId == null) {
			id = newMsgId();
			addMsgid(id, String.valueOf(reqId));
		} else {
			id = (Integer) msgId;
		}
		AsnPduSequence pdu = new AsnPduSequence(msgType, reqId, error, reqVarbinds);
		return encodeMessage(id, !ours, engineId, boots, time, pdu, true);
	}

	@Override
	protected void processIncomingResponse(ByteArrayInputStream in) throws DecodingException, IOException {
		byte[] bu = new byte[in.available()];
		in.read(bu);
		AsnDecoderv3 dec = new AsnDecoderv3();
		AsnSequence top = dec.DecodeSNMPv3(new ByteArrayInputStream(bu));
		String rid = getMsgid(dec.getMsgId(top));
		ISnmpPdu pdu = rid == null ? null : getPdu(rid);
		if (pdu instanceof AbstractSnmpPdu) {
			((AbstractSnmpPdu) pdu).fillin(dec.processSNMPv3(this, top, bu, false));
		}
	}

	/**
	 * A destroyed context sends nothing more.
	 */
	@Override
	public void destroy() {
		isDestroyed = true;
	}

	/**
	 * Checks a received message's digest: computed over the message with the 12 bytes it carries
	 * set to zero.
	 */
	void authenticate(byte[] engineId, byte[] authParams, byte[] message) throws DecodingException, IOException {
		if (!useAuthentication || authParams.length != 12) {
			throw new DecodingException("SNMPv3 message authenticated, not so user " + userName);
		}
		byte[] copy = message.clone();
		for (int i = 0; i + 12 <= copy.length; i++) {
			if (Arrays.equals(authParams, Arrays.copyOfRange(copy, i, i + 12))) {
				Arrays.fill(copy, i, i + 12, (byte) 0);
				if (Arrays.equals(authParams, SnmpUtilities.digest(authenticationProtocol, key(true, engineId), copy))) {
					return;
				}
				break;
			}
		}
		throw new DecodingException("SNMPv3 authentication failed for user " + userName);
	}

	byte[] decrypt(byte[] engineId, int boots, int time, byte[] salt, byte[] data) throws DecodingException, IOException {
		if (!usePrivacy) {
			throw new DecodingException("SNMPv3 message encrypted, not so user " + userName);
		}
		return SnmpUtilities.crypt(false, privacyProtocol, key(false, engineId), boots, time, salt, data);
	}

	/**
	 * Drops the agent's engine, to be discovered again with the next request.
	 */
	void forgetEngine() {
		engines.remove(hostname + "_" + hostPort);
	}

	/**
	 * The agent's engine is discovered once per host and port: a request with no engine id and no
	 * security gets a report that carries the engine id, boots and time (RFC 3414 4).
	 */
	private Engine discover() throws IOException {
		String key = hostname + "_" + hostPort;
		Engine engine = engines.get(key);
		if (engine == null) {
			AsnPduSequence get = new AsnPduSequence(AsnObject.GET_REQ_MSG, 0, new SnmpPduError(0, 0), new Vector<varbind>().elements());
			byte[] probe = encodeMessage(newMsgId(), true, new byte[0], 0, 0, get, false);
			DatagramSocket soc = new DatagramSocket();
			try {
				soc.setSoTimeout(3000);
				soc.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(hostname), hostPort));
				DatagramPacket p = new DatagramPacket(new byte[maxRecvSize], maxRecvSize);
				soc.receive(p);
				AsnSequence sec = AsnDecoderv3.securityParameters(new AsnDecoderv3().DecodeSNMPv3(
						new ByteArrayInputStream(p.getData(), 0, p.getLength())));
				engine = new Engine();
				engine.id = ((AsnOctets) sec.getObj(0)).getBytes();
				engine.boots = ((AsnInteger) sec.getObj(1)).getValue();
				engine.zero = System.currentTimeMillis() - 1000L * ((AsnInteger) sec.getObj(2)).getValue();
			} catch (DecodingException e) {
				throw new IOException("SNMPv3 engine discovery of " + key + ": " + e.getMessage());
			} finally {
				soc.close();
			}
			engines.put(key, engine);
		}
		return engine;
	}

	/**
	 * A v3 message (RFC 3412): version, global data, USM security parameters and scoped PDU,
	 * encrypted and authenticated as the user's settings ask, when secure.
	 */
	private byte[] encodeMessage(int msgId, boolean reportable, byte[] engineId, int boots, int time, AsnPduSequence pdu,
			boolean secure) throws IOException {
		boolean auth = secure && useAuthentication;
		boolean priv = auth && usePrivacy;
		AsnSequence scoped = new AsnSequence();
		scoped.add(new AsnOctets(engineId));
		scoped.add(new AsnOctets(contextName));
		scoped.add(pdu);
		AsnObject data = scoped;
		byte[] privParams = new byte[0];
		if (priv) {
			privParams = new byte[8];
			long s = nextSalt();
			for (int i = 0; i < 8; i++) {
				privParams[i] = (byte) (s >> (56 - 8 * i));
			}
			data = new AsnOctets(SnmpUtilities.crypt(true, privacyProtocol, key(false, engineId), boots, time, privParams,
					scoped.toBytes()));
		}
		AsnSequence global = new AsnSequence();
		global.add(new AsnInteger(msgId));
		global.add(new AsnInteger(maxRecvSize));
		global.add(new AsnOctets(new byte[] { (byte) ((auth ? 1 : 0) | (priv ? 2 : 0) | (reportable ? 4 : 0)) }));
		global.add(new AsnInteger(3));
		AsnSequence sec = new AsnSequence();
		sec.add(new AsnOctets(engineId));
		sec.add(new AsnInteger(boots));
		sec.add(new AsnInteger(time));
		sec.add(new AsnOctets(secure ? userName : ""));
		sec.add(new AsnOctets(new byte[auth ? 12 : 0]));
		sec.add(new AsnOctets(privParams));
		AsnSequence msg = new AsnSequence();
		msg.add(new AsnInteger(3));
		msg.add(global);
		msg.add(new AsnOctets(sec.toBytes()));
		msg.add(data);
		byte[] bytes = msg.toBytes();
		if (auth) {
			// the 12 zero bytes end just before the privacy parameters, which end where the data starts
			int at = bytes.length - data.toBytes().length - (2 + privParams.length) - 12;
			System.arraycopy(SnmpUtilities.digest(authenticationProtocol, key(true, engineId), bytes), 0, bytes, at, 12);
		}
		return bytes;
	}

	/**
	 * @return the user's authentication or privacy key localized to the engine (kept for the last
	 *         engine asked)
	 */
	private synchronized byte[] key(boolean auth, byte[] engineId) throws IOException {
		if (!Arrays.equals(engineId, keyEngine)) {
			authKey = SnmpUtilities.localizeKey(authenticationProtocol, userAuthenticationPassword, engineId);
			privKey = userPrivacyPassword == null ? null
					: SnmpUtilities.localizeKey(authenticationProtocol, userPrivacyPassword, engineId);
			keyEngine = engineId;
		}
		return auth ? authKey : privKey;
	}

	private static synchronized int newMsgId() {
		return nextMsgId++ & 0x7fffffff;
	}

	private static synchronized long nextSalt() {
		return salt++;
	}
}
