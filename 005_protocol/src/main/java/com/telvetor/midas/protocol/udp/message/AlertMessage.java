/*
 * Fixed-size alert packet that decodes from and encodes to a ByteBuffer in the same field order: a
 * 12-byte header of three ints, then 512 body bytes. The body reaches 512 as 30 bytes of scalar
 * and address fields plus the 128-byte message, the 32-byte note and the 322-byte extension, so a
 * whole packet is 524 bytes. construct fills the fields from a received buffer, and toByteBuffer
 * rebuilds the bytes from the same fields.
 */
package com.telvetor.midas.protocol.udp.message;

import java.nio.ByteBuffer;

public class AlertMessage extends AbstractMessage {
  public static final int MESSAGE_TYPE = 10;
  private static final int VERSION = 1;
  private static final int LENGTH = 512;
  private static final int PACKET_SIZE = 524;
  private static final int MESSAGE_LENGTH = 128;
  private static final int NOTE_LENGTH = 32;
  private static final int EXT_LENGTH = 322;

  private long sgid;
  private byte severity;
  private short category;
  private byte count;
  private int timeTag;
  private short seqNum;

  private byte[] srcIP = new byte[4];
  private int srcPort;
  private byte[] destIP = new byte[4];
  private int destPort;
  private byte[] message = new byte[MESSAGE_LENGTH];
  private byte[] note = new byte[NOTE_LENGTH];
  private byte[] messageExt = new byte[EXT_LENGTH];

  public AlertMessage() {
    header = new MessageHeader(MESSAGE_TYPE, VERSION, LENGTH);
  }

  @Override
  public void construct(ByteBuffer buffer) {
    // Decoding always starts at offset 0, whatever the buffer's position. The buffer needs a limit
    // of at least 524 bytes, or a BufferUnderflowException is thrown partway through.
    buffer.position(0);
    header.setMessageType(buffer.getInt());
    header.setVersion(buffer.getInt());
    header.setLength(buffer.getInt());

    sgid = buffer.getLong();
    severity = buffer.get();
    category = buffer.getShort();
    count = buffer.get();
    timeTag = buffer.getInt();
    seqNum = buffer.getShort();
    buffer.get(srcIP, 0, 4);
    // Ports are read as unsigned 16-bit values, so bytes FF FF give 65535, not -1; toByteBuffer
    // truncates them back to a short.
    srcPort = buffer.getShort() & 0xffff;
    buffer.get(destIP, 0, 4);
    destPort = buffer.getShort() & 0xffff;
    buffer.get(message, 0, MESSAGE_LENGTH);
    buffer.get(note, 0, NOTE_LENGTH);
    buffer.get(messageExt, 0, EXT_LENGTH);
  }

  @Override
  public ByteBuffer toByteBuffer() {
    // A freshly allocated buffer is big-endian. Every array field must still hold at least its
    // fixed length, since exactly that many bytes are copied from each.
    ByteBuffer buffer = ByteBuffer.allocate(PACKET_SIZE);
    buffer.putInt(header.getMessageType())
            .putInt(header.getVersion())
            .putInt(header.getLength())
            .putLong(sgid)
            .put(severity)
            .putShort(category)
            .put(count)
            .putInt(timeTag)
            .putShort(seqNum)
            .put(srcIP, 0, 4)
            .putShort((short) srcPort)
            .put(destIP, 0, 4)
            .putShort((short) destPort)
            .put(message, 0, MESSAGE_LENGTH)
            .put(note, 0, NOTE_LENGTH)
            .put(messageExt, 0, EXT_LENGTH);
    // Rewinding puts the position back at 0 so a reader sees all 524 bytes.
    return (ByteBuffer) buffer.rewind();
  }

  public short getCategory() {
    return category;
  }

  public void setCategory(short category) {
    this.category = category;
  }

  public byte getCount() {
    return count;
  }

  public void setCount(byte count) {
    this.count = count;
  }

  public byte[] getDestIP() {
    return destIP;
  }

  public void setDestIP(byte[] destIP) {
    this.destIP = destIP;
  }

  public int getDestPort() {
    return destPort;
  }

  public void setDestPort(int destPort) {
    this.destPort = destPort;
  }

  public byte[] getMessage() {
    return message;
  }

  public void setMessage(byte[] message) {
    this.message = message;
  }

  public byte[] getMessageExt() {
    return messageExt;
  }

  public void setMessageExt(byte[] messageExt) {
    this.messageExt = messageExt;
  }

  public byte[] getNote() {
    return note;
  }

  public void setNote(byte[] note) {
    this.note = note;
  }

  public short getSeqNum() {
    return seqNum;
  }

  public void setSeqNum(short seqNum) {
    this.seqNum = seqNum;
  }

  public byte getSeverity() {
    return severity;
  }

  public void setSeverity(byte severity) {
    this.severity = severity;
  }

  public long getSgid() {
    return sgid;
  }

  public void setSgid(long sgid) {
    this.sgid = sgid;
  }

  public byte[] getSrcIP() {
    return srcIP;
  }

  public void setSrcIP(byte[] srcIP) {
    this.srcIP = srcIP;
  }

  public int getSrcPort() {
    return srcPort;
  }

  public void setSrcPort(int srcPort) {
    this.srcPort = srcPort;
  }

  public int getTimeTag() {
    return timeTag;
  }

  public void setTimeTag(int timeTag) {
    this.timeTag = timeTag;
  }
}
