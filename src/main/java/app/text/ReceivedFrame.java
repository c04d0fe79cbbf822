package app.text;

/**
 * A sent packet as loss recovery keeps it (RFC 9002 A.1): its number and send time, whether it elicits an
 * acknowledgement (updatesHead: its send time becomes the space's last ack-eliciting time), whether it
 * counts in flight (accepted) and its size in bytes. No frame here is padding, so a packet is in flight
 * exactly when it elicits an acknowledgement: when it carries a frame other than ACK.
 */
public class ReceivedFrame extends PendingItem {
    public boolean updatesHead;
    public boolean accepted;
    public long head;
    public int size;

    public ReceivedFrame(Frame2 frame, long time) {
        super(frame.label, time);
        for (Record4 f : frame.frames) {
            if (!(f instanceof OffsetTable)) {
                updatesHead = true;
            }
        }
        accepted = updatesHead;
        head = time;
        size = frame.size;
    }
}
