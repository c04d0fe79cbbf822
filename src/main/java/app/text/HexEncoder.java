package app.text;

/**
 * A byte value with its text form, written from its callers: LicenseParser loads bytes and reads
 * their hex text; a certificate's validity times (CertChain) keep their bytes in raw/value with
 * text set when they are in GeneralizedTime form (else UTCTime).
 */
public class HexEncoder {
    public byte[] raw = Defaults.emptyBytes;
    public byte[] value = Defaults.emptyBytes;
    public boolean text;

    public void load(byte[] data) {
        raw = value = AliasUtil.copyBytes(data);
    }

    public String text() {
        return AliasUtil.toHex(raw);
    }
}
