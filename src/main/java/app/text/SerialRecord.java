/*
 * Holds an offset and a byte payload: onParsed reads them from the box data, and reset writes them
 * back into it, offset first and payload after.
 */
package app.text;

import nts.PacketBuffer;

public class SerialRecord extends Box {
    /**
     * All bits set, so -1 as a long, until onParsed reads a value.
     */
    public long offset = 0xFFFFFFFFFFFFFFFFL;
    public byte[] payload;

    public SerialRecord(){
        payload = Defaults.emptyBytes;
        size = 5;
    }

    @Override
    public String toString() {
        return ""
                + StringCodec.decode("", 1049, 32, 64) + data.length
                + StringCodec.decode("", 1081, 10, 43) + offset
                + StringCodec.decode("", 1091, 23, 40) + AliasUtil.toHex(payload)
                +"";
    }

    @Override
    public void onParsed() {
        var u = new PacketBuffer(data);
        offset = u.readSizedLong((int[]) null);
        // Takes all bytes left after the offset as the payload.
        payload = u.readBytes(u.remaining());
    }

    @Override
    public void reset() {
        var u = new PacketBuffer();
        // Writes in the same order onParsed reads.
        u.writeLength(offset);
        u.write(payload);
        setData(u.toByteArray());
    }
}
