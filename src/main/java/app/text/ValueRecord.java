/*
 * Record tagged 22 that carries one long, read back with a sized-long decoder and written as a
 * 0x16 byte followed by the value as a length.
 */
package app.text;

import nts.PacketBuffer;

public class ValueRecord extends Record4 {
    public long value;
    public ValueRecord() {
        this.tag = 22;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(StringTable.decodeChars("",
                430, 30, 17)).append(this.value)
                .append(StringTable.decodeChars("",
                460, 17, 88)).append(this.tag == 22).append("").toString();
    }

    @Override
    public void read(PacketBuffer buffer) {
        this.value = buffer.readSizedLong((int[])null);
    }

    @Override
    public void write(PacketBuffer buffer) {
        // 0x16 is 22, the tag set in the constructor.
        buffer.writeByte((byte)0x16);
        buffer.writeLength(this.value);
    }
}
