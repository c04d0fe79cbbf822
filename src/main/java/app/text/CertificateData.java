package app.text;

import nts.DerObject;

/** One certificate of a SEQUENCE OF Certificate as DerReader.load reads it (its DER element). */
public class CertificateData extends DerObject {

    public CertificateData() {
        tag = 48;
    }
}
