/*
 * Writes fixed-width, left-padded ASCII text into the inherited buffer. Both methods always return
 * 0.
 */
package app.text;

public class PaddedWriter extends Channel {
    public int writeInt(int i, int i2, char c) {
        writePadded("" + i, i2, c);
        return 0;
    }

    /**
     * The text is padded on the left with c up to width i, or cut to its first i characters when
     * it is longer. For example, "7" at width 3 with '0' gives "007", and "12345" at width 3 gives
     * "123".
     */
    public int writePadded(String str, int i, char c) {
        int i2;
        int length;
        int length2 = str.length();
        if (length2 > i) {
            i2 = 0;
            length = i;
        } else {
            i2 = i - length2;
            length = length2;
        }
        while (i2 > 0) {
            this.buffer.writeByte((byte) c);
            i2--;
        }
        if (length > 0) {
            this.buffer.write(Constants2.toAsciiBytes(str.substring(0, length)));
        }
        return 0;
    }
}
