package app.text;

import java.util.Vector;
import nts.BitWriter;
import nts.DerObject;

/**
 * A PKCS#7 SignedData content as ArchiveLoader reads it (DerReader.root.body, DerSequence.x86State):
 * version, digest algorithms, content, then the certificates ([0] IMPLICIT SET OF Certificate), each
 * read by the JDK into a Certificate3.
 */
public class SignedData extends DerSequence {

    /** The certificates of a SignedData (ArchiveLoader: elements, getItem). */
    public static class CertificateSet {
        public Vector elements = new Vector();

        public Object getItem(int index) {
            return elements.get(index);
        }
    }

    /**
     * The SignedData the content bytes hold, or {@code fallback} when they hold none
     * (not a SEQUENCE whose fourth element is the [0] certificate set).
     */
    public static DerObject of(byte[] content, DerObject fallback) {
        try {
            BitWriter node = new BitWriter(content);
            node.parseRecursive();
            if (node.tag != 48 || node.childCount() < 4 || node.getChild(3).tag != 160) {
                return fallback;
            }
            SignedData data = new SignedData();
            BitWriter certs = node.getChild(3);
            for (int i = 0; i < certs.childCount(); i++) {
                data.x86State.elements.add(new Certificate3(certs.getChild(i).data));
            }
            data.value = content;
            data.complete = true;
            return data;
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
