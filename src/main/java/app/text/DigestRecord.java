/*
 * Reads and writes a record whose payload is two ints, an offset and a count, followed by optional
 * trailing bytes, inside the Packet2 framing.
 */
package app.text;

public class DigestRecord extends Packet2
{
  public int savedOffset = 0, savedCount = 0;
  public byte savedBuffer[] = null;

  public DigestRecord()
  {
  }

  public void decode(byte data1[]) 
  {
    super.decode(data1);

    DataBuffer b2 = new DataBuffer(payload);
    savedOffset = b2.readInt();
    savedCount = b2.readInt();
    if (b2.remaining() > 0) {
      savedBuffer = b2.remainingBytes();
    }
  }

  public byte[] encode()
  {
    DataBuffer b = new DataBuffer();
    b.writeInt(savedOffset);
    b.writeInt(savedCount);
    if (savedBuffer != null) {
      b.write(savedBuffer);
    }

    // encode always stamps major version 7 before the parent frames the payload.
    majorVersion = 7;
    payload = b.toByteArray();
    return super.encode();
  }
}
