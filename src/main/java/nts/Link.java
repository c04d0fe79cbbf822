package nts;

/**
 * The peer's QUIC transport parameters as Listeners.readHeader decodes them (by parameter id: 0 original
 * destination connection id, 1 idle timeout, 2 stateless reset token, 3 max UDP payload size, 4 max data,
 * 5-7 max stream data (bidi local, bidi remote, uni), 8-9 max streams (bidi, uni), 10 ACK delay exponent,
 * 11 max ACK delay, 12 disable active migration, 14 active connection id limit). Written from its reader.
 */
public class Link {
    public byte[] serverName;
    public int version;
    public byte[] sessionData;
    public int maxLength;
    public int ciphers;
    public int compression;
    public int keyExchange;
    public int auth;
    public int macAlg;
    public int encAlg;
    public int keySize;
    public int ivSize;
    public boolean secure;
    public int stageIndex;
}
