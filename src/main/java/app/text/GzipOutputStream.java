/*
 * Writes a gzip stream. writeHeader sends the magic bytes, method, flags, modification time and
 * optional zero-terminated file name and comment to the deflate output. The body is compressed
 * through the deflater pump, and finishBlock appends a trailer of CRC and uncompressed size. Each
 * write updates the running CRC and byte count that the trailer uses.
 */
package app.text;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class GzipOutputStream extends BlockOutputStream {

  // gzip magic bytes
  public static byte[] magic = {(byte) 0x1f, (byte) 0x8b};

  /**
   * Seconds since the epoch. Zero means the current time is filled in when the header is written.
   */
  public long modTime = 0;
  public String comment = "";
  public String fileName = "";

  /**
   * Charset for the file name and comment bytes; when it is the platform charset, String.getBytes
   * is used.
   */
  public String charset = "";

  public Checksum crc = new Checksum();
  public long size;

  public GzipOutputStream (OutputStream writer, String cset, DeflateSettings opts) {

    DeflateOutput output = deflater = new DeflateOutput (writer, null);
    codec = new DeflaterPump (output);

    headerWritten = false;
    size = 0;
    charset = cset;
  }

  @Override
  public void write (byte[] bpoker, int offset, int length) throws IOException {

    // The CRC and size cover the uncompressed bytes handed in, not the compressed output.
    super.write (bpoker, offset, length);

    crc.update (bpoker, offset, length);
    size += (long) length;
  }

  @Override
  public void writeHeader () throws IOException {

    deflater.write (magic, 0, 2);

    // compression method: deflate
    deflater.write (8);

    // flags: 0x10 = comment present, 0x08 = file name present
    int flgs = 0;
    if (comment.length () > 0) flgs |= 0x10;
    if (fileName.length () > 0) flgs |= 0x08;
    deflater.write (flgs);

    if (modTime == 0) modTime = (new Date ()).getTime () / 1000L;
    writeInt ((int) (modTime & ~0L));

    // Extra flags 0, then the operating-system byte 0xFF, which gzip defines as unknown.
    deflater.write (0);
    deflater.write (0xFF);

    byte[] fbpay = null;

    // The file name goes before the comment, the order the flag bits announce to readers, and each
    // ends with a zero byte.
    if (fileName.length () > 0) {
      if (AliasUtil.isPlatformCharset (charset)) {
        fbpay  = fileName.getBytes ();
      } else {
        fbpay = AliasUtil.encodeWith (fileName, charset);
      }
      deflater.write (fbpay, 0, fbpay.length);
      deflater.write (0);
    }

    if (comment.length () > 0) {
      if (AliasUtil.isPlatformCharset (charset)) {
        fbpay  = comment.getBytes ();
      } else {
        fbpay = AliasUtil.encodeWith (comment, charset);
      }
      deflater.write (fbpay, 0, fbpay.length);
      deflater.write (0);
    }
  }

  @Override
  public void finishBlock () throws IOException {

    // The int cast keeps only the low 32 bits, so a size of 2^32 + 5 is stored as 5.
    writeInt ((int) (crc.value & ~0L));
    writeInt ((int) (size & ~0L));
  }

}
