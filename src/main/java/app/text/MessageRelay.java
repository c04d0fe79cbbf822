package app.text;

import nts.Listeners;

public class MessageRelay {
    public ExpiredCollector[] slots = new ExpiredCollector[3];
    public long baseline = 0L;
    public long backoffBase = 0L;
    public long deadline = 0L;
    public Sample timer = null;
    public int attemptShift = 0;
    public long lastHit = 0L;
    public Settings2 config;

    public MessageRelay(Settings2 settings) {
        this.config = settings;
        this.timer = settings.getQueue();
        this.slots[0] = new ExpiredCollector(this);
        this.slots[1] = new ExpiredCollector(this);
        this.slots[2] = new ExpiredCollector(this);
    }

    /**
     * Picks the earliest ready slot and returns its due time together with the slot index.
     */
    public final long[] computeNextRetry() {
        ExpiredCollector first = this.slots[0];
        ExpiredCollector second = this.slots[1];
        ExpiredCollector third = this.slots[2];
        long backoff = this.timer.adjust(0L) * (1 << this.attemptShift);
        if (!this.hasPending()) {
            if (this.config.isStopped())
                throw new BerException(0, StringTable.decodeChars("", 4068, 35, 43));
            if (this.hasTargets())
                return new long[]{System.currentTimeMillis() + backoff, 1L};
            else
                return new long[]{System.currentTimeMillis() + backoff, 0L};
        }

        long next;
        if (first.isReady())
            next = first.offset + backoff;
        else
            next = 0L;

        int index;
        if (second.isReady()) {
            long candidate = second.offset + backoff;
            if (next == 0L || candidate > 0L && candidate < next) {
                index = 1;
                next = candidate;
            } else
                index = 0;
        } else
            index = 0;

        if (this.config.closed5 && third.isReady()) {
            long candidate = third.offset + backoff + this.config.handler.ivSize * (1 << this.attemptShift);
            if (next == 0L || candidate > 0L && candidate < next) {
                index = 2;
                next = candidate;
            }
        }

        return new long[]{next, index};
    }

    public long firstStamp = 0L;

    public long secondStamp = 0L;

    public long thirdStamp = 0L;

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

    // Prefixes the message with a string from the string table and hands it on.
    public void writeMessage(String s) {
        config.logWarning(StringTable.decodeChars("",
                4103, 15, 50) + s);
    }

    public void dispatch(Frame2 frame) {
        if (!frame.isValid()) {
            return;
        }

        int index = frame.slotIndex();
        if (index < 0 || index >= slots.length) {
            return;
        }

        ExpiredCollector slot = slots[index];
        long offset = frame.label;
        ReceivedFrame entry = new ReceivedFrame(frame, System.currentTimeMillis());
        slot.connection.put(offset, entry);
        if (offset > slot.maxOffset) {
            slot.maxOffset = offset;
        }
        if (entry.accepted) {
            if (entry.updatesHead) {
                slot.offset = entry.head;
            }
            TrafficCounter counter = slot.owner.context.counter;
            int size = entry.size;
            // Start the counter once, on the first accepted frame.
            if (counter.total == 0L) {
                counter.start(StringCipher.decode("",
                        572, 36, 62));
            }
            counter.total += (long) size;
        }
        if (frame.isLast()) refresh();
    }

    // Returns {count, index} of the slot with the smallest non-zero byteCount.
    public final long[] earliestSlot() {
        int key = 0;
        long min = slots[0].byteCount;
        if (min == 0L || (slots[1].byteCount != 0L && slots[1].byteCount < min)) {
            min = slots[1].byteCount;
            key = 1;
        }
        if (min == 0L || (slots[2].byteCount != 0L && slots[2].byteCount < min)) {
            min = slots[2].byteCount;
            key = 2;
        }
        return new long[] {min, key};
    }

    public boolean hasPending() {
        for (ExpiredCollector slot : slots) {
            if (slot.isReady()) {
                return true;
            }
        }
        return false;
    }
}
