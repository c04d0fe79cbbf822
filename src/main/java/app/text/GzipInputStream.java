/*
 * Reads a gzip stream. The header is skipped the first time a bulk read is made, and the inherited
 * decoder then handles the compressed body. The source sits in a pushback stream with a 4096-byte
 * buffer.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class GzipInputStream extends DecodingInputStream {

  public GzipInputStream (InputStream reader) {

    // A source that is already a pushback stream is reused rather than wrapped again, and closing
    // this stream also closes the source.
    super (wrapPushback (reader, 4096), new DecoderState (), 4096);

    setCloseSource (true);
  }

  public static PushbackInputStream wrapPushback (InputStream reader, int max) {

    return (reader instanceof PushbackInputStream ) ? (PushbackInputStream) reader : new PushbackInputStream (reader, max);
  }

  public boolean headerRead = false;

  @Override
  public int read (byte[] dst, int offset, int length) throws IOException {

    // Header bytes must be consumed before any body byte reaches the decoder; headerRead makes
    // this happen only once.
    if (!headerRead) readHeader ();
    return super.read (dst, offset, length);
  }

  // Skips the gzip header: magic, method, flags, time, extra flags, system, then the optional fields the flags name.
  public void readHeader () throws IOException {

    byte[] fixed = new byte[10];
    for (int i = 0; i < 10; i++) fixed[i] = (byte) readHeaderByte ();
    // Requires the two magic bytes 0x1f 0x8b and method 8 (deflate); any other start fails before
    // decoding.
    if ((fixed[0] & 0xFF) != 0x1f || (fixed[1] & 0xFF) != 0x8b || fixed[2] != 8) throw new IOException ("not a gzip stream");
    int flags = fixed[3];
    if ((flags & 4) != 0) {
      // The extra-field length is two bytes, low byte first. Bytes 0x05 0x01 give 5 + 256 = 261
      // bytes to skip.
      int extra = readHeaderByte () | (readHeaderByte () << 8);
      while (extra-- > 0) readHeaderByte ();
    }
    if ((flags & 8) != 0) while (readHeaderByte () != 0) ;
    if ((flags & 16) != 0) while (readHeaderByte () != 0) ;
    // Flag 2 marks a two-byte header checksum, which is skipped without being checked.
    if ((flags & 2) != 0) { readHeaderByte (); readHeaderByte (); }
    headerRead = true;
  }

  public int readHeaderByte () throws IOException {

    int b = source.read ();
    // Running out inside the header is an error rather than an end of stream; each byte read here
    // adds to totalRead.
    if (b == -1) throw new IOException ("gzip header ends early");
    totalRead++;
    return b;
  }

  @Override
  public void close () throws IOException {

    // Repeated calls return at once, so the source is closed at most once.
    if (closed) return;

    if (closeSource) source.close ();

    closed = true;
  }

  @Override
  public void onFinish () {

    // The eight trailer bytes hold two four-byte little-endian fields, which in gzip's layout are
    // the CRC-32 and then the uncompressed size.
    byte[] fbpay = readBytes (8);

    readLittleEndian (fbpay, 0, 4);
    readLittleEndian (fbpay, 4, 4);

    throw null;
  }

}
