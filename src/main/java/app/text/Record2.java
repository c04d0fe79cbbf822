/*
 * Holds a record with a type byte, a 32-bit counter and two length-prefixed byte arrays. readFrom
 * and writeTo use the same field order: type, counter, payload, trailer. appendTo renders the
 * counter followed by the trailer and then the payload in hex.
 */
package app.text;

import nts.PacketBuffer;

public class Record2 extends Frame2 {
    public long counter = 0L;
    public byte[] payload;
    public byte[] trailer;

    public Record2() {
        // Both start as the shared empty byte array
        byte[] empty = Defaults.emptyBytes;
        this.trailer = empty;
        this.payload = empty;
    }

    public void appendTo(StringBuilder out) {
        String p1 = StringTable.decodeChars("", 32, 6, 79);
        out.append(p1);
        out.append(AliasUtil.formatValue(counter, 4));
        String p2 = StringTable.decodeChars("", 38, 7, 38);
        out.append(p2);
        out.append(AliasUtil.toHex(trailer));
        String p3 = StringTable.decodeChars("", 45, 8, 92);
        out.append(p3);
        out.append(AliasUtil.toHex(payload));
    }

    public void readFrom(PacketBuffer buf) {
        type = buf.readByte() & 0xFF;
        // The mask keeps the counter unsigned, in the range 0 to 4294967295, instead of
        // sign-extending it.
        counter = (long) buf.readInt() & 0xFFFFFFFFL;
        int len1 = buf.readByte() & 0xFF;
        // A zero length reads no bytes and reuses the shared empty array.
        if (len1 == 0) {
            payload = Defaults.emptyBytes;
        } else {
            payload = buf.readBytes(len1);
        }
        int len2 = buf.readByte() & 0xFF;
        if (len2 == 0) {
            trailer = Defaults.emptyBytes;
        } else {
            trailer = buf.readBytes(len2);
        }
    }

    public void writeTo(BerEncoder buf) {
        buf.writeByte((byte) type);
        buf.writeLong(counter, 4);
        // The length is stored in one byte, so arrays longer than 255 bytes cannot be read back.
        // For example, a length of 256 is written as 0.
        buf.writeByte((byte) payload.length);
        buf.write(payload);
        buf.writeByte((byte) trailer.length);
        buf.write(trailer);
    }
}
