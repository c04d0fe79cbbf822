package app.text;

import java.io.IOException;

/**
 * Drives a deflate stream: takes the input into the encoder's window, lets the encoder find the
 * matches, writes full blocks and hands the compressed bytes to the output.
 */
public class DeflaterPump {

    private static final int WINDOW_SIZE = 32768;

    public DeflateEncoder state = new DeflateEncoder();
    public byte[] buffer = new byte[4096];
    public DeflateOutput output;

    public DeflaterPump(DeflateOutput output) {
        this.output = output;
    }

    /** One step of work; returns how much was done (bytes written out or input taken), 0 when nothing could be done. */
    public int deflate() throws IOException {
        DeflateEncoder s = state;
        int n = s.cursor.read(buffer, 0, buffer.length);
        if (n > 0) {
            output.writeBytes(buffer, 0, n);
            return n;
        }
        if (s.mode == 2) {
            return 0;
        }
        int taken = fill();
        // on finish or flush everything in the window is compressed once all input is in
        boolean ending = s.mode != 0 && s.inputOffset == s.inputEnd;
        if (!s.deflate(!ending)) {
            return taken;
        }
        boolean done = ending && s.offset == s.position;
        s.blockEncoder.writeBlock(s.cursor, done && s.mode == 1);
        if (done) {
            s.mode = s.mode == 1 ? 2 : 0;
        }
        return taken + 1;
    }

    /** Copies input into the window, first sliding the window back when it is nearly full. */
    public int fill() {
        DeflateEncoder s = state;
        if (s.input == null || s.inputOffset == s.inputEnd) {
            return 0;
        }
        if (s.data.length - s.position < 4096 && s.offset > WINDOW_SIZE) {
            slide();
        }
        int n = Math.min(s.inputEnd - s.inputOffset, s.data.length - s.position);
        System.arraycopy(s.input, s.inputOffset, s.data, s.position, n);
        s.inputOffset += n;
        s.position += n;
        s.totalBytes += n;
        return n;
    }

    private void slide() {
        DeflateEncoder s = state;
        System.arraycopy(s.data, WINDOW_SIZE, s.data, 0, s.position - WINDOW_SIZE);
        s.offset -= WINDOW_SIZE;
        s.position -= WINDOW_SIZE;
        s.matchStart -= WINDOW_SIZE;
        for (int i = 0; i < s.hashHead.length; i++) {
            s.hashHead[i] = shifted(s.hashHead[i]);
        }
        int kept = s.hashPrev.length - WINDOW_SIZE;
        for (int i = 0; i < s.hashPrev.length; i++) {
            s.hashPrev[i] = i < kept ? shifted(s.hashPrev[i + WINDOW_SIZE]) : -1;
        }
    }

    private static short shifted(short entry) {
        int pos = entry & 0xFFFF;
        return pos == 0xFFFF || pos < WINDOW_SIZE ? -1 : (short) (pos - WINDOW_SIZE);
    }
}
