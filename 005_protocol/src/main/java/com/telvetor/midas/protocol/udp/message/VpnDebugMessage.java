/*
 * Decode-only message holding a device id and free text. The header length counts the 8-byte sgid
 * plus the text, so a length of 20 leaves 12 text bytes. toByteBuffer has no encoding and returns
 * null.
 */
package com.telvetor.midas.protocol.udp.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class VpnDebugMessage extends AbstractMessage {
  public static final int MESSAGE_TYPE = 20;

  private long sgid;
  private String messge;

  public VpnDebugMessage() {
    header = new MessageHeader();
  }

  @Override
  public void construct(ByteBuffer buffer) {
    buffer.position(0);
    header.setMessageType(buffer.getInt());
    header.setVersion(buffer.getInt());
    header.setLength(buffer.getInt());

    sgid = buffer.getLong();
    int size = header.getLength() - 8;
    // Rejects a negative size, or one beyond the remaining bytes, before allocating the array.
    if (size < 0 || size > buffer.remaining()) {
      throw new BufferUnderflowException();
    }
    byte[] bytes = new byte[size];
    buffer.get(bytes);
    // The bytes are decoded in the platform default charset.
    messge = new String(bytes).trim(); // remove possible space at prefix & suffix
  }

  @Override
  public ByteBuffer toByteBuffer() {
    return null;
  }

  public String getMessge() {
    return messge;
  }

  public void setMessge(String messge) {
    this.messge = messge;
  }

  public long getSgid() {
    return sgid;
  }

  public void setSgid(long sgid) {
    this.sgid = sgid;
  }
}
