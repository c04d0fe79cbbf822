/*
 * Holds an array of longs after the inherited part. toString formats each value with
 * AliasUtil.formatValue, and writeTo writes each with buffer.writeLong, both passing 0x4.
 */
package app.text;

import nts.Listeners;
import nts.PacketBuffer;

public class LongArrayMessage extends Record2 {

    public long[] values = null;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringTable.decodeChars("",53,14,102));
        appendTo(builder);
        builder.append(StringTable.decodeChars("",67,16,72));
        // values must be non-null here and in writeTo, since both loop over its length.
        for (int i = 0; i < values.length; i++) {
            builder.append(i > 0 ? "" : "");
            builder.append(AliasUtil.formatValue(values[i],0x4));
        }
        builder.append("");
        return builder.toString();
    }

    @Override
    public void writeTo(PacketBuffer buffer, Listeners listeners) {
        writeTo(buffer);
        for (int n = 0; n < values.length; n++) {
            buffer.writeLong(values[n],0x4);
        }
        // Records the buffer position reached after the last element.
        position = buffer.position;
    }
}
