package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.RequestListener;
import com.telvetor.midas.protocol.snmp.internal.SnmpContextPoolImpl;
import com.telvetor.midas.protocol.snmp.internal.SnmpContextPoolv2cImpl;
import com.telvetor.midas.protocol.snmp.internal.SnmpContextPoolv3Impl;
import com.telvetor.midas.protocol.snmp.net.StandardSocket;
import com.telvetor.midas.protocol.snmp.net.StreamPortItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens on a local port for SNMP requests. Each request becomes a PDU of the requester's
 * context, taken from the pool of its version (the one answering gives it back, or this class
 * when the request cannot be read), and goes to the request listeners. v3 contexts get the given
 * user settings and this server's engine.
 */
public class AgentListeningContext implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(AgentListeningContext.class);

	private int port;

	private SnmpContextv3Props props;

	private UsmAgent usm;

	private Vector<RequestListener> listeners = new Vector<RequestListener>();

	private volatile StandardSocket soc;

	public AgentListeningContext(int port, SnmpContextv3Props props, UsmAgent usm) {
		this.port = port;
		this.props = props;
		this.usm = usm;
	}

	/**
	 * Adds the listener, and opens the port with the first one.
	 */
	public synchronized void addListener(RequestListener l) throws IOException {
		listeners.add(l);
		if (soc == null) {
			soc = new StandardSocket();
			soc.create(port, null);
			new Thread(this, "SnmpAgent_" + port).start();
		}
	}

	public void removeListener(RequestListener l) {
		listeners.remove(l);
	}

	/**
	 * Closes the port, which ends the receiving thread.
	 */
	public synchronized void destroy() {
		if (soc != null) {
			soc.close();
			soc = null;
		}
	}

	public void run() {
		StandardSocket s = soc;
		while (s == soc) {
			try {
				StreamPortItem item = s.receive(1300);
				byte[] bu = new byte[item.getStream().available()];
				item.getStream().read(bu);
				RequestPduEvent evt = new RequestPduEvent(decode(item.getHostAddress(), item.getHostPort(), bu));
				for (RequestListener l : listeners.toArray(new RequestListener[0])) {
					l.requestPduReceived(evt);
				}
			} catch (Exception e) {
				logger.debug("run(): " + e.getMessage());
			}
		}
	}

	private AbstractSnmpPdu decode(String host, int hostPort, byte[] bu) throws Exception {
		AsnDecoderBase dec = new AsnDecoderBase();
		AsnSequence message = dec.getAsnSequence(new ByteArrayInputStream(bu));
		int version = dec.getSNMPVersion(message);
		if (version == 3) {
			SnmpContextv3 ctx = new SnmpContextPoolv3Impl().getContext(host, hostPort);
			props.applyTo(ctx);
			ctx.setUsmAgent(usm);
			try {
				return (AbstractSnmpPdu) ctx.processIncomingPdu(bu);
			} catch (Exception e) {
				// no listener answers a request that fails here, so its context goes back now
				new SnmpContextPoolv3Impl().removeContext(host, hostPort);
				throw e;
			}
		}
		AbstractSnmpContext ctx = version == 0 ? new SnmpContextPoolImpl().getContext(host, hostPort)
				: new SnmpContextPoolv2cImpl().getContext(host, hostPort);
		ctx.setCommunity(dec.getCommunity(message));
		try {
			return ((AsnPduSequence) message.getObj(2)).toPdu(ctx);
		} catch (Exception e) {
			if (version == 0)
				new SnmpContextPoolImpl().removeContext(host, hostPort);
			else
				new SnmpContextPoolv2cImpl().removeContext(host, hostPort);
			throw e;
		}
	}
}
