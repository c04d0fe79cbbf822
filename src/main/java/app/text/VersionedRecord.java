/*
 * Packet2 subtype whose payload carries an int version followed by one byte of flags; encode
 * builds that payload and sets majorVersion to 2.
 */
package app.text;

public class VersionedRecord extends Packet2 {
  public int version = 0;
  public int flags2 = 0;

  @Override
  public void decode(byte[] body) {
    super.decode(body);
    DataBuffer buf = new DataBuffer(payload);
    version = buf.readInt();
    // Masking keeps the flags unsigned, 0 to 255.
    flags2 = buf.readByte() & 0xff;
  }

  @Override
  public byte[] encode() {
    DataBuffer buf = new DataBuffer();
    buf.writeInt(version);
    buf.writeByte((byte) flags2);
    majorVersion = 2;
    payload = buf.toByteArray();
    return super.encode();
  }
}
