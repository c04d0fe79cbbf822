/*
 * Compresses the bytes written to it through a DeflaterPump and sends the result to a
 * DeflateOutput wrapped around the downstream stream. The pump's DeflateEncoder state holds the
 * input range, a mode flag and a bit cursor of pending output, and each method sets this state and
 * then calls deflate until the state shows the work is done. write sends the header once and then
 * feeds input in chunks. flush sets mode 3, pumps until the mode returns to 0 and ends with an
 * empty stored block. close sets mode 1, pumps until mode 2, then writes the trailer and may close
 * the downstream stream.
 */
package app.text;

import java.io.IOException;
import java.io.OutputStream;

public class BlockOutputStream extends OutputStream {
    /**
     * Set to true by the first write, so writeHeader runs only once for data passing through
     * write.
     */
    public boolean headerWritten = false;
    public DeflateOutput deflater = null;
    public DeflaterPump codec = null;
    public boolean closed = false;

    public BlockOutputStream() {
    }

    public BlockOutputStream(OutputStream downstream) {
        // closed ends up false, so a stream built on a downstream stream starts open.
        closed = true;
        deflater = new DeflateOutput(downstream, null);
        codec = new DeflaterPump(deflater);
        headerWritten = false;
        closed = false;
    }

    /**
     * Both header and trailer hooks do nothing in this class; close and write call them at fixed
     * points.
     */
    public void finishBlock() throws IOException {
    }

    public void writeHeader() throws IOException {
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        // Writes the header even when nothing was written, so an empty stream still gets one.
        if (!headerWritten) {
            writeHeader();
        }
        DeflaterPump pump = codec;
        // Mode 1 asks the encoder to finish; the loop stops only once it reports mode 2 with no
        // bits left in the cursor.
        pump.state.mode = 1;
        // deflate until mode 2 is reached and nothing is pending
        while (true) {
            DeflateEncoder state = pump.state;
            if (state.mode == 2 && state.cursor.isEmpty()) {
                break;
            }
            pump.deflate();
        }
        // The pump's buffered output is pushed out before finishBlock, so the trailer comes after
        // all compressed data.
        pump.output.flushBuffer();
        finishBlock();
        deflater.flushBuffer();
        DeflateOutput out = deflater;
        out.writeBytes(null, 0, 0);
        OutputStream stream = out.downstream;
        // The downstream stream is closed only when closeDownstream is set; otherwise the caller
        // still owns it.
        if (stream != null && out.closeDownstream) {
            stream.close();
        }
        closed = true;
    }

    @Override
    public void flush() throws IOException {
        if (closed) {
            throw new IOException(StringTable.decodeChars("", 59, 33, 99));
        }

        DeflaterPump pump = codec;
        // Mode 3 asks for a sync flush; the encoder reports it is done by going back to mode 0.
        pump.state.mode = 3;
        while (true) {
            DeflateEncoder state = pump.state;
            if (state.mode == 0 && state.cursor.isEmpty()) {
                break;
            }
            // A deflate call that makes no progress while work is still pending is treated as an
            // error rather than looping forever.
            if (pump.deflate() <= 0) {
                DeflateEncoder current = pump.state;
                if (current.mode != 0 || !current.cursor.isEmpty()) {
                    throw new BerException(null, 199, StringTable.decodeChars("", 24, 28, 107));
                }
            }
        }
        DeflateEncoder state = pump.state;
        byte[] buffer = pump.buffer;
        int length = buffer.length;
        BitBuffer pending = state.cursor;
        if (pending.bitCount > 0) {
            // empty stored block as a sync marker
            pending.writeBits(0, 3);
            state.cursor.flush();
            // A stored block's LEN of 0 is followed by NLEN, its one's complement 65535, as the
            // deflate format requires.
            state.cursor.writeBits(0, 16);
            state.cursor.writeBits(65535, 16);
        }
        // Drains what is left in the cursor into the pump buffer, at most its length, and writes
        // only when something was read.
        int count = state.cursor.read(buffer, 0, length);
        if (count > 0) {
            pump.output.writeBytes(pump.buffer, 0, count);
        }
        pump.output.flushBuffer();
        deflater.flushBuffer();
    }

    /**
     * Writes straight to the pump output and does not pass through the compressor; for example
     * 0x12345678 is written as 78 56 34 12.
     */
    public void writeInt(int value) throws IOException {
        DeflaterPump pump = codec;
        // little-endian
        pump.output.writeByte((byte) value);
        pump.output.writeByte((byte) (value >> 8));
        int high = value >> 16;
        pump.output.writeByte((byte) high);
        pump.output.writeByte((byte) (high >> 8));
    }

    @Override
    public void write(int b) throws IOException {
        this.write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b) throws IOException {
        this.write(b, 0, b.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException(StringTable.decodeChars("", 0, 33, 43));
        }

        // Rejects a negative offset or a range that runs past the end of the array.
        if (offset < 0 || offset + length > buffer.length) {
            throw new ArrayIndexOutOfBoundsException(StringTable.decodeChars("", 33, 26, 1));
        }

        if (!headerWritten) {
            writeHeader();
            headerWritten = true;
        }

        DeflaterPump pump = codec;
        int chunk;
        // feed the input in chunks of at most 1000 bytes
        for (; length > 0; length -= chunk) {
            // Input of 2500 bytes is fed as chunks of 1000, 1000 and 500.
            chunk = 1000;
            if (length < 1000) {
                chunk = length;
            }
            DeflateEncoder state = pump.state;
            state.input = buffer;
            state.inputOffset = offset;
            offset += chunk;
            // The encoder reads input from inputOffset up to inputEnd, which is the offset just
            // after this chunk.
            state.inputEnd = offset;
            while (true) {
                DeflateEncoder current = pump.state;
                if (current.inputOffset == current.inputEnd && current.cursor.isEmpty()) {
                    break;
                }
                // The loop ends normally once the chunk is used up and the cursor is empty; a
                // stall before that throws.
                if (pump.deflate() <= 0) {
                    DeflateEncoder after = pump.state;
                    if (!(after.inputOffset == after.inputEnd && after.cursor.isEmpty())) {
                        throw new IOException(StringTable.decodeChars("", 0, 24, 12));
                    }
                }
            }
        }
    }
}
