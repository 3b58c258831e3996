/*
 * Trigger-inform packet with the same 40-byte layout as the keep-alive acknowledgement: a 12-byte
 * header, then a 28-byte body of sgid, model id, 4-byte address, port and three ints. Unlike that
 * class, this one holds the port as an int and reads it unsigned. toArray returns the encoded
 * packet as a plain 40-byte array.
 */
package com.telvetor.midas.protocol.udp.message;

import java.nio.ByteBuffer;

public class TriggerInformMessage extends AbstractMessage {
  private static final int MESSAGE_TYPE = 3;
  private static final int VERSION = 1;
  private static final int LENGTH = 28;
  private static final int PACKET_SIZE = 40;

  private long sgid;
  private short modelID;
  private byte[] deviceIP = new byte[4];
  private int devicePort;
  private int timeTag;
  private int agentUpTime;
  private int sessionNumber;

  public TriggerInformMessage() {
    header = new MessageHeader(MESSAGE_TYPE, VERSION, LENGTH);
  }

  @Override
  public void construct(ByteBuffer buffer) {
    buffer.position(0);
    header.setMessageType(buffer.getInt());
    header.setVersion(buffer.getInt());
    header.setLength(buffer.getInt());

    sgid = buffer.getLong();
    modelID = buffer.getShort();
    buffer.get(deviceIP, 0, 4);
    // Masked so ports above 32767 stay positive; bytes FF FE give 65534.
    devicePort = buffer.getShort() & 0xffff;
    timeTag = buffer.getInt();
    agentUpTime = buffer.getInt();
    sessionNumber = buffer.getInt();
  }

  @Override
  public ByteBuffer toByteBuffer() {
    // The buffer is big-endian by default. The int port is cast to a short, keeping only its low
    // 16 bits, so 65534 is written as FF FE.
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
            .putInt(sessionNumber);
    return (ByteBuffer) buffer.rewind();
  }

  public byte[] toArray() {
    // toByteBuffer returns a rewound buffer, so get copies all 40 bytes starting at offset 0.
    ByteBuffer buff = toByteBuffer();
    byte[] array = new byte[PACKET_SIZE];
    buff.get(array);
    return array;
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
}
