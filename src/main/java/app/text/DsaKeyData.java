package app.text;

/** DSA domain parameters and key values as unsigned big-endian bytes, written from AsymmetricKeyProvider. */
public class DsaKeyData {
    public byte[] p;
    public byte[] q;
    public byte[] g;
    public byte[] y;
    public byte[] x;
}
