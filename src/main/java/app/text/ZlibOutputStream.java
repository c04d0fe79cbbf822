/*
 * Wraps the parent block stream in zlib framing. writeHeader emits the two-byte header, each write
 * passes the data on and feeds a running checksum, and finishBlock appends the checksum bytes.
 */
package app.text;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream for writing a message using the zlib algorithm.
 *
 */
public class ZlibOutputStream extends BlockOutputStream {

    public static byte[] ZLIB_HEADER = { 0x78, (byte)0x9C };
    public Checksum checksum = new Checksum();

    public ZlibOutputStream(OutputStream stream) {
        super(stream);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        super.write(buffer, offset, count);
        // The checksum covers exactly the bytes callers passed in, in the order they were written.
        checksum.update(buffer, offset, count);
    }

    @Override
    public void writeHeader() throws IOException {
        deflater.write(ZLIB_HEADER, 0, 2);
    }

    @Override
    public void finishBlock() throws IOException {
        byte[] sumBytes = checksum.getBytes();
        deflater.write(sumBytes, 0, sumBytes.length);
    }
}
