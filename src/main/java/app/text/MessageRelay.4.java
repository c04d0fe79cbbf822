package app.text;

public class MessageRelay {
    public long deadline = 0L;

    public Settings2 config;
    public Slot[] slots = new Slot[3];

    public void dispatch(Frame2 frame) {
        if (!frame.isValid()) {
            return;
        }

        int index = frame.slotIndex();
        if (index < 0 || index >= slots.length) {
            return;
        }

        Slot slot = slots[index];
        long offset = frame.offset;
        ReceivedFrame entry = new ReceivedFrame(frame, System.currentTimeMillis());
        slot.entries.put(offset, entry);
        if (offset > slot.maxOffset) {
            slot.maxOffset = offset;
        }
        if (entry.accepted) {
            if (entry.updatesHead) {
                slot.head = entry.head;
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
        for (Slot slot : slots) {
            if (slot.isReady()) {
                return true;
            }
        }
        return false;
    }
}
