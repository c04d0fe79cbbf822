package app.text;

/**
 * A QUIC connection's context as its TLS side (nts.Listeners) uses it: the RTT estimator (Sample: adjust(0)
 * is the handshake's probe timeout), the connection stage, the handshake bytes queued for sending and the
 * warning log. Written from its callers (the QUIC timers add their members).
 */
public class Settings2 {
    public Sample estimator = new Sample();
    /** 2 once the handshake timer ran out. */
    public int stage;
    /** Handshake bytes queued for CRYPTO frames. */
    public ByteAccumulator cryptoOut = new ByteAccumulator();
    /** Takes the warnings; null logs nothing. */
    public LogListener logger;

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void encode(byte[] data) {
        cryptoOut.writeBytes(data);
    }

    public void logWarning2(String message) {
        if (logger != null) {
            logger.fireLog(2, message, "");
        }
    }
}
