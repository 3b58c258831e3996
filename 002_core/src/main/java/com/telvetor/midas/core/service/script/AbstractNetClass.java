/*
 * Shared base for the Telnet and SSH sessions. A subclass's connect fills in the address, the
 * credentials and the in/out streams. sendCommand then writes each command, waits, and drains the
 * reply into one growing result text through convertInputStreamToString. Each command's new slice
 * of that text is checked against an optional expected substring, and a failing slice is wrapped
 * in red font markup. Callers read result and doCommandSuccess after the run, and the subclass's
 * isConnected bounds how long reading goes on.
 */
package com.telvetor.midas.core.service.script;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractNetClass {

	private static final Logger logger = LoggerFactory.getLogger(AbstractNetClass.class);
	private InputStream in;  
	private PrintStream out;  
	private String ip;
	private String port;
	private String user;
	private String password;
	/**
	 * Starts empty so appending and substring work never meet null. It is only appended to or cut
	 * back, so earlier output always stays in front of newer output.
	 */
	private String result = "";
	private boolean ifConnected = false;
	/**
	 * Reset to true at the start of each sendCommand, and set false when reading the stream
	 * throws.
	 */
	private boolean doCommandSuccess = true;
	
	public static final String NET_ERROR = "failed";
	public static final String NET_DISCONNECTED = "No connection";

	/**
	 * Appends to the named file, creating it if absent; an IOException is printed and swallowed.
	 */
	public void addToTxt(String fileName, String content){
		FileWriter writer;
		try {
			writer = new FileWriter(fileName, true);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public boolean ifSuccess() {
		return doCommandSuccess;
	}
	
	/**
	 * Every expected string must appear, compared case-insensitively. An empty list passes any
	 * non-empty result, and a null or empty result always fails. E.g. "Saved OK" with ["ok"]
	 * passes, but with ["ok", "done"] it fails.
	 */
	public boolean resultSuccess(String result, List<String> successStr) {
		if (null == result || "".equals(result))
			return false;
		if (successStr.size() <= 0)
			return true;
		for (String str : successStr) {
			result = result.toLowerCase();
			str = str.toLowerCase();
			if (result.indexOf(str) < 0)
				return false;
		}
		return true;
	}

	// writer
	public void write(String value) {
		out.println(value);
		out.flush();
	}
	
	/**
	 * A command may carry its expected reply after a pipe, as "save|ok": "save" is sent and "ok"
	 * must appear in the new output. skipForNextCommand marks where the previous command's output
	 * ended in result, so each check sees only fresh text.
	 */
	public boolean sendCommand(List<String> commands, int interval) {
		boolean success = true;
		doCommandSuccess = true;
		int skipForNextCommand = 0;
		for (String cmd : commands) {
			ArrayList<String> oneSuccessString = new ArrayList<String>();
			String toDeviceCommand = "";
			if (cmd.split("\\|").length > 1) {
				toDeviceCommand = cmd.split("\\|")[0].trim();
				oneSuccessString.add(cmd.split("\\|")[1].trim());
			} else
				toDeviceCommand = cmd;
			// A command ending in a pipe, such as "show|", splits into one part and keeps its
			// pipe, which is removed here so "show" is sent.
			toDeviceCommand = toDeviceCommand.replaceAll("\\|", "");
  
			// write cmd in the handler  
			write(toDeviceCommand);

			// waiting the cmd to sent  
			try {
				// interval is in seconds; the pause gives the device time to answer before the
				// stream is drained.
				Thread.sleep(interval * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			write("");
			convertInputStreamToString();
			
			// No growth in result means nothing came back for this command. The loop stops and
			// returns the previous command's outcome, or true for the first command.
			if (result.length() == skipForNextCommand)
				break;
				
			String oneCommandResult = result.substring(skipForNextCommand);
			success = resultSuccess(oneCommandResult, oneSuccessString);
			skipForNextCommand = result.length();
			if (!success) {
				// The failing slice sits at the tail of result, so it is cut off and appended back
				// inside red font tags. The loop then stops, so later commands are not sent.
				int errorCommandPostion = result.lastIndexOf(oneCommandResult);
				result = result.substring(0, errorCommandPostion);
				result = result+ "<font color='red'>"+ oneCommandResult + "</font>";
				break;
			}
		}
		return success;
	}

	/**
	 * Drains only what has already arrived: reading stops at end of stream, on disconnect, or once
	 * available() reports nothing buffered. The first read can block until a byte comes.
	 */
	public boolean convertInputStreamToString() {
		boolean ifSuccess = true;
		StringBuffer sbb = new StringBuffer();
		try {
			int c = in.read();
			while (c != -1 && isConnected()) {
				char ch = (char) c;
				sbb.append(ch);
				// A backspace (char 8) removes itself and the character before it, as a terminal
				// would show it; "ab" plus backspace becomes "a".
				if (ch == (char) 8) {
					sbb = sbb.deleteCharAt(sbb.length() - 1);
					if (sbb.length() > 0)
						sbb = sbb.deleteCharAt(sbb.length() - 1);
				}
				// ESC followed by '7' is dropped as a pair.
				if (sbb.toString().endsWith("\u001B7")) {
					sbb = sbb.deleteCharAt(sbb.length() - 1);
					sbb = sbb.deleteCharAt(sbb.length() - 1);
				}
				if (in.available() == 0)
					break;
				c = in.read();
			}
		} catch (Exception e) {
			logger.debug(".....convertInputStreamToString exception.....");
			e.printStackTrace();
			ifSuccess = false;
			doCommandSuccess = false;
		}
		// Any remaining ESC characters (27) are stripped. After an exception, the text read so far
		// is still appended.
		result = result + sbb.toString().replaceAll(String.valueOf((char)27), "");
		return ifSuccess;
	}
	
	public abstract boolean connect(Device device, String logPath, int timeout);
	public abstract void disconnect();
	public abstract boolean isConnected();
	
	public InputStream getIn() {
		return in;
	}
	public void setIn(InputStream in) {
		this.in = in;
	}
	public PrintStream getOut() {
		return out;
	}
	public void setOut(PrintStream out) {
		this.out = out;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public boolean isIfConnected() {
		return ifConnected;
	}
	public void setIfConnected(boolean ifConnected) {
		this.ifConnected = ifConnected;
	}
	public boolean isDoCommandSuccess() {
		return doCommandSuccess;
	}
	public void setDoCommandSuccess(boolean doCommandSuccess) {
		this.doCommandSuccess = doCommandSuccess;
	}
}
