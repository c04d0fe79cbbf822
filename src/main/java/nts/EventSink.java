package nts;

/** The timer events of a QUIC connection's TLS side (nts.Listeners implements it). Written from its implementer. */
public interface EventSink {
    /** The handshake timer ran out. */
    void onTimeout();

    void onReady();
}
