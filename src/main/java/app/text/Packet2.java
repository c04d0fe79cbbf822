package app.text;

public class Packet2 {
  public int payloadLength = 0;
  public int majorVersion = 0;
  public int minorVersion = 0;
  public int flags = 0;
  public byte[] payload = null;

  static {
    StringTable.init("",
        0, 24, 45);
  }

  public void decode(byte[] data) {
    DataBuffer buffer = new DataBuffer(data);
    this.payloadLength = buffer.readUInt24();
    this.majorVersion = buffer.readByte() & 0xff;
    this.minorVersion = buffer.readByte() & 0xff;
    this.flags = buffer.readInt();

    // header: 3-byte length, 1-byte major, 1-byte minor, 4-byte flags
    int remaining = data.length - 9;
    if (this.payloadLength < 0 || this.payloadLength > remaining) {
      throw new IllegalArgumentException("payload length exceeds packet size");
    }
    this.payload = buffer.readBytes(this.payloadLength);
  }

  public byte[] encode() {
    DataBuffer buffer = new DataBuffer();
    buffer.writeUInt24(0); // placeholder for the payload length, patched below
    buffer.writeByte((byte) this.majorVersion);
    buffer.writeByte((byte) this.minorVersion);
    buffer.writeInt(this.flags);
    if (this.payload != null) {
      buffer.write(this.payload);
    }

    int len = 0;
    if (this.payload != null) len = this.payload.length;
    // write the payload length into the first 3 bytes of the header
    buffer.codec.encodeLong(len, buffer.data, 0, 3);

    return buffer.toByteArray();
  }
}
