package app.text;

/**
 * One named value of a certificate: an extension (OID, DER value, critical flag) or an attribute
 * (name, value). Written from its callers (KeyStoreCertStore, CertificateStore, LicenseParser).
 */
public class Certificate2 extends AttributeEntry {

    public String name;
    public byte[] value;
    public boolean critical;

    /** Read by LicenseParser.findCert and its trust check. */
    public String issuer = "";
    public String baseUrl = "";

    public Certificate2(String name, byte[] value, boolean critical) {
        this.name = name;
        this.type = name;
        this.value = value;
        this.critical = critical;
    }
}
