package app.text;

/** RSA key parts as big-endian bytes, written from its callers (AsymmetricKeyProvider encodes and imports them). */
public class RsaKeyData {
    public byte[] modulus;
    public byte[] publicExponent;
    public byte[] privateExponent;
    public byte[] primeP;
    public byte[] primeQ;
    public byte[] exponentP;
    public byte[] exponentQ;
    public byte[] crtCoefficient;
}
