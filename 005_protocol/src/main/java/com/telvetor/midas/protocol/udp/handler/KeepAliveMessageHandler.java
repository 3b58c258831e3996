/*
 * Turns a decoded keep-alive message and the UDP datagram it arrived in into an OSGi event.
 * onMessage copies the sender's address bytes and port from the packet into the message.
 * handleKeepAlive then checks that those bytes form an IP address, logs, and posts an asynchronous
 * event whose topic is the KeepAlive constant. setEventAdmin has to run before messages arrive;
 * otherwise posting hits a null eventAdmin, and the catch-all only logs a warning.
 */
package com.telvetor.midas.protocol.udp.handler;

import com.telvetor.midas.protocol.udp.message.AbstractMessage;
import com.telvetor.midas.protocol.udp.message.KeepAliveMessage;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Map;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeepAliveMessageHandler implements MessageHandler {
  private static final Logger logger = LoggerFactory
          .getLogger(KeepAliveMessageHandler.class);

  private static final String KEEP_ALIVE_KEY = "KeepAlive";
  private static final String DEVICE_ID_KEY = "DeviceId";
  private EventAdmin eventAdmin;

  public KeepAliveMessageHandler() {
  }

  public void setEventAdmin(EventAdmin eventAdmin) {
    this.eventAdmin = eventAdmin;
  }

  @Override
  public void onMessage(final AbstractMessage message, final Object extraData) {
    if (message instanceof KeepAliveMessage) {
      // extraData must be the DatagramPacket the message was read from; anything else fails here
      // with ClassCastException.
      DatagramPacket pk = (DatagramPacket) extraData;
      KeepAliveMessage msg = (KeepAliveMessage) message;
      InetAddress addr = pk.getAddress();
      byte[] ip = addr.getAddress();
      msg.setDeviceIP(ip);
      int port = pk.getPort();
      msg.setDevicePort(port);
      handleKeepAlive(msg);
    } else {
      throw new IllegalArgumentException();
    }
  }

  private void handleKeepAlive(KeepAliveMessage message) {
    if (message == null) {
      return;
    }

    try {
      long sgid = message.getSgid();
      // validates the device address; throws UnknownHostException if malformed
      InetAddress.getByAddress(message.getDeviceIP());

      if (logger.isDebugEnabled()) {
        logger.debug("Keep alive message received from device:" + Long.toHexString(sgid));
        logger.debug("Keep alive message:" + message);
      }

      // The event carries two properties: the message itself and the device id in hex, so sgid 255
      // becomes "ff".
      Map<String, Object> props = new Hashtable<String, Object>(2);
      props.put(KEEP_ALIVE_KEY, message);
      props.put(DEVICE_ID_KEY, Long.toHexString(sgid));
      eventAdmin.postEvent(new Event(KEEP_ALIVE_KEY, props));
    } catch (UnknownHostException ex) {
      logger.warn("Unknown device IP:" + new String(message.getDeviceIP()));
    } catch (Exception ex) {
      logger.warn("Exception thrown when keepalive handling:" + ex.getMessage());
    }
  }
}
