/*
 * Owns one shared UDP socket that both sends SNMP requests and receives their answers. start()
 * opens it on a free local port and launches one receiving thread, and send() writes through the
 * same socket so replies come back to it. Each received datagram goes to SnmpProcessor.process,
 * which only queues it. stop() clears the thread reference before closing the socket, and any
 * other receive failure recreates the socket.
 */
package com.telvetor.midas.protocol.snmp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnmpListeningServer {
    private static final Logger logger = LoggerFactory.getLogger(SnmpListeningServer.class);

    private static SnmpListeningServer instance = new SnmpListeningServer();

    /**
     * Read by the receiving thread without locking and replaced under the monitor by start, stop
     * and the recovery path, hence volatile.
     */
    private volatile DatagramSocket soc;

    private boolean isRunning = false;

    private volatile Thread listener = null;

    /**
     * 
     * @return {@link SnmpListeningServer} single instance
     */
    public static SnmpListeningServer getInstance() {
        return instance;
    }

    /**
     * SNMP Listener thread starter
     * 
     * @return <code>true</code> if thread starts successfully, <code>false</code> otherwise
     */
    public synchronized boolean start() {
        // A second start() while running keeps the existing socket and thread and still returns
        // true.
        if (!isRunning) {
            try {
                soc = new DatagramSocket();
                soc.setReceiveBufferSize(80000000);
                soc.setSendBufferSize(524288);
            } catch (SocketException ex) {
                logger.error(ex.getMessage(), ex);
                return false;
            }

            listener = new Thread(new SnmpListener(), "SnmpListener"); // NOI18N
            listener.start();

            isRunning = true;
        }

        return true;
    }

    /**
     * Send SNMP packets
     * 
     * @param pks
     * @return
     */
    public synchronized boolean send(DatagramPacket pks) {
        if (isRunning) {
            try {
                soc.send(pks);
                return true;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }

        return false;
    }

    /**
     * Stops SNMP listener and release the resources
     */
    public synchronized void stop() {
        if (isRunning) {
            isRunning = false;

            // Clearing listener before closing matters: the close makes the blocked receive throw,
            // and the thread then sees it is no longer the listener and returns instead of
            // recreating the socket.
            listener.interrupt();
            listener = null;
            if (soc != null) {
                soc.close();
                soc = null;
            }
        }
    }

    /**
     * One and only SNMP listener working thread
     */
    private class SnmpListener implements Runnable {

        @Override
        public void run() {
            while (listener == Thread.currentThread()) {
                // A fresh buffer per datagram is needed because the packet is queued and decoded
                // later on another thread; DatagramSocket.receive truncates anything longer than
                // 1300 bytes.
                byte data[] = new byte[1300];
                DatagramPacket p = new DatagramPacket(data, 1300);
                try {
                    soc.receive(p);
                    SnmpProcessor.getInstance().process(p);
                } catch (Exception e) {
                    synchronized (SnmpListeningServer.this) {
                        if (listener != Thread.currentThread()) {
                            return;
                        }
                        logger.error(e.getMessage(), e);
                        isRunning = false; // it's not valid anymore
                        if (soc != null) {
                            soc.close();
                        }
                        try {
                            // re create a new socket
                            soc = new DatagramSocket();
                            soc.setReceiveBufferSize(80000000);
                            soc.setSendBufferSize(524288);
                        } catch (SocketException ex) {
                            logger.error(ex.getMessage(), ex);
                        }
                        isRunning = true;
                    }
                }
            }
        }
    }
}
