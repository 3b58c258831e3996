package com.telvetor.midas.protocol.udp.message;

import java.nio.ByteBuffer;

/**
 * A UDP device message: a 12-byte header (type, version, body length) and a body, big-endian.
 */
public abstract class AbstractMessage {
  protected MessageHeader header;

  /**
   * Reads the header and the body from the start of the buffer.
   */
  public abstract void construct(ByteBuffer buffer);

  /**
   * Writes the whole packet, returned at position 0.
   */
  public abstract ByteBuffer toByteBuffer();
}
