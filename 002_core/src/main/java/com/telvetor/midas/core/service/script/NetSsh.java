/*
 * SSH session on port 22 using password authentication. connect opens the connection and starts a
 * shell on a dumb pseudo-terminal. It wires the shell's stdout and stdin into the base class
 * streams, so sendCommand and convertInputStreamToString work as they do for Telnet. The
 * ifConnected flag is the only connection state: isConnected reports it, and disconnect acts only
 * while it is set.
 */
package com.telvetor.midas.core.service.script;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.io.IOException;
import java.io.PrintStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetSsh extends AbstractNetClass {
	private static final Logger logger = LoggerFactory.getLogger(NetSsh.class);

	private Connection conn;
	private Session session;

	public boolean connect(Device device, String logPath, int timeout) {
		boolean success = false;
		this.setPort("22");
		this.setUser(device.getLoginUsername());
		this.setPassword(device.getLoginPassword());
		this.setIp(device.getDeviceIp());
		try {
			this.conn = new Connection(this.getIp(), Integer.valueOf(this.getPort()));
			this.conn.connect();
			success = this.conn.authenticateWithPassword(this.getUser(), this.getPassword());
			if (success) {
				this.session = conn.openSession();
				// The pseudo-terminal has to be requested before startShell.
				session.requestDumbPTY();
				session.startShell();
				// StreamGobbler reads stdout into a buffer, so the available() checks in the base
				// read loop see output that has already arrived.
				this.setIn(new StreamGobbler(session.getStdout()));
				this.setOut(new PrintStream(session.getStdin()));
				this.setIfConnected(success);
			} else {
				logger.debug("------------SSH connect failed---------");
				this.conn.close();
				this.setIfConnected(false);
			}
		} catch (IOException e) {
			// On any I/O failure during setup the connection is closed and the session reports not
			// connected.
			if (this.conn != null) {
				this.conn.close();
			}
			this.setIfConnected(false);
			logger.debug("------------SSH connect failed---------");
		}
		logger.debug("SSH connected is " + this.isIfConnected());
		return this.isIfConnected();
	}

	public void disconnect() {
		// Cleanup needs both the connected flag and an input stream. The session, connection and
		// output are closed in finally, so they close even if closing the input throws.
		if (isIfConnected()) {
			if (null != this.getIn()) {
				try {
					this.getIn().close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					this.setIfConnected(false);
				      if(this.conn != null){
				    	  session.close();
				    	  this.conn.close();
				       }
				      if(this.getOut()!=null){
				    	  this.getOut().flush();
				    	  this.getOut().close();
				      }
				}
			}
			
		}
	}

	public boolean isConnected() {
		return this.isIfConnected();
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

}
