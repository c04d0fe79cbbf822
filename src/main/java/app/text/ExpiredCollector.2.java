package app.text;

import java.util.Vector;

/**
 * Collects expired pending items.
 */
public class ExpiredCollector {

    /**
     * The pending items.
     */
    public EntryList connection = new EntryList();

    /**
     * The last sequence number.
     */
    public long cutoffSequence = -1L;

    /**
     * The next expiration time.
     */
    public long byteCount = 0L;

    /**
     * The connection.
     */
    public MessageRelay host = null;

    /**
     * Expired pending items.
     */
    public Vector expired = new Vector();

    /**
     * Collects expired pending items.
     *
     * @return The expired pending items.
     */
    public Vector collectExpired() {
        expired.clear();
        byteCount = 0L;
        long alpha = Math.max(Math.max(host.timer.indent, host.timer.getCount()) * 1L, 1L);
        long time = System.currentTimeMillis() - alpha;
        // Crawl through the pending entries.
        ChunkList2.ChunkNode pos = connection.list.head;
        ChunkList2.ChunkNode next;
        while (pos != null) {
            PendingItem pendingItem = (PendingItem) pos.item;
            next = pos.next;

            // Entries past the cutoff sequence end the sweep.
            if (pendingItem.seq > cutoffSequence) {
                break;
            }
            // Check if the pending item timed out.
            if (pendingItem.time <= time || (cutoffSequence >= pendingItem.seq + 3L)) {
                // Remove it from the pending entries.
                connection.list.remove(pos);
                // Add it to the results.
                expired.add(pendingItem);
                // Log it.
                if (pendingItem.time <= time) {
                    if (host.config.isEnabled()) {
                        host.writeMessage(StringTable.decodeChars("",3532, 29, 54) + pendingItem.seq + StringTable.decodeChars("",3561, 43, 63) + pendingItem.time + StringTable.decodeChars("",3604, 12, 52) + time + "");
                    }
                } else {
                    if (host.config.isEnabled()) {
                        host.writeMessage(StringTable.decodeChars("",3616, 29, 109) + pendingItem.seq + StringTable.decodeChars("",3645, 58, 101) + cutoffSequence + "");
                    }
                }
            }
            else {
                // This pending entry is not ready to be expired, so keep
                // track of the earliest expiration time.
                long candidate = pendingItem.time + alpha;
                // Record the lowest time at which a kept pending entry expires.
                if (byteCount == 0) {
                    byteCount = candidate;
                } else {
                    byteCount = Math.min(byteCount, candidate);
                }
            }
            pos = next;
        }

        return expired;
    }
}
