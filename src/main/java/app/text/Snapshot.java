package app.text;

/** A stream of a QUIC connection, as its stream table (SlotTable) opens it: the connection and the stream id. */
public class Snapshot {
    public Settings2 owner;
    public long id;

    public Snapshot(Settings2 owner, long id) {
        this.owner = owner;
        this.id = id;
    }
}
