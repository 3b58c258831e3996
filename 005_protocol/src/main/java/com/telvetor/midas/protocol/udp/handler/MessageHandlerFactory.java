/*
 * Maps a message type number to the handler injected for it. Only the keep-alive type is
 * recognised, and every other type throws IllegalArgumentException. If no handler was set, null is
 * returned.
 */
package com.telvetor.midas.protocol.udp.handler;

import com.telvetor.midas.protocol.udp.message.KeepAliveMessage;

public class MessageHandlerFactory {
  private MessageHandler keepAliveMsgHandler;

  public MessageHandlerFactory() {
  }

  public void setKeepAliveMsgHandler(MessageHandler keepAliveMsgHandler) {
    this.keepAliveMsgHandler = keepAliveMsgHandler;
  }

  public MessageHandler createMessageHandler(int messageType) {
    if (messageType == KeepAliveMessage.MESSAGE_TYPE) {
      return keepAliveMsgHandler;
    } else {
      throw new IllegalArgumentException();
    }
  }
}
