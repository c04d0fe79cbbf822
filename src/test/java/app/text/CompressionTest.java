/*
 * Tests the library's gzip, zlib and raw deflate streams against java.util.zip in both directions:
 * data written by one side must be read back unchanged by the other. sample() gives over 64 KB of
 * repeating text followed by random bytes. write() compresses it with a flush partway through, and
 * readAll() drains a stream in small reads.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

public class CompressionTest {

  /** Text that repeats (matches near and far), then bytes that don't, over 64 KB so the window slides. */
  private static byte[] sample() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // 3000 lines whose numbers run mod 97 and mod 1000 give repeats both near and far apart.
    for (int i = 0; i < 3000; i++) {
      out.writeBytes(("line " + i % 97 + " of the sample text, " + (i * 7919 % 1000) + "\n").getBytes());
    }
    byte[] noise = new byte[70000];
    // Fixed seed 7, so the noise is the same every run.
    new Random(7).nextBytes(noise);
    out.write(noise, 0, noise.length);
    return out.toByteArray();
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // An odd size, so reads end at arbitrary offsets.
    byte[] buf = new byte[777];
    // Stops at the first read that returns 0 or less.
    for (int n; (n = in.read(buf, 0, buf.length)) > 0; ) {
      out.write(buf, 0, n);
    }
    in.close();
    return out.toByteArray();
  }

  private static byte[] write(OutputStream stream, ByteArrayOutputStream sink, byte[] data) throws IOException {
    // A flush after 5000 bytes must still leave a stream that decodes whole. data must hold at
    // least 5000 bytes.
    stream.write(data, 0, 5000);
    stream.flush();
    stream.write(data, 5000, data.length - 5000);
    stream.close();
    // sink is where stream wrote, and its bytes are returned once the stream is closed.
    return sink.toByteArray();
  }

  @Test
  public void gzipInterchangesWithTheJdk() throws IOException {
    byte[] data = sample();
    ByteArrayOutputStream sink = new ByteArrayOutputStream();
    byte[] gz = write(new GzipOutputStream(sink, "", new DeflateSettings()), sink, data);
    assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(gz))));
    assertArrayEquals(data, readAll(new GzipInputStream(new ByteArrayInputStream(gz))));

    ByteArrayOutputStream jdk = new ByteArrayOutputStream();
    GZIPOutputStream jdkOut = new GZIPOutputStream(jdk);
    jdkOut.write(data);
    jdkOut.close();
    assertArrayEquals(data, readAll(new GzipInputStream(new ByteArrayInputStream(jdk.toByteArray()))));
  }

  @Test
  public void zlibInterchangesWithTheJdk() throws IOException {
    byte[] data = sample();
    ByteArrayOutputStream sink = new ByteArrayOutputStream();
    byte[] z = write(new ZlibOutputStream(sink), sink, data);
    assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(z))));
    // The second argument is true for the library's own output and false for the JDK's output
    // below.
    assertArrayEquals(data, readAll(new ZlibHeaderInputStream(new ByteArrayInputStream(z), true)));

    ByteArrayOutputStream jdk = new ByteArrayOutputStream();
    DeflaterOutputStream jdkOut = new DeflaterOutputStream(jdk);
    jdkOut.write(data);
    jdkOut.close();
    byte[] jz = jdk.toByteArray();
    assertArrayEquals(data, readAll(new ZlibHeaderInputStream(new ByteArrayInputStream(jz), false)));
  }

  @Test(timeout = 60000)
  public void rawDeflateInterchangesWithTheJdk() throws Exception {
    byte[] data = sample();
    ByteArrayOutputStream sink = new ByteArrayOutputStream();
    byte[] raw = write(new BlockOutputStream(sink), sink, data);
    Inflater inflater = new Inflater(true);
    inflater.setInput(raw);
    // Sized to exactly data.length, so inflate's return value must equal it.
    byte[] back = new byte[data.length];
    assertEquals(data.length, inflater.inflate(back));
    assertArrayEquals(data, back);

    Deflater deflater = new Deflater(9, true);
    deflater.setInput(data);
    deflater.finish();
    // Twice the input leaves room for the random part to grow, so one deflate call after finish
    // holds the whole output. n is its length.
    byte[] jdk = new byte[data.length * 2];
    int n = deflater.deflate(jdk);
    assertArrayEquals(data, readAll(new DecodingInputStream(new ByteArrayInputStream(jdk, 0, n))));
    DecodingInputStream in = new DecodingInputStream(new ByteArrayInputStream(jdk, 0, n));
    // skip(0) returns 0 and must not disturb the read that follows.
    assertEquals(0, in.skip(0));
    assertArrayEquals(data, readAll(in));
    // a cut stream, read with tolerateEof, ends with what was decoded before the cut
    DecodingInputStream cut = new DecodingInputStream(new ByteArrayInputStream(jdk, 0, n / 2));
    cut.tolerateEof = true;
    byte[] part = readAll(cut);
    // Only a prefix of data is expected, as long as whatever was decoded.
    assertArrayEquals(java.util.Arrays.copyOf(data, part.length), part);
  }
}
