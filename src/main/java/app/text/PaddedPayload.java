/*
 * Strips or adds optional padding around a parent packet's payload: decode removes a leading
 * length byte and that many trailing bytes when minor-version flag 0x08 is set, leaving the inner
 * data in payload3, and encode rebuilds that layout before delegating to the parent.
 */
package app.text;

public class PaddedPayload extends Packet2 {
    public int padding = 0;
    public byte[] payload3 = null;

    public boolean isBitOneSet() {
        return (this.minorVersion & 0x01) == 0x01;
    }

    @Override
    public void decode(byte[] bs) {
        super.decode(bs);
        DataBuffer u = new DataBuffer(this.payload);
        int i = this.payloadLength;
        // Flag 0x08: a length byte and that many trailing padding bytes surround the data
        if ((this.minorVersion & 0x08) == 0x08) {
            this.padding = u.readByte() & 0xff;
            // One byte less for the length byte itself; for example, payloadLength 10 with padding
            // 3 leaves 6 data bytes.
            --i;
            i -= this.padding;
            if (this.padding >= this.payloadLength) {
                throw new BerException(null, 1,
                        StringTable.decodeChars("", 24, 50, 104) + this.padding
                        + StringTable.decodeChars("", 74, 19, 18) + i + "");
            }
        }
        this.payload3 = u.readBytes(i);
    }

    @Override
    public byte[] encode() {
        DataBuffer u = new DataBuffer();
        if (this.padding > 0) {
            u.writeByte((byte) this.padding);
            // Setting flag 0x08 makes decode read this length byte back.
            this.minorVersion |= 0x08;
        }
        u.write(this.payload3);
        if (this.padding > 0) {
            u.write(new byte[this.padding]);
        }
        this.majorVersion = 0;
        this.payload = u.toByteArray();
        return super.encode();
    }
}
