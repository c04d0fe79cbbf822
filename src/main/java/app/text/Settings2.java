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

    // The QUIC timers' members (flow control, probe timeout, loss detection).

    /** Detailed log: the timers write warnings from level 3 on while loggingEnabled. */
    public int logLevel;
    public boolean loggingEnabled;
    /** The connection's flow controller, parent of each stream's (ChildRateLimiter). */
    public BackoffScheduler parentSource;
    /** Window updates waiting to be sent: a stream's id (MAX_STREAM_DATA) or -1 (MAX_DATA). */
    public java.util.Vector<Long> pendingUpdates = new java.util.Vector<>();
    /** The peer has validated this endpoint's address: no anti-deadlock probe is due. */
    public boolean addressValidated;
    /** The handshake is confirmed: the application space's probe timer runs. */
    public boolean closed5;
    /** The peer's transport parameters (its max_ack_delay in ivSize). */
    public nts.Link handler = new nts.Link();
    /** The connection's TLS side: packet keys and bytes in flight. */
    public nts.Listeners context = new nts.Listeners(this);

    public Sample getQueue() {
        return estimator;
    }

    public BackoffScheduler getParentSource() {
        return parentSource;
    }

    public void queueFrame(boolean stream, long id) {
        pendingUpdates.add(stream ? id : -1L);
    }

    public boolean isStopped() {
        return addressValidated;
    }

    public boolean isIdle() {
        return addressValidated;
    }

    public boolean isReady() {
        return logLevel >= 3 && loggingEnabled;
    }

    public boolean isEnabled() {
        return isReady();
    }

    public void logWarning(String message) {
        logWarning2(message);
    }
}
