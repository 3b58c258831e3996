/*
 * Keep-alive acknowledgement packet with a 12-byte header and a 28-byte body: 8-byte sgid, 2-byte
 * model id, 4-byte address, 2-byte port and three 4-byte ints, 40 bytes in all. construct and
 * toByteBuffer walk the fields in the same order, so a buffer written by one reads back unchanged
 * through the other.
 */
package com.telvetor.midas.protocol.udp.message;

import java.nio.ByteBuffer;

public class KeepAliveAcknowledgeMessage extends AbstractMessage {
  private static final int MESSAGE_TYPE = 2;
  private static final int VERSION = 1;
  private static final int LENGTH = 28;
  private static final int PACKET_SIZE = 40;

  private long sgid;
  private short modelID;
  private byte[] deviceIP = new byte[4];
  private short devicePort;
  private int timeTag;
  private int agentUpTime;
  private int sessionNumber;

  public KeepAliveAcknowledgeMessage() {
    header = new MessageHeader(MESSAGE_TYPE, VERSION, LENGTH);
  }

  @Override
  public void construct(ByteBuffer buffer) {
    // Reads from offset 0 regardless of position, so the buffer's limit must be at least 40.
    buffer.position(0);
    header.setMessageType(buffer.getInt());
    header.setVersion(buffer.getInt());
    header.setLength(buffer.getInt());

    sgid = buffer.getLong();
    modelID = buffer.getShort();
    buffer.get(deviceIP, 0, 4);
    // The port stays a signed short with no mask, so a port above 32767 reads back negative: 50000
    // (0xC350) comes out as -15536.
    devicePort = buffer.getShort();
    timeTag = buffer.getInt();
    agentUpTime = buffer.getInt();
    sessionNumber = buffer.getInt();
  }

  @Override
  public ByteBuffer toByteBuffer() {
    ByteBuffer buffer = ByteBuffer.allocate(PACKET_SIZE);
    buffer.putInt(header.getMessageType())
            .putInt(header.getVersion())
            .putInt(header.getLength())
            .putLong(sgid)
            .putShort(modelID)
            .put(deviceIP, 0, 4)
            .putShort(devicePort)
            .putInt(timeTag)
            .putInt(agentUpTime)
            .putInt(sessionNumber);
    // Rewound so the whole 40-byte packet is readable from position 0.
    return (ByteBuffer) buffer.rewind();
  }

  public int getAgentUpTime() {
    return agentUpTime;
  }

  public void setAgentUpTime(int agentUpTime) {
    this.agentUpTime = agentUpTime;
  }

  public byte[] getDeviceIP() {
    return deviceIP;
  }

  public void setDeviceIP(byte[] deviceIP) {
    this.deviceIP = deviceIP;
  }

  public short getDevicePort() {
    return devicePort;
  }

  public void setDevicePort(short devicePort) {
    this.devicePort = devicePort;
  }

  public short getModelID() {
    return modelID;
  }

  public void setModelID(short modelID) {
    this.modelID = modelID;
  }

  public int getSessionNumber() {
    return sessionNumber;
  }

  public void setSessionNumber(int sessionNumber) {
    this.sessionNumber = sessionNumber;
  }

  public long getSgid() {
    return sgid;
  }

  public void setSgid(long sgid) {
    this.sgid = sgid;
  }

  public int getTimeTag() {
    return timeTag;
  }

  public void setTimeTag(int timeTag) {
    this.timeTag = timeTag;
  }
}
