/*
 * Holds an offset, an optional limit, an optional size and a byte payload, with flag bits
 * recording which optional fields are present. read does not consume the flags byte that write
 * emits first, so flags must already be set before read is called.
 */
package app.text;

import app.ui.MiscUtils;
import nts.PacketBuffer;

public class Packet extends Record4 {
    public long offset;
    public long limit;
    public int size;
    public byte[] data;

    @Override
    public String toString() {
       return MiscUtils.appendStrings(new StringBuilder(StringTable.decodeChars("", 212, 19, 125)+
                offset + "" +
                ((offset+limit >= 0)
                    ?
                    StringTable.decodeChars("", 231, 10, 70)+
                    limit
                :"")+StringTable.decodeChars("", 241, 10, 19)+data.length) ,

                (this.isFlagged()?StringTable.decodeChars("", 251, 10, 28):""),"");
    }

    public Packet() {
        // With only bit 8 set, read skips limit and size and takes all remaining bytes as data.
        flags = 8;
    }

    // flag bits: 4 = limit present, 2 = size present, 1 = flagged
    public Packet(long offset, long limit, int size, byte[] data, boolean flag) {
        this.offset = offset;
        flags = 8;
        // A negative value marks a field absent; for example limit -1 and size 5 give flags 8|2 =
        // 10.
        if(limit>=0) {
            flags |= 4;
        }
        if(size>=0) {
            flags |= 2;
        }
        if(flag) {
            flags |= 1;
        }
        this.limit = limit;
        this.size = size;
        this.data = data;
    }

    @Override
    public void read(PacketBuffer buf) {
        offset = buf.readSizedLong((int[]) null);
        limit = hasLimit()?buf.readSizedLong((int[]) null):-1;
        // Absent fields come back as -1, matching the constructor's negative-means-absent rule.
        size = (flags&2)>0?(int)buf.readSizedLong((int[]) null):-1;
        if(size>=0) {
            data = buf.readBytes(size);
        } else {
            // Without a size, the payload runs to the buffer's end.
            data = buf.remainingBytes();
        }
    }

    public boolean hasLimit() {
        return (flags&4)>0;
    }
    @Override
    public void write(PacketBuffer buf) {
        buf.writeByte((byte)flags);
        buf.writeLength(offset);
        // Presence is judged from the values here, not the flag bits.
        if(limit >= 0) {
            buf.writeLength(limit);
        }
        if(size >= 0) {
            buf.writeLength((long) size);
        }
        buf.write(data);
    }

    public boolean isFlagged() {
        return (flags&1)>0;
    }
}
