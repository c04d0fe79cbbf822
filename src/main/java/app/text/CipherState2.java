package app.text;

/**
 * One direction's packet-protection state of a QUIC connection (nts.Listeners makes it from the handshake's
 * secret and IV): the key, the IV and the position (packet number) of the next packet. Written from its callers.
 */
public class CipherState2 {
    public final byte[] key;
    public final byte[] iv;
    public long position;

    public CipherState2(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    public static CipherState2 create(byte[] key, byte[] iv) {
        return new CipherState2(key, iv);
    }
}
