/*
 * Holds the three header ints of a UDP message: type, version and body length. The no-argument
 * constructor leaves all three at 0, and the other constructor sets them together. These are plain
 * values, with no checks on range or sign.
 */
package com.telvetor.midas.protocol.udp.message;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The three ints in front of every UDP message; length counts the body only.
 */
public class MessageHeader {
  private int messageType;
  private int version;
  /**
   * The header's own 12 bytes are not counted. For example, in MessageDecodingTest a body made of
   * an 8-byte long and 10 text bytes carries a length of 18.
   */
  private int length;

  public MessageHeader() {
  }

  public MessageHeader(int messageType, int version, int length) {
    this.messageType = messageType;
    this.version = version;
    this.length = length;
  }

  public int getMessageType() {
    return messageType;
  }

  public void setMessageType(int messageType) {
    this.messageType = messageType;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this).append("messageType", messageType).append("version", version)
            .append("length", length).toString();
  }
}
