package app.text;

/** A QUIC connection that reports its TLS events (certificate, status) to the caller's listener3. Written from nts.Listeners. */
public class SslConnection extends Settings2 {
    public Connectable listener3;
}
