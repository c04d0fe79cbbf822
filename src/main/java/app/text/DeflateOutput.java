package app.text;

import java.io.IOException;
import java.io.OutputStream;

/** Buffered output of a deflate stream (header, compressed blocks, trailer) to the downstream. */
public class DeflateOutput extends OutputStream {

    public OutputStream downstream;
    public boolean closeDownstream = true;
    public byte[] buffer;
    public int count;

    /** buffer: the buffer to collect the output in, or null for a new one. */
    public DeflateOutput(OutputStream downstream, byte[] buffer) {
        this.downstream = downstream;
        this.buffer = buffer != null ? buffer : new byte[4096];
    }

    public void writeByte(byte b) throws IOException {
        if (count == buffer.length) {
            flushBuffer();
        }
        buffer[count++] = b;
    }

    public void writeBytes(byte[] data, int offset, int length) throws IOException {
        while (length > 0) {
            if (count == buffer.length) {
                flushBuffer();
            }
            int n = Math.min(length, buffer.length - count);
            System.arraycopy(data, offset, buffer, count, n);
            count += n;
            offset += n;
            length -= n;
        }
    }

    @Override
    public void write(int b) throws IOException {
        writeByte((byte) b);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        writeBytes(data, offset, length);
    }

    /** Hands the collected bytes on to the downstream and flushes it. */
    public void flushBuffer() throws IOException {
        if (downstream != null) {
            downstream.write(buffer, 0, count);
            downstream.flush();
        }
        count = 0;
    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
    }

    @Override
    public void close() throws IOException {
        flushBuffer();
        if (closeDownstream && downstream != null) {
            downstream.close();
        }
    }
}
