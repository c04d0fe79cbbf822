/*
 * A data buffer built over a whole byte array or a slice of one; each createCodec call returns a
 * new default long codec.
 */
package app.text;

public class ByteArrayStream extends DataBuffer {

  public ByteArrayStream () {

    super ();
  }

  public ByteArrayStream (byte[] source) {

    this (source, 0, source.length);
  }

  public ByteArrayStream (byte[] source, int offset, int length) {

    this ();

    setData (source, offset, length);
  }

  @Override
  public LongCodec createCodec () {

    LongCodec lc = new DefaultLongCodec ();

    return lc;
  }

}
