package app.text;
import java.util.Vector;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import nts.DerObject;

public class CertificateStore extends Document
{

    public static final String ATTR_D;  // maps to type 4

    public Vector attributes = null; // Vector<Certificate2> of attribute name/value pairs

    public boolean initialized = false; // must be set before attributes can be written

    public void resetEntry(int target)
    {
        if (!initialized)
            throw new ProtocolException(null, 202,
                StringTable.decodeChars("",1167,58,56));

        if (target > 0 )
        {
            byte[] msn = Constants2.toBytes(target,  2);
            String name = EncodedConstants.encodedConstant77;
            AttributeEncoder encoder = new AttributeEncoder();

            if (msn.length == 0 || msn[0] > 7)
                throw new ProtocolException(null, 445,
                    StringTable.decodeChars("",373,15,21));

            encoder.append(msn, 3);

            set(name, encoder.finish().data);

        }
        else
        {
            if (attributes == null)
                getAttributes2();
            if (attributes == null)
                return;
            int i = 0;
            while(i < attributes.size())
            {
                AttributeEntry wk = (AttributeEntry)attributes.elementAt(i);
                if (EncodedConstants.encodedConstant77.equals(wk.type))
                {
                    attributes.removeElementAt(i);
                    break;
                } else
                    i++;
            }
        }
    }

    // Type labels matched in getType().
    public static final String ATTR_A;  // maps to type 1

    public static final String ATTR_B;  // maps to type 2

    public static final String ATTR_C;  // maps to type 3

    public byte[] content = CertTypes.EMPTY_BYTES;

    public byte[] content2 = AliasUtil.toBytes("");

    public String name = ""; // password handed to the key store for private key access

    public String name2 = "";

    public String alias = ""; // identifier passed to the key store for key lookups

    public int index = -1; // cached key type, -1 until resolved

    public int mode = 0;

    public CertificateInfo buffer = null;

    public KeyStoreContract attributes2 = null; // key store backend

    public Context2 document = null;

    public int displayMode = 0; // 1 selects the alternative name variants

    // Stores the value under the given attribute name, replacing an existing entry.
    public void setAttribute(String attributeName, byte[] value) {
        if (!initialized) {
            throw new BerException(null, 202,
                StringTable.decodeChars("", 919, 58, 81));
        }

        if (attributes == null) {
            getAttributes2();
        }

        if (attributes != null) {
            for (int i = 0; i < attributes.size(); i++) {
                Certificate2 u = (Certificate2) attributes.elementAt(i);
                if (attributeName.equals(u.name)) {
                    u.value = AliasUtil.wrap(value);
                    return;
                }
            }

            attributes.add(new Certificate2(attributeName, AliasUtil.wrap(value), false));
        }
    }

    // Injects a certificate object directly into the backend key store.
    public void setCertificate(X509Certificate certificate) {
        if (attributes2 == null) {
            attributes2 = new KeyStoreCertStore();
        }

        attributes2.addCertificate(certificate);
        buffer = attributes2.findEntry(certificate.getSubjectDN().getName(), CertTypes.EMPTY_BYTES);
    }

    // Returns the subject name.
    public String getSubjectName() {
        return buffer == null ? "" : buffer.subjectName;
    }

    // Returns the public key from the key store backend.
    public PublicKey getPublicKey() {
        return attributes2 == null
            ? null
            : attributes2.getPublicKey(alias, content);
    }

    // Decodes the header value and reads its first byte as a number.
    public int getVersion() {
        byte[] header = getHeader(EncodedConstants.HEADER_KEY);
        if (header != null && header.length != 0) {
            DerObject u3a = new CurveParams();
            u3a.decode(header);
            byte[] raw = u3a.value;
            return AliasUtil.toInt(raw, 0, raw.length, false) & 255;
        }

        return 0;
    }

    // Returns the display string according to the current display mode.
    public String getDisplayName() {
        if (buffer == null) {
            return "";
        }

        return displayMode == 1 ? buffer.altDisplayName : buffer.displayName;
    }

    // Checks whether a backing private key exists for this certificate.
    public boolean hasPrivateKey() {
        return attributes2 == null
            ? false
            : attributes2.hasPrivateKey(buffer.keyId);
    }

    // Lazily resolves the attributes vector from the certificate buffer.
    public Vector getAttributes2() {
        if (attributes == null && buffer != null) {
            attributes = buffer.attributes;
        }

        return attributes;
    }

    // Returns the cached key type, resolving it from the backend when needed.
    public int getType() {
        if (attributes2 == null) {
            return 0;
        }

        if (index == -1) {
            index = attributes2.getKeyType();
            if (index == -1) {
                String label = getLabel();
                if (label != null && label.length() != 0) {
                    index = label.equals(ATTR_A)
                        ? 1
                        : label.equals(ATTR_B)
                            ? 2
                            : label.equals(ATTR_C)
                                ? 3
                                : label.equals(ATTR_D) ? 4 : 255;
                } else {
                    index = 0;
                }
            }
        }

        return index;
    }

    // Returns the key string stored alongside the certificate.
    public String getStoredKeyString() {
        return attributes2 == null
            ? ""
            : attributes2.getKeyString(alias, content);
    }

    // Retrieves the private key from the backend.
    public PrivateKey getPrivateKey() {
        if (attributes2 == null) {
            return null;
        }

        if (attributes2 instanceof KeyStoreCertStore) {
            ((KeyStoreCertStore) attributes2).keyPassword = name;
        }

        return attributes2.getPrivateKey(buffer.keyId);
    }

    // Returns the issuer name according to the current display mode.
    public String getIssuerName() {
        if (buffer == null) {
            return alias;
        }

        return displayMode == 1 ? buffer.altIssuerName : buffer.issuerName;
    }

    // Returns the encoded certificate.
    public byte[] getEncodedCertificate() {
        return buffer == null ? CertTypes.EMPTY_BYTES : buffer.encoded;
    }
}
