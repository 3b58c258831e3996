/*
 * A UDP syslog listener thread: startupServices opens the socket and buffer, then run loops,
 * receiving datagrams and passing each to ENCSyslogProcessor. The thread never ends on its own.
 * shutdown only clears the flag and closes the socket, and run then idles in 5-second sleeps until
 * startupServices sets the flag again.
 */
package com.telvetor.midas.core.service.syslog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ENCSyslogServer extends Thread 
{   
	private static final Logger log = LoggerFactory.getLogger(ENCSyslogServer.class);
	/**
	 * receive cuts datagrams longer than 1024 bytes to this size.
	 */
	private static final int IN_BUF_SZ = 1024;
	private static final int SYSLOG_PORT = 514;
	/**
	 * This is only a request to the OS, which may grant a smaller receive buffer.
	 */
	private static final int SOCKET_REV_BUF_SIZE = 8000000;
	
	private int port;
	private DatagramSocket inSock;
	private DatagramPacket inGram;
	private byte[] inBuffer;
	private volatile boolean running;
	private ENCSyslogProcessor processor;
    
    public ENCSyslogServer(ENCSyslogProcessor processor)
    {
        this(processor, ENCSyslogServer.SYSLOG_PORT);    
    }
	
    public ENCSyslogServer(ENCSyslogProcessor processor, int port)
    {
        super();
        this.running = false;
        this.port = port;
        this.inBuffer = null;
        this.inGram = null;
        this.processor = processor;
    }
    
    public void startupServices() 
    {
        try
        {
        	if(!this.running)
        	{
        		this.running = true;
        		this.inSock = new DatagramSocket(port);
        		this.inSock.setReceiveBufferSize(SOCKET_REV_BUF_SIZE);
        		this.inBuffer = new byte[IN_BUF_SZ];
        	}
        }
        catch(SocketException ex)
        {
        	log.error("FATAL could not create input socket on port "+port, ex);
        }
    }
    
    @Override
	public void run()
	{
        // startupServices must run before the thread starts, or inBuffer is still null here.
        this.inGram = new DatagramPacket(inBuffer, inBuffer.length);
        while (true) 
        {
        	if(!this.running)
        	{
        		try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					log.error("", e);
					return;
				}
        		continue;
        	}
			
			try 
            {                                
            	// This blocks until a datagram arrives. When shutdown closes the socket, the call
            	// throws; the exception is logged and the loop then sees that running is false.
            	this.inSock.receive(this.inGram);
            	
            	this.processor.process(this.inGram);
            }
            catch (Exception ex) 
            {
            	log.error("ERROR reading input socket", ex);
            }
		}
	}
    
    public void shutdown()
    {
        this.running = false;
        this.inSock.close();
    }
    
    public boolean isRunning() {
		return this.running;
	}

}
