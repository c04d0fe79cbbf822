package app.text;

import java.util.EventListener;

/**
 * The common type of the library's event listeners (Callback, Listener, PacketListener), with the TLS events
 * every listener may take (nts.Listeners hands them on).
 */
public interface Connectable extends EventListener {

    /** The TLS peer's certificate arrived; a listener may set isValid[0] to accept or refuse it. */
    default void fireSSLServerAuthentication(byte[] certificate, String host, String subject, String issuer, boolean[] isValid) {
    }

    /** A TLS handshake status message. */
    default void fireSSLStatus(String status) {
    }
}
