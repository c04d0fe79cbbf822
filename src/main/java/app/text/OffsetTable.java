/*
 * Holds a chain of start/end offset pairs that is read from and written to a packet buffer. The
 * first pair is stored as an end and a length, and each later pair as two gaps measured back from
 * the pair before it. readFrom rebuilds absolute positions from those gaps, and writeTo recomputes
 * the same gaps.
 */
package app.text;

import java.util.Arrays;

import app.ui.MiscUtils;
import app.ui.ViewInflater;
import nts.PacketBuffer;

public class OffsetTable extends Record4 {
    public int level;
    // Start/end pairs; each following pair lies before the previous one.
    public long[] bounds;

    @Override
    public String toString() {
        String str = "";
        if (bounds.length > 0) {
            for (int i = 0; i < bounds.length; i += 2) {
                str = MiscUtils.appendLong(ViewInflater.concat(str, "").append(bounds[i]).append(""), bounds[i + 1], "");
            }
        }
        return StringDecoder.decode("", 15, 16, 84) + level
                + StringDecoder.decode("", 31, 16, 11) + bounds.length / 2
                + StringDecoder.decode("", 47, 12, 9) + str + "";
    }

    /**
     * The type value 2 matches the tag byte that writeTo writes first.
     */
    public OffsetTable() {
        type = 2;
    }

    @Override
    public void readFrom(PacketBuffer buffer) {
        long e = buffer.readSizedLong((int[])null);
        level = (int) buffer.readSizedLong((int[])null);
        int count = (int) buffer.readSizedLong((int[])null);
        int size = (int) buffer.readSizedLong((int[])null);
        if (count < 0 || count > (Integer.MAX_VALUE - 2) / 2) {
            throw new IllegalArgumentException("Invalid offset count: " + count);
        }
        // Capacity starts at no more than 65 pairs, so a large declared count cannot force a huge
        // allocation before any pairs are read; pair 0 holds the base range.
        long[] values = new long[2 * Math.min(count, 64) + 2];
        long startPosition = e - size;

        values[0] = startPosition;
        values[1] = e;
        for (int i = 1; i <= count; i++) {
            int ptrStart = (int) buffer.readSizedLong((int[])null);
            int ptrEnd = (int) buffer.readSizedLong((int[])null);
            // Each gap counts back from the previous start with 2 extra units between pairs; for
            // example e=100 and size=10 give [90,100], then ptrStart=3 and ptrEnd=5 give end 85
            // and start 80.
            long endPosition = startPosition - ptrStart - 2L;
            startPosition = endPosition - ptrEnd;
            if ((2 * i) + 1 >= values.length) {
                // Doubling is capped at 2*count+2, so the final array holds exactly count pairs
                // plus the base pair, which writeTo uses to derive its count.
                values = Arrays.copyOf(values, (int) Math.min(2L * values.length, 2L * count + 2));
            }
            values[2 * i] = startPosition;
            values[(2 * i) + 1] = endPosition;
        }
        bounds = values;
    }

    public long getEnd() {
        return bounds[1];
    }

    @Override
    public void writeTo(PacketBuffer buffer) {
        buffer.writeByte((byte) 2);
        buffer.writeLength(bounds[1]);
        buffer.writeLength((long) level);
        // The written count leaves out the base pair.
        buffer.writeLength((long) ((bounds.length / 2) - 1));
        buffer.writeLength((long) (int) (bounds[1] - bounds[0]));
        for (int i = 2; i < bounds.length; i += 2) {
            // Reverses readFrom by subtracting the 2 units again, so a previous start of 90 and an
            // end of 85 give back 3.
            long ptrStart = (bounds[i - 2] - bounds[i + 1]) - 2;
            long ptrEnd = bounds[i + 1] - bounds[i];
            buffer.writeLength(ptrStart);
            buffer.writeLength(ptrEnd);
        }
    }
}
