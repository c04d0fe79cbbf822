package nts;

import util.PrefsUtil;

public class CertRecord extends Document {
    public static String ATTR_B;
    public CertificateInfo buffer = null;
    public KeyStoreContract attributes2 = null;

    public CertRecord[] getChildren() {
        KeyStoreContract store = this.attributes2;
        if (store == null) {
            return null;
        }
        try {
            return store.loadChildren(this.buffer.name);
        } catch (Exception e) {
            throw new BerException(null, 274, PrefsUtil.appendErrorDetails("", 779, 38, 73, new StringBuilder(), e));
        }
    }

}
