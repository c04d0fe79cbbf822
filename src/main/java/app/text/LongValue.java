/*
 * Record holding one long under tag 20, which both constructors set. toString shows a label from
 * StringTable followed by the number. write emits the tag byte and then the value, and read fills
 * only the value.
 */
package app.text;

import app.ui.MiscUtils;
import nts.PacketBuffer;

public class LongValue extends Record4 {
    public long value;

    public String toString() {
        return MiscUtils.appendLong(new StringBuilder().append(StringTable.decodeChars("", 352, 29, 12)), value, "");
    }

    public LongValue() {
        this.tag = 20;
    }

    public LongValue(long value2) {
        this.tag = 20;
        this.value = value2;
    }

    public void read(PacketBuffer ev) {
        this.value = ev.readSizedLong((int[]) null);
    }

    public void write(PacketBuffer ev) {
        // read does not consume this byte, so it relies on the tag having been read before it is
        // called.
        ev.writeByte((byte) 20);
        ev.writeLength(this.value);
    }
}
