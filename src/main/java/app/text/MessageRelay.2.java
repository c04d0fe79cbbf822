package app.text;

public class MessageRelay {

    public Settings2 config;
    public Slot[] slots = new Slot[3];
    public long firstStamp = 0L;
    public long secondStamp = 0L;
    public long thirdStamp = 0L;
    public long lastHit = 0L;
    public int chainPos = 0;

    // Picks the next time to act: the earliest slot if one is set, otherwise
    // nothing when idle with no pending work, otherwise the next retry time.
    public void refresh() {
        long[] ne = earliestSlot();
        if (ne[0] != 0L) {
            lastHit = ne[0];
            if (config.isReady()) {
                writeMessage(StringTable.decodeChars("", 3763, 33, 1) + lastHit + StringTable.decodeChars("", 3796, 31, 95));
            }
        } else if (hasPending() || !config.isIdle()) {
            long[] rd = computeNextRetry();
            lastHit = rd[0];
            if (config.isReady()) {
                writeMessage(StringTable.decodeChars("", 3827, 33, 46) + lastHit + StringTable.decodeChars("", 3860, 11, 67) + chainPos + "");
            }
        } else {
            lastHit = 0L;
        }
    }

    public final boolean hasTargets() {
        Listeners contextObj = config.context;
        return contextObj.clientWriteKey != null || contextObj.serverWriteKey != null;
    }

}
