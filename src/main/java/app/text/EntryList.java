package app.text;

/** One packet-number space's packets in flight awaiting acknowledgement, in the order they were sent. */
public class EntryList {
    public ChunkList2 list = new ChunkList2();

    /** Keeps the packet unless it is a sent packet that is not in flight (one carrying only ACK frames). */
    public void put(long seq, PendingItem item) {
        if (!(item instanceof ReceivedFrame) || ((ReceivedFrame) item).accepted) {
            list.add(item);
        }
    }
}
