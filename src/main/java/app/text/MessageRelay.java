package app.text;

public class MessageRelay {
    public Slot[] slots = new Slot[3];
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
        this.slots[0] = new Slot(this);
        this.slots[1] = new Slot(this);
        this.slots[2] = new Slot(this);
    }

    /**
     * Picks the earliest ready slot and returns its due time together with the slot index.
     */
    public final long[] computeNextRetry() {
        Slot first = this.slots[0];
        Slot second = this.slots[1];
        Slot third = this.slots[2];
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
            long candidate = third.offset + backoff + this.config.handler.trackingEnabled * (1 << this.attemptShift);
            if (next == 0L || candidate > 0L && candidate < next) {
                index = 2;
                next = candidate;
            }
        }

        return new long[]{next, index};
    }
}
