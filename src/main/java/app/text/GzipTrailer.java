package app.text;

/**
 * A packet whose payload is a single int: decode reads expectedSize after the base decode, and
 * encode writes it, sets major version 8 and calls the base encode.
 */
public class GzipTrailer extends Packet2 {

  public int expectedSize = 0;

  @Override
  public void decode (byte[] source) {

    super.decode (source);

    DataBuffer extDataBuffer = new DataBuffer (payload);
    expectedSize = extDataBuffer.readInt ();
  }

  @Override
  public byte[] encode () {

    DataBuffer extDataBuffer = new DataBuffer ();
    extDataBuffer.writeInt (expectedSize);

    majorVersion = 8;
    payload = extDataBuffer.toByteArray ();

    return super.encode ();
  }
}
