package nts;

public class EntrySink extends Defaults {
    public int pendingError2 = 0;

    // Reports an error when one is pending.
    public void sendPendingError() {

        synchronized (lock) {
            if (pendingError2 != 0) {
                setPendingError(new BerException(null, 301,
                StringTable.decodeChars("",19,12,22)));
            }
            return;
        }
    }
}
