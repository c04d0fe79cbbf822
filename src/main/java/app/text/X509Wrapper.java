package app.text;

/**
 * A certificate of a PKCS#12 document (Context2.getEntries, ParsedData.info) with its record:
 * record.index is the certificate in base64 text, as CertRecord.select hands the chain on.
 */
public class X509Wrapper {

    public Certificate3 certificate;
    public Record record = new Record();

    public static class Record {
        public String index = "";
    }

    public X509Wrapper(Certificate3 certificate) {
        this.certificate = certificate;
        record.index = StoreUtil.normalize(certificate.encode());
    }

    public X509Wrapper(CertificateData certificate) {
        this(new Certificate3(certificate.encode()));
    }
}
