/*
 * Keep-alive packet sent by a device: a 12-byte header of type, version and length, then 30 body
 * bytes, 42 bytes in all. The body holds sgid, model id, address, port, three ints and an ack
 * flag. MessageFactory creates it for type 1 and construct decodes it from a received buffer.
 * KeepAliveMessageHandler then overwrites deviceIP and devicePort with the datagram's actual
 * sender before posting it as an event. toByteBuffer writes the same fields back in the same
 * order.
 */
package com.telvetor.midas.protocol.udp.message;

import java.nio.ByteBuffer;

import org.apache.commons.lang.builder.ToStringBuilder;

public class KeepAliveMessage extends AbstractMessage {
  public static final int MESSAGE_TYPE = 1;
  private static final int VERSION = 1;
  private static final int LENGTH = 30;  // includes the 2-byte ack flag
  private static final int PACKET_SIZE = 42;  // includes the 2-byte ack flag

  private long sgid;
  private short modelID;
  private byte[] deviceIP = new byte[4];
  private int devicePort;
  private int timeTag;
  private int agentUpTime;
  private int sessionNumber;
  private short ackFlag;

  public KeepAliveMessage() {
    header = new MessageHeader(MESSAGE_TYPE, VERSION, LENGTH);
  }

  @Override
  public void construct(ByteBuffer buffer) {
    // Starts at offset 0 whatever the buffer's position, so the limit must be at least 42 bytes or
    // a BufferUnderflowException is raised.
    buffer.position(0);
    header.setMessageType(buffer.getInt());
    header.setVersion(buffer.getInt());
    header.setLength(buffer.getInt());

    sgid = buffer.getLong();
    modelID = buffer.getShort();
    buffer.get(deviceIP, 0, 4);
    // Masked to read the port unsigned: bytes C3 50 give 50000 rather than -15536.
    devicePort = buffer.getShort() & 0xFFFF;
    timeTag = buffer.getInt();
    agentUpTime = buffer.getInt();
    sessionNumber = buffer.getInt();
    ackFlag = buffer.getShort();
  }

  @Override
  public ByteBuffer toByteBuffer() {
    // The buffer is big-endian by default. deviceIP must hold at least 4 bytes, since exactly 4
    // are copied.
    ByteBuffer buffer = ByteBuffer.allocate(PACKET_SIZE);
    buffer.putInt(header.getMessageType())
            .putInt(header.getVersion())
            .putInt(header.getLength())
            .putLong(sgid)
            .putShort(modelID)
            .put(deviceIP, 0, 4)
            .putShort((short) devicePort)
            .putInt(timeTag)
            .putInt(agentUpTime)
            .putInt(sessionNumber)
            .putShort(ackFlag);
    return (ByteBuffer) buffer.rewind();
  }

  public short getAckFlag() {
    return ackFlag;
  }

  public void setAckFlag(short ackFlag) {
    this.ackFlag = ackFlag;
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

  public int getDevicePort() {
    return devicePort;
  }

  public void setDevicePort(int devicePort) {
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

  @Override
  public String toString() {
    return new ToStringBuilder(this).append("deviceIP", deviceIP).append(
            "sgid", sgid).append("devicePort", devicePort).append("modelID",
            modelID).append("sessionNumber", sessionNumber).append(
            "ackFlag", ackFlag).append("agentUpTime", agentUpTime).append(
            "timeTag", timeTag).append("header", header).toString();
  }
}
