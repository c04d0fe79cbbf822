package app.text;

import app.ui.EnumNames;
import app.ui.ViewInflater;

import java.util.Vector;

public class ExpiredCollector
{

    /**
     * The pending items.
     */
    public EntryList connection = new EntryList();

    public long cutoffSequence = -1;

    public long endTime = -1;

    public long byteCount = 0;

    public long offset = 0;

    /**
     * The connection.
     */
    public MessageRelay host = null;

    /** The connection the packets belong to. */
    public Settings2 owner;

    /** The largest packet number sent in this space. */
    public long maxOffset = -1;

    public Vector pending = new Vector();

   
    /**
     * Expired pending items.
     */
    public Vector expired = new Vector();

    public ExpiredCollector(MessageRelay relay)
    {
        host = relay;
        owner = relay.config;
    }

    // True once the entry list's head holds a value.
    public boolean isReady()
    {
        return connection.list.head != null;
    }

    // Joins the items of the given vector into one string; an empty or missing vector yields the table's default text.
    public final String joinSegments(java.util.Vector v)
    {
        if(v != null && v.size() != 0)
        {
            String s = "";
            for(int i = 0; i < v.size(); i++)
            {
                PendingItem elem = (PendingItem) v.get(i);
                if(i > 0) s = EnumNames.concatText(s, "");
                s = ViewInflater.concat(s, "")
                    .append(elem.seq).toString();
            }
            return s;
        }
        return StringTable.decodeChars("", 3758, 5, 93);
    }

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
