/*
 * Decodes a wrapped byte stream on demand: each read drains bytes already held by a DecoderState,
 * and when none are ready it pulls another chunk from the source into a fixed buffer and feeds it
 * to the decoder, then tries again. Fields record the source's last read count and running total,
 * and flags choose whether a source that ends early or a zero-length fill is an error. readBytes
 * works alongside this, taking raw bytes from the decoder's bit reader and then straight from the
 * source.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class DecodingInputStream extends InputStream {
    public InputStream source;
    public DecoderState decoder;
    public boolean closeSource = false;
    public byte[] buffer;
    public byte[] oneByte = new byte[1];
    public int lastCount;
    public boolean closed;
    public long totalRead = 0;
    public boolean zeroReadOk = false;
    public boolean tolerateEof = false;
    /**
     * Uses a fresh DecoderState and a 4096-byte chunk buffer; the source stays open on close
     * unless setCloseSource(true) is called.
     */
    public DecodingInputStream(final InputStream source) {
        this.source = source;
        this.decoder = new DecoderState();
        this.lastCount = 0;
        this.buffer = new byte[4096];
        this.closed = false;
    }
    public DecodingInputStream(final InputStream src, final DecoderState state, final int size) {
        source = src;
        decoder = state;
        lastCount = 0;
        buffer = new byte[size];
        closed = false;
    }
    @Override
    public int available() throws IOException {
        // Reports only whether decoding is finished: 0 once it is, otherwise 1 as a hint that more
        // may follow.
        if (closed) { throw new IOException(StringDecoder.decode("", 0, 32, 39));
        }
        if (decoder.isFinished()) {
            return 0;
        }
        return 1;
    }
    
    @Override
    public void close() throws IOException {
        if (closed) { return; }
        // The onFinish hook runs only when decoding completed, not when closing partway.
        if (decoder.isFinished()) {
            onFinish();
        }
        if (closeSource) {
            source.close();
        }
        closed = true;
    }

    public void onFinish() {

    }

    @Override
    public int read() throws IOException {
        int b;
        if (read(oneByte, 0, 1) > 0) {
            // Masks to an unsigned value so a byte of -1 returns 255; a zero-length result is also
            // returned as -1.
            b = (int) oneByte[0] & 0xFF;
        } else {
            b = -1;
        }
        return b;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int count) throws IOException {
        if (closed) { throw new IOException(StringDecoder.decode("", 62, 32, 89)); }
        if ((offset<0) || (offset + count > buffer.length)) {
            throw new ArrayIndexOutOfBoundsException(StringDecoder.decode("", 94, 26, 81));
        }
        if (count == 0) {
            return 0;
        }
        // Loops until the decoder yields bytes, reports it is finished (end of stream, -1), or can
        // take no more input, which is a protocol error.
        while (true) {
            int drained = decoder.drain(buffer, offset, count);
            if (drained > 0) {
                return drained;
            }
            if (decoder.isFinished()) {
                break;
            }
            if (decoder.hasNext()) {
                try {
                    // With tolerateEof an exhausted source makes fillBuffer return 0, so
                    // zeroReadOk decides between returning 0 and the end-of-stream check below.
                    if ((fillBuffer() == 0) && zeroReadOk) {
                        return 0;
                    }
                    if (lastCount < 0) {
                        // a tolerated end of the source: nothing more will come
                        break;
                    }
                    continue;
                } catch (ProtocolException ex) {
                    if (drained > 0) {
                        return drained;
                    }
                    throw ex;
                }
            }
            throw new ProtocolException(null, 199, StringDecoder.decode("", 120, 15, 28));
        }
        return -1;
    }

    @Override
    public long skip(long a) throws IOException {
        // Discards through reads of at most 1000 bytes; skipping 2500 reads 1000, 1000 and 500,
        // and an early end returns only the count skipped.
        byte[] buffer = new byte[1000];
        long remaining = a;
        while (true) {
            long k = 1000L;
            if (remaining <= 1000L) {
                k = remaining;
            }
            int n = read(buffer, 0, (int) k);
            if (n <= 0) {
                return a - remaining;
            }
            remaining -= (long) n;
            if (remaining == 0L) {
                return a;
            }
        }
    }

    public int fillBuffer() throws IOException {
        lastCount = source.read(buffer, 0, buffer.length);
        totalRead += (long) lastCount;
        // A tolerated end returns before feeding the decoder; otherwise an exhausted source
        // throws.
        if (tolerateEof && lastCount <= 0) { return 0; }
        if (lastCount < 0) {
            Objects.requireNonNull(decoder);
            throw new ProtocolException(null, 150, StringDecoder.decode("", 117, 27, 24));
        }
        if (lastCount > -1) {
            decoder.feed(buffer, 0, lastCount);
        }
        return lastCount;
    }

    public int readLittleEndian(final byte[] buffer, final int offset, final int count) {
        int value = 0;
        // Walks from the last byte down, so {0x34, 0x12} with count 2 gives 0x12 then 0x1234.
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) + (buffer[offset + i] & 0xFF);
        }
        return value;
    }

    public void setCloseSource(final boolean value) {
        this.closeSource = value;
    }

    public byte[] readBytes(final int count) {
        byte[] bytes = new byte[count];
        // Takes what the bit reader still holds, capped at count; the rest comes straight from the
        // source without passing through the decoder.
        byte[] b2 = new byte[count > decoder.bits.available() ? decoder.bits.available() : count];
        BitReader bits = decoder.bits;
        // drop the bits of a partly read byte so the reader is byte-aligned
        bits.bitBuffer = bits.bitBuffer >> (bits.bitCount & 7);
        // Clearing the low three bits finishes the alignment, so a bitCount of 13 becomes 8 after
        // 5 bits were shifted out.
        bits.bitCount = 0xfff8 & bits.bitCount;
        bits.read(b2, 0, b2.length);
        System.arraycopy(b2, 0, bytes, 0, b2.length);
        int fill = b2.length;
        if (fill < count) {
            while (fill < count) {
                int b;
                try {
                    b = source.read();
                    totalRead++;
                } catch (IOException e) {
                    throw new ProtocolException(null, 127, StringDecoder.decode("", 235, 34, 87));
                }
                // A source that ends before count bytes arrive is a protocol error, not a short
                // result.
                if (b == -1) {
                    throw new ProtocolException(null, 127, StringDecoder.decode("", 201, 34, 27));
                }
                bytes[fill] = (byte) b;
                fill++;
            }
        }
        return bytes;
    }
}
