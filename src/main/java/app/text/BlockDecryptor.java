package app.text;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Raw inflate (RFC 1951) of pendingTail from offset into buffer, on the library's DecodingInputStream:
 * AeadCipher opens a compressed payload with it.
 */
public class BlockDecryptor {

    public static int DEFAULT_MODE = 0;

    public int offset;
    public byte[] pendingTail;
    public boolean active;
    public ZipBuffer buffer = new ZipBuffer();

    public BlockDecryptor(Object owner, Object lock) {
    }

    public void process() {
        try (InputStream in = new DecodingInputStream(new ByteArrayInputStream(pendingTail, offset, pendingTail.length - offset))) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk, 0, chunk.length)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            throw new ProtocolException(e, ProtocolException.describe(e));
        }
    }
}
