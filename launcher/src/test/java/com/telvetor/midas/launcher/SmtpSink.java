/*
 * Runs as a thread that accepts one connection on the given ServerSocket and plays the server side
 * of SMTP with fixed replies. Every received line goes to mail; the lines between DATA and the
 * lone "." go to message with CRLF endings. Both are StringBuffers written by run and read by the
 * test thread, and they are complete only after run returns.
 */
package com.telvetor.midas.launcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/** Takes one SMTP conversation and keeps what the client sent: all lines, and the message itself. */
public class SmtpSink extends Thread {
	private final ServerSocket server;
	public final StringBuffer mail = new StringBuffer();
	public final StringBuffer message = new StringBuffer();

	public SmtpSink(ServerSocket server) {
		this.server = server;
	}

	public void run() {
		try {
			Socket s = server.accept();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			out.print("220 sink\r\n");
			out.flush();
			boolean data = false;
			// The loop ends at QUIT or when the client closes the stream; an exception is appended
			// to mail, since run cannot throw it.
			for (String line; (line = in.readLine()) != null;) {
				mail.append(line).append('\n');
				if (data) {
					// A line of exactly "." ends the data and is answered 250; a line such as
					// "..x" is stored as ".x", undoing the client's dot-stuffing.
					data = !".".equals(line);
					if (data) {
						message.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
					} else {
						out.print("250 ok\r\n");
					}
				} else if (line.startsWith("DATA")) {
					data = true;
					out.print("354 go on\r\n");
				} else if (line.startsWith("QUIT")) {
					out.print("221 bye\r\n");
					out.flush();
					break;
				} else {
					out.print("250 ok\r\n");
				}
				out.flush();
			}
			s.close();
		} catch (Exception e) {
			mail.append(e);
		}
	}
}
