package app.text;

/** One direction of a TLS record layer as CipherEngine reaches it: its cipher suite. Written from its callers. */
public class ByteBuffer {
    public CipherSuiteInfo suite = new CipherSuiteInfo();
}
