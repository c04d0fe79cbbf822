package app.text;

/** One packet-number space's sent packets awaiting acknowledgement, in the order they were sent. */
public class EntryList {
    public ChunkList2 list = new ChunkList2();

    public void put(long seq, PendingItem item) {
        list.add(item);
    }
}
