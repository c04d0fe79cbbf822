package app.text;

import java.util.Vector;

public class ChunkQueue extends ConfigBase {

    public TextBuffer inbound = new TextBuffer();
    public TextBuffer outbound = new TextBuffer();
    public TextBuffer pending = new TextBuffer();
    public TextBuffer ready = new TextBuffer();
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
