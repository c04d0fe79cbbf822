package nts;

public class EntrySink extends Defaults {

    /** Pending error code; 0 means no error. */
    public int pendingError = 0;

    /** Fails if an error code is pending, otherwise delegates to {@link #throwPending()}. */
    public final void release() {
        synchronized (lock) {
            if (pendingError != 0) {
                throw new BerException(null, 0x8F,
                        StringTable.decodeChars("",
                                31, 29, 63));
            }
            throwPending();
            return;
        }
    }
}
