/*
 * Holds a long checksum in a record box: onParsed reads it from the payload bytes, and reset
 * encodes it back into a new payload.
 */
package app.text;

import nts.PacketBuffer;

public class ChecksumRecord2 extends Box {
    /**
     * Stays -1 until parsed or assigned.
     */
    public long checksum = -1L;

    public ChecksumRecord2() {
        this.size = 7L;
    }

    @Override
    public String toString() {
        String s = StringTable.decodeChars("", 1114, 22, 27) + this.data.length + StringTable.decodeChars("", 1136, 19, 96) + this.checksum + "";
        return "" + s;
    }

    @Override
    public void onParsed() {
        // Needs data to be filled in first.
        this.checksum = (new PacketBuffer(this.data)).readSizedLong((int[])null);
    }

    @Override
    public void reset() {
        // Re-encode the checksum into the record's payload
        PacketBuffer u = new PacketBuffer();
        u.writeLength(this.checksum);
        // Replaces the whole payload with the encoded bytes.
        this.setData(u.toByteArray());
    }
}
