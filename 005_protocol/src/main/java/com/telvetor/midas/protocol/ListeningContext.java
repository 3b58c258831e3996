package com.telvetor.midas.protocol;

import java.io.IOException;

/**
 * A local port (and bind address) on which messages are received and passed to listeners.
 */
public interface ListeningContext {

	/**
	 * @throws IOException if listening cannot start
	 */
	void addListener(Listener l) throws IOException;

	void removeListener(Listener l);

	String getBindAddress();

	int getPort();

	int getMaxRecvSize();

	void setMaxRecvSize(int no);

	void destroy();
}
