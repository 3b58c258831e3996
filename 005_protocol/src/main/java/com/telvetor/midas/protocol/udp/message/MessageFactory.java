/*
 * Eagerly created singleton that maps a header type number to a new, empty message ready for
 * construct: 1 is keep-alive, 10 is alert and 20 is VPN debug. Any other number throws
 * IllegalArgumentException.
 */
package com.telvetor.midas.protocol.udp.message;

public class MessageFactory {
  private static final MessageFactory instance = new MessageFactory();

  private MessageFactory() {
  }

  public static MessageFactory getInstance() {
    return instance;
  }

  public AbstractMessage createMessage(int messageType) {
    if (messageType == KeepAliveMessage.MESSAGE_TYPE) {
      return new KeepAliveMessage();
    } else if (messageType == AlertMessage.MESSAGE_TYPE) {
      return new AlertMessage();
    } else if (messageType == VpnDebugMessage.MESSAGE_TYPE) {
      return new VpnDebugMessage();
    } else {
      throw new IllegalArgumentException();
    }
  }
}
