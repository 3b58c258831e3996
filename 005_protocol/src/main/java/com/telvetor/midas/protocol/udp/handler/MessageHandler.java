/*
 * Receives a decoded UDP message plus transport data such as its packet.
 */
package com.telvetor.midas.protocol.udp.handler;

import com.telvetor.midas.protocol.udp.message.AbstractMessage;

public interface MessageHandler {
  void onMessage(AbstractMessage message, Object extraData);
}
