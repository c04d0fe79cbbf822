package app.text;

/** A packet that was sent and is not yet acknowledged or declared lost: its number and when it was sent. */
public class PendingItem {
    public long seq;
    public long time;

    public PendingItem(long seq, long time) {
        this.seq = seq;
        this.time = time;
    }
}
