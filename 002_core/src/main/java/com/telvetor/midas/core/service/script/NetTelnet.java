/*
 * Telnet session on port 23 that logs in by recognising prompt text. connect first opens a probe
 * connection through getLoginInfo; checkName reads until the output ends with a known username,
 * password or login-error string, and the probe is then closed. A second connection answers that
 * prompt: username then password, or just the password, with each reply checked against the prompt
 * lists. On success, the last line of output with its whitespace removed is stored as tag, which
 * MyTimerTask later writes back. Reading during login uses the readUntil variants; after login,
 * sending uses the base class loop.
 */
package com.telvetor.midas.core.service.script;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.io.IOException;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.TelnetClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetTelnet extends AbstractNetClass {
	private static final Logger logger = LoggerFactory.getLogger(NetTelnet.class);

	private TelnetClient telnet;
	private String tag;
	private boolean flag;
	private boolean ifTimeout = false;
	private int timeout;
	/**
	 * All prompt strings are lower case because they are compared against lower-cased output.
	 */
	private List<String> usernameList = new ArrayList<String>();
	private List<String> psdList = new ArrayList<String>();
	private List<String> loginInfoList = new ArrayList<String>();
	private List<String> loginErrList = new ArrayList<String>();
	private List<String> exitList = new ArrayList<String>();

	public NetTelnet() {
		usernameList.add("username: ");
		usernameList.add("username:");
		usernameList.add("user name: ");
		usernameList.add("admin: ");

		psdList.add("password: ");
		psdList.add("password:");

		//login error
		loginErrList.add("badpassword!!!");
		// Error strings come in spaced and unspaced forms because some checks strip whitespace
		// with replaceBlank first and others do not.
		loginErrList.add("bad password!!!");
		loginErrList.add("loginincorrect");
		loginErrList.add("login incorrect");		
		loginErrList.add("minutesbeforetryingtologinagain");
		loginErrList.add("minutes before trying to log in again");
		
		// checkName returns the first entry in this order whose text ends the output, so username
		// prompts are tried before password prompts and errors.
		loginInfoList.addAll(usernameList);
		loginInfoList.addAll(psdList);
		loginInfoList.addAll(loginErrList);
		
		exitList.add("exit");
		exitList.add("reboot");
		exitList.add("logout");
	}

	/**
	 * Returns the matched prompt pattern, "failed", or "No connection" when the socket cannot
	 * open; the probe link is closed before returning.
	 */
	public String getLoginInfo(String ip, String port) {
		this.telnet = new TelnetClient();
		try {
			telnet.connect(ip, Integer.parseInt(port));
		} catch (Exception e) {
			return "No connection";
		}

		this.setIn(telnet.getInputStream());
		this.setOut(new PrintStream(telnet.getOutputStream()));
		String name = this.checkName();
		this.disconnect();
		
		return name;
	}

	public boolean connect(Device dev, String logPath, int timeout) {
		boolean success = false;
		String name;

		try {
			this.setIp(dev.getDeviceIp());
			this.setPort("23");
			this.setUser(dev.getLoginUsername());
			this.setPassword(dev.getLoginPassword());
			this.timeout = timeout;

			logger.debug("devive info======" + this.getIp() + " : username=" + this.getUser() + " " + "password=****");
			name = this.getLoginInfo(this.getIp(), this.getPort());
			logger.debug("...loginInfo...is " + name);

			// These literals equal NET_DISCONNECTED and NET_ERROR.
			if ("No connection".equals(name) || "failed".equals(name)) {
				logger.debug("------------connect failed---------");
				return false;
			} else {
				for (String err : this.loginErrList) {
					// An error string here means the device refused the login before any
					// credentials were sent, e.g. a lockout message.
					if (replaceBlank(name).endsWith(err)) {
						logger.debug("------------over times---------");
						return false;
					}
				}
			}

			// A fresh connection is needed because the probe link was closed in getLoginInfo.
			this.telnet = new TelnetClient();

			try {
				telnet.connect(this.getIp(), Integer.parseInt(this.getPort()));
			} catch (Exception e) {
				return false;
			}

			this.setIn(telnet.getInputStream());
			this.setOut(new PrintStream(telnet.getOutputStream()));

			String usernameInfo = "";
			String psdInfo = "";
			// name can only be a username or password prompt at this point, since errors were
			// rejected above. The else branch therefore sends only the password.
			if (this.usernameList.contains(name)) {
				usernameInfo = this.readUntil(name);
				this.write(this.getUser());
				psdInfo = this.readUntil();

				logger.debug("psdInfo" + psdInfo);
				String[] infos = psdInfo.split("\r");
				// Takes the last carriage-return line, lower-cased, with whitespace removed:
				// "\r\nPassword: " becomes "password:", which is in psdList.
				String info = replaceBlank(infos[infos.length - 1].toLowerCase());
				// Anything but a password prompt, whether an error, a repeated username prompt or
				// unknown text, closes the link and fails.
				if (!this.psdList.contains(info)) {
					if (this.loginErrList.contains(info)) {
						this.telnet.disconnect();
						return false;
					} else if (this.usernameList.contains(info)) {
						this.telnet.disconnect();
						return false;
					} else {
						logger.debug(".....not supported...");
						this.telnet.disconnect();
						return false;
					}
				} else {
					this.write(this.getPassword());
				}
			} else {
				psdInfo = this.readUntil(name);
				this.write(this.getPassword());
			}

			logger.debug(usernameInfo);
			logger.debug(psdInfo);

			try {
				// The two-second pause gives the device time to answer the password before
				// readUntil drains the output.
				Thread.sleep(2000);
			} catch (Exception e) {
			}
			String loginResult = this.readUntil();
			logger.debug("loginResult=" + loginResult);
			String[] tags = loginResult.split("\r");
			// The last line becomes the prompt tag: "Welcome\r\nRouter# " gives "Router#".
			String tag = tags[tags.length - 1];
			tag = replaceBlank(tag);
			logger.debug("<tag>" + tag + "</tag>");
			// If the last line is still a prompt or ends in an error, the credentials were
			// rejected.
			if (this.loginInfoList.contains(tag.toLowerCase())) {
				logger.debug("username or psd wrong!");
				this.telnet.disconnect();
				return false;
			} else {
				for (String err : this.loginErrList) {
					if (tag.toLowerCase().endsWith(err)) {
						logger.debug("username or psd wrong!");
						this.telnet.disconnect();
						return false;
					}
				}
			}
			this.tag = tag;
			success = true;
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
			this.disconnect();
		}

		return success;
	}

	private String checkName() {
		// Waits with no pause until the device sends something; an I/O error makes
		// getInputStreamLength return -1, which also ends the wait.
		while (this.getInputStreamLength() == 0) {

		}
		StringBuffer sb = new StringBuffer();
		// If no known prompt completes within 3 seconds, the timer disconnects. The isConnected
		// check or a read exception then ends the loop, and "failed" is returned.
		CheckLoginNameTimer timer = new CheckLoginNameTimer(3, this);
		timer.start();

		try {
			char ch = (char) this.getIn().read();
			while (this.telnet.isConnected()) {
				sb.append(ch);
				for (String pattern : this.loginInfoList) {
					if (sb.toString().toLowerCase().endsWith(pattern)) {
						timer.stop();
						return pattern;
					}
				}

				ch = (char) this.getIn().read();
			}

			return "failed";

		} 
		catch (SocketException se) {}
		catch (Exception e) {
			e.printStackTrace();
		}

		return "failed";
	}

	private int getInputStreamLength() {
		try {
			return this.getIn().available();
		} catch (IOException e) {
			e.printStackTrace();
			logger.debug("getInputStreamLength() error");
			return -1;
		}
	}

	/**
	 * Reads until the lower-cased text ends with pattern, testing the full suffix only when the
	 * character read equals pattern's last character. Returns the text read, NET_DISCONNECTED if
	 * the link drops or the stream ends, or null on an exception. An empty pattern throws inside
	 * the try and gives null.
	 */
	public String readUntil(String pattern) {
		try {
			char lastChar = pattern.charAt(pattern.length() - 1);
			StringBuffer sb = new StringBuffer();
			char ch = (char) this.getIn().read();
			while (this.telnet.isConnected() && ch != (char) -1) {
				sb.append(ch);
				if (ch == lastChar) {
					if (sb.toString().toLowerCase().endsWith(pattern)) {
						return sb.toString();
					}
				}

				// A backspace or ESC removes itself and the character before it.
				if (ch == (char) 8 || ch == (char) 27) {
					sb = sb.deleteCharAt(sb.length() - 1);
					if (sb.length() > 0)
						sb = sb.deleteCharAt(sb.length() - 1);
				}

				ch = (char) this.getIn().read();
			}
			return NET_DISCONNECTED;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Waits one second, then drains only what is buffered, with the same filtering as
	 * convertInputStreamToString. Unlike that method, it returns the text instead of adding it to
	 * result, and returns null on an exception.
	 */
	public String readUntil() {
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}

		try {
			StringBuffer sb = new StringBuffer();
			// This first read blocks until at least one character arrives.
			char ch = (char) this.getIn().read();
			while (this.telnet.isConnected()) {
				sb.append(ch);
				if (sb.toString().endsWith("\u001B7")) {
					sb = sb.deleteCharAt(sb.length() - 1);
					sb = sb.deleteCharAt(sb.length() - 1);
				}

				if (ch == (char) 8) {
					sb = sb.deleteCharAt(sb.length() - 1);
					if (sb.length() > 0)
						sb = sb.deleteCharAt(sb.length() - 1);
				}

				if (this.getIn().available() == 0) {
					break;
				}
				ch = (char) this.getIn().read();
			}
			return sb.toString().replaceAll(String.valueOf((char)27), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	public boolean isConnected() {
		// Needs the client created by getLoginInfo or connect.
		return this.telnet.isConnected();
	}
	public void disconnect() {
		try {
			// Streams and client are closed only while connected; any failure is printed and
			// swallowed.
			if (this.telnet.isConnected()) {
				this.getIn().close();
				this.getOut().close();
				this.telnet.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Removes all whitespace from the given string.
	 */
	public static String replaceBlank(String str) {
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(str);
		String after = m.replaceAll("");
		return after;
	}
	
	
	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public TelnetClient getTelnet() {
		return telnet;
	}

	public boolean isIfTimeout() {
		return ifTimeout;
	}
	
	public boolean getIfTimeout() {
		return ifTimeout;
	}
	public void setIfTimeout(boolean ifTimeout) {
		this.ifTimeout = ifTimeout;
	} 

}
