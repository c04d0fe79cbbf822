package app.text;

import java.util.Vector;

public class ChunkQueue extends ConfigBase {

    public ByteBuilder inbound = new ByteBuilder();
    public ByteBuilder outbound = new ByteBuilder();
    public ByteBuilder pending = new ByteBuilder();
    public ByteBuilder ready = new ByteBuilder();
    public Vector entries = new Vector<>();

    /**
     * Resets the ready buffer and returns the last entry, or null if there is none.
     */
    public FieldPair peekLastItem() {
        ready.reset();
        if (entries.size() == 0)
            return null;
        return (FieldPair) entries.lastElement();
    }

}
