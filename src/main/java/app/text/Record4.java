package app.text;

import nts.PacketBuffer;

/**
 * Base of the transport's frames: each frame writes its type byte and its fields as variable-length
 * integers, and reads its fields back (the type byte is read by whoever picks the frame). Frames
 * implement either read/write or readFrom/writeTo; readFrom and writeTo hand on to read and write.
 */
public abstract class Record4 {
    public int flags;
    public int type;
    public int tag;

    public void read(PacketBuffer buffer) {
    }

    public void write(PacketBuffer buffer) {
    }

    public void readFrom(PacketBuffer buffer) {
        read(buffer);
    }

    public void writeTo(PacketBuffer buffer) {
        write(buffer);
    }
}
