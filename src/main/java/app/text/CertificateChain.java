/*
 * Builds a certificate list and leaf wrapper from DER bytes: parseChain copies every element of a
 * top-level sequence into certificates, passes the list to CertCodec.validate, then wraps the
 * first entry. Any root object that is not a sequence raises a BerException.
 */
package app.text;

import java.util.Vector;
import nts.DerObject;

public class CertificateChain {

    public Vector certificates;
    public X509Wrapper leaf;

    public CertificateChain() {
        this.certificates = new Vector();
        byte[] bytes = Defaults.emptyBytes;
        this.leaf = null;
    }

    // Parses a DER-encoded sequence of certificates; the first entry becomes the leaf.
    public void parseChain(byte[] data) {
        DerReader derReader = new DerReader();
        derReader.load(data);
        DerObject rootObject = derReader.state.root;
        if (rootObject instanceof DerSequence) {
            DerSequence derSequence = (DerSequence) rootObject;
            for (int i = 0; i < derSequence.elements.items.size(); i++) {
                DerObject asn1Encodable = derSequence.elements.get(i);
                this.certificates.add(asn1Encodable);
            }
            CertCodec.validate(this.certificates);
            // An empty sequence leaves leaf null; otherwise the first element is cast to
            // CertificateData, so any other type there throws ClassCastException.
            this.leaf = this.certificates.size() == 0 ? null : new X509Wrapper((CertificateData) this.certificates.get(0));
            return;
        }
        throw new BerException(null, 271, StringTable.decodeChars("", 20132, 38, 92));
    }
}
