package nts;
import java.util.Hashtable;

public class CertRecord extends Document {
    public static final String ATTR_A;
    public static final String ATTR_B;
    public static final String ATTR_C;
    public static final String ATTR_D;
    public String alias = "";
    public KeyStoreContract attributes2 = null;
    public CertificateInfo buffer = null;
    public boolean enabled = !Defaults.enabled;
    public boolean initialized = false;
    public int index = -1;

    public CertRecord() {
        this.initialized = true;
        this.buffer = new CertificateInfo();
    }

    public CertRecord(int type, String str1, String str2, String str3) {
        this(type, AliasUtil.toBytes(str1), str2, str3, CertTypes.EMPTY_BYTES);
    }

    public CertRecord(int type, byte[] bArr, String str1, String str2, byte[] bArr2) {
        this(type, bArr, str1, str2, bArr2, "");
    }

    public CertRecord(int i, byte[] bArr, String str, String str2, byte[] bArr2, String str3) {
        this();
        int result = i;
        this.initialized = false;
        // Type 99: the actual type is taken from the parsed data
        if (i == 99) {
            try {
                Context2 contextVar = new Context2();
                contextVar.parse(bArr, str);
                result = contextVar.getResult();
                if (contextVar.isValid() && (contextVar.getHeader().isPrimary() || contextVar.getHeader().isSecondary())) {
                    this.enabled = true;
                }
            } catch (Exception e) {
            }
        }
        load(str3, false);
        configure(result, bArr, str, str2, bArr2);
    }

    public CertRecord(byte[] bArr) {
        this(9, bArr, "", "", CertTypes.EMPTY_BYTES);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Hashtable getAttributes() {
        return this.attributes2 == null ? new Hashtable() : ((CertKeyStore) this.attributes2).attributes;
    }

    public String getLabel() {
        return this.buffer == null ? "" : this.buffer.description;
    }

    public void setKeyUsage(String str) {
        if (!this.initialized) {
            throw new BerException(null, 202, StringTable.decodeChars("", 1109, 58, 63));
        }
        int[] iArr = CertCodec.FLAG_VALUES;
        String[] split = AliasUtil.split(str, "");
        int i = 0;
        for (int i2 = 0; i2 < split.length; i2++) {
            String trim = split[i2].trim();
            for (int i3 = 0; i3 < CertCodec.FLAG_NAMES.length; i3++) {
                if (trim.equalsIgnoreCase(CertCodec.FLAG_NAMES[i3])) {
                    i |= CertCodec.FLAG_VALUES[i3];
                }
            }
        }
        resetEntry(i);
    }
}
