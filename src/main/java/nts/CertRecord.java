/*
 * Represents one certificate entry held in a backing key store, keeping the raw input bytes, the
 * name and alias strings and the parsed CertificateInfo in buffer together. Construction first
 * runs load on a settings string of newline-separated name/value lines to set flags, then calls
 * configure. configure picks a KeyStoreContract implementation from the numeric mode and the
 * enabled flag, loads the input into it, and fills buffer from it. Most accessors read from buffer
 * or delegate to attributes2. The attributes Vector is taken lazily from buffer by getAttributes2
 * and edited in place by setAttribute and resetEntry, which need the initialized flag set by the
 * no-argument constructor.
 */
package nts;

import java.util.Vector;
import app.ui.PrefsUtil;
import app.ui.MiscUtils;
import app.ui.StringBuilders;
import java.util.Hashtable;
import java.util.Calendar;
import java.util.Date;
import app.text.ArchiveLoader;
import app.text.CertKeyStore;
import app.text.DateHelper;
import app.text.AliasUtil;
import app.text.BerException;
import app.text.CertCodec;
import app.text.CertTypes;
import app.text.Certificate2;
import app.text.CertificateInfo;
import app.text.Constants2;
import app.text.Defaults;
import app.text.Document;
import app.text.KeyStoreContract;
import app.text.ProtocolException;
import app.text.StringTable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import app.text.KeyStoreCertStore;
import app.text.ParsedData;
import app.text.Response;
import app.text.SequenceBuilder;
import app.text.AttributeEntry;
import app.text.CipherHelper;
import app.text.Context2;
import app.text.CurveParams;
import app.text.EncodedConstants;
import app.text.ObjectIdentifier;
import app.text.X509Wrapper;

public class CertRecord extends Document {

    public static final String FIRST_CODE;
    public static final String SECOND_CODE;
    public static final String THIRD_CODE;
    public static final String FOURTH_CODE;

    /**
     * Encoded certificate bytes passed to configure; when left empty, getContent fills it lazily
     * from buffer.
     */
    public byte[] content = CertTypes.EMPTY_BYTES;
    public byte[] content2 = AliasUtil.stringToBytes("");
    public String name = "";
    public String name2 = "";
    public String alias = "";
    /**
     * Cached key type for getType; -1 means it has not been resolved yet.
     */
    public int index = -1;
    /**
     * Selects the backend store in configure; the six-argument constructor treats 99 as "detect
     * from the parsed input".
     */
    public int mode = 0;
    public CertificateInfo buffer = null;
    public Vector attributes = null;
    /**
     * Backend store chosen by configure; while it is null the key accessors return null, an empty
     * string, false or 0.
     */
    public KeyStoreContract attributes2 = null;

    /**
     * Parsed context built by configure when validation applies; when it is null, select falls
     * back to getChildren.
     */
    public Context2 document = null;
    public boolean initialized = false;
    public int displayMode = 0;

    /**
     * When false while Defaults.enabled is true, configure uses the KeyStoreCertStore fallback
     * whatever the mode.
     */
    public boolean enabled = !Defaults.enabled;
    public boolean flag = false;
    public String comment = "";
    /**
     * When false, configure skips building document, so select then uses getChildren.
     */
    public boolean validate = true;

    static {
        // Decodes the class's string entries; only the last four are kept.
        StringTable.decode("",
                0, 18, 19);
        StringTable.decode("",
                18, 18, 113);
        StringTable.decode("",
                36, 14, 75);
        StringTable.decode("",
                50, 15, 81);
        StringTable.decode("",
                65, 13, 10);
        StringTable.decode("",
                78, 19, 46);
        StringTable.decode("",
                97, 11, 88);
        StringTable.decode("",
                108, 15, 58);
        FIRST_CODE = StringTable.decode("",
                123, 3, 110);
        SECOND_CODE = StringTable.decode("",
                126, 3, 69);
        THIRD_CODE = StringTable.decode("",
                129, 3, 46);
        FOURTH_CODE = StringTable.decode("",
                132, 5, 22);
    }

	/**
	 * Builds one string from an encoded index for each entry of document and, if s is not blank,
	 * for each entry of a Context2 parsed from s. CertCodec.decode turns that string into child
	 * records added to the vector. Any failure is rethrown as a BerException with code 274.
	 */
	public CertRecord[] select(String s)
	{
		if (document == null)
			return getChildren();
		try
		{
			Vector children = new Vector();
			Vector entries = document.getEntries();
			String indexes = "";
			// Entries of the stored document come first, so their indexes precede those taken from
			// s in the combined string.
			for (int i = 0; i < entries.size(); i++)
				indexes+= AliasUtil.encode(AliasUtil.decrypt(((X509Wrapper)entries.get(i)).record.index.getBytes(), StringTable.decodeChars("", 719, 11, 125)));
			if (!AliasUtil.isBlank(s))
			{
				// This local shadows the field, so parsing s never replaces the record's own
				// document.
				Context2 document = new Context2();
				document.parse(s);
				Vector entries2 = document.getEntries();
				for (int i = 0; i < entries2.size(); i++)
					indexes+= AliasUtil.encode(AliasUtil.decrypt(((X509Wrapper)entries2.get(i)).record.index.getBytes(), StringTable.decodeChars("", 730, 11, 5)));
			}
			CertCodec.decode(this, indexes, children);
			return (CertRecord[])children.toArray(new CertRecord[0]);
		}
		catch (Exception e)
		{
			StringBuilder message = new StringBuilder();
			throw new BerException(null, 274, PrefsUtil.appendErrorDetails("", 741, 38, 14, message, e));
		}
	}

    public static String ATTR_B;

    /**
     * Asks the store for the children under buffer.name; returns null when no store has been
     * configured, and wraps failures as BerException code 274.
     */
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

    public static final String ATTR_C = null;

    public final void load(String settings, boolean configure) {
        if (AliasUtil.isEmpty(settings)) {
            return;
        }
        // Each line holds one setting, so the loop below handles settings in the order they
        // appear.
        String[] lines = AliasUtil.split(settings, "\n", true, false);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Strips a trailing carriage return so settings written with CRLF line ends match the
            // same names.
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            Response response = new Response(line, false);
            if (response.nameEquals(StringTable.decodeChars("", 137, 13, 104))) {
                response.asBoolean();
            }
            else if (response.nameEquals(StringTable.decodeChars("", 150, 22, 10))) {
                enabled = response.asBoolean();
            }
            else if (response.nameEquals(StringTable.decodeChars("", 172, 8, 126))) {
                displayMode = response.asInt();
            }
            else if (response.nameEquals(StringTable.decodeChars("", 180, 15, 118))) {
                validate = response.asBoolean();
            }
            else if (response.nameEquals(StringTable.decodeChars("", 195, 10, 8))) {
                comment = response.value;
            }
            else {
                // A name matching no known setting throws BerException code 202, so a misspelled
                // setting fails loudly instead of being ignored.
                if (!response.nameEquals(StringTable.decodeChars("", 205, 13, 108))) {
                    throw new BerException(null, 202, MiscUtils.appendStrings(new StringBuilder()
                            .append(StringTable.decodeChars("", 218, 30, 115)), response.name, ""));
                }
                flag = response.asBoolean();
            }
        }
        // Reapplies configure with the inputs stored by the last configure call, so newly loaded
        // flags such as enabled or validate take effect on the store choice.
        if (configure) {
            configure(mode, content2, name2, alias, content);
        }
    }

    /**
     * Reads the attribute stored under encodedConstant81, decodes it as a sequence and appends the
     * oidText of each child. It returns an empty string when that attribute is missing or empty.
     * Each child must be an ObjectIdentifier, or the cast throws ClassCastException.
     */
    public String getDescription() {
        byte[] purposesBytes = getHeader(EncodedConstants.encodedConstant81);
        int[] codes = CertCodec.CODES;
        String purposesStr = "";
        if (purposesBytes != null && purposesBytes.length != 0) {
            SequenceBuilder seq = new SequenceBuilder();
            seq.decode(purposesBytes);
            purposesStr = "";
            // Joins the value of every element of the decoded sequence
            for (int i = 0; i < seq.children.size(); i++) {
                purposesStr = StringBuilders.create(purposesStr).append(purposesStr.length() > 0 ? "" : "").append(((ObjectIdentifier) seq.children.get(i)).oidText).toString();
            }
        }
        return purposesStr;
    }

    public static final String ATTR_A = null;

    public static final String ATTR_D = null;

    /**
     * Gives the record an empty CertificateInfo so the buffer-based getters work before any store
     * is configured.
     */
    public CertRecord() {
        this.initialized = true;
        this.buffer = new CertificateInfo();
    }

    public CertRecord(int type, String str1, String str2, String str3) {
        this(type, AliasUtil.stringToBytes(str1), str2, str3, CertTypes.EMPTY_BYTES);
    }

    public CertRecord(int type, byte[] bArr, String str1, String str2, byte[] bArr2) {
        this(type, bArr, str1, str2, bArr2, "");
    }

    /**
     * With type 99 the input is parsed first to learn its real type. If parsing throws, result
     * stays 99, and configure then takes the mode >= 6 branch: CertKeyStore, or KeyStoreCertStore
     * when the fallback applies. A valid parse whose header is primary or secondary also sets
     * enabled.
     */
    public CertRecord(int i, byte[] bArr, String str, String str2, byte[] bArr2, String str3) {
        this();
        int result = i;
        this.initialized = false;
        // Type 99: the actual type is taken from the parsed data
        if (i == 99) {
            try {
                Context2 contextVar = new Context2();
                contextVar.parse(bArr, str);
                result = contextVar.getResult().type;
                if (contextVar.isValid() && (contextVar.getHeader().isPrimary() || contextVar.getHeader().isSecondary())) {
                    this.enabled = true;
                }
            } catch (Exception e) {
            }
        }
        // load runs before configure so that enabled, flag, validate and comment from str3 already
        // steer the store choice and the buffer lookup.
        load(str3, false);
        configure(result, bArr, str, str2, bArr2);
    }

    /**
     * Shorthand for a type 9 record with empty name, alias and key bytes.
     */
    public CertRecord(byte[] bArr) {
        this(9, bArr, "", "", CertTypes.EMPTY_BYTES);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Hashtable getAttributes() {
        // Casts the store to CertKeyStore to reach its table; with no store a fresh empty
        // Hashtable is returned, so edits to it are not kept.
        return this.attributes2 == null ? new Hashtable() : ((CertKeyStore) this.attributes2).attributes;
    }

    public String getLabel() {
        return this.buffer == null ? "" : this.buffer.description;
    }

    /**
     * Splits str into tokens, trims each one and matches it case-insensitively against FLAG_NAMES,
     * ORing in the matching FLAG_VALUES entry. For example, tokens matching entries that hold 1
     * and 4 give a mask of 5. Unknown tokens are ignored, and a mask of 0 makes resetEntry remove
     * the attribute instead of writing it.
     */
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

	public byte[] getContent() {
		// Cached after the first non-empty result; an empty encoding leaves content empty so the
		// next call tries again.
		if (content == null||content.length == 0) {
			byte[] txt = getEncodedCertificate();
			// modes 13 and 10 keep the encoded bytes unconverted
			if (mode == 13||mode == 10) {
				content = txt;
			} else if (txt.length > 0) {
				content = AliasUtil.convert(txt, StringTable.decodeChars("", 817, 11, 123));
			}
		}
		
		return content;
	}

	/**
	 * Linear search that returns the value of the first attribute whose name matches, or
	 * CertTypes.EMPTY when none matches or no attributes can be resolved.
	 */
	public byte[] getHeader(String name) {
		byte[] ret = CertTypes.EMPTY;
		if (attributes == null) {
			getAttributes2();
		}
		if (attributes != null) {
			Certificate2 f;
			for (int i=0;i<attributes.size();i++) {
				f = (Certificate2)attributes.elementAt(i);
				if (name.equals(f.name)) {
					ret = f.value;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns -1 when the reference date is before notBefore, 1 when it is after notAfter, and 0
	 * otherwise; both bounds are inclusive.
	 */
	public int compareDate(String t) {
		int rc;
		String pat = DateHelper.formatPattern5;
		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		// Today is formatted with pattern5 and reparsed, so it keeps only the fields that pattern
		// carries before the comparison.
		String todayStr = DateHelper.format2(cal.getTime(), pat);
		Date ctxDate = DateHelper.parseWithPatterns(todayStr, DateHelper.formatPatterns);
		// The reference date is parsed from t in place of today only when AliasUtil.isValid(t)
		// returns false.
		if (!AliasUtil.isValid(t)) {
			ctxDate = DateHelper.parseWithPatterns(t, DateHelper.formatPatterns);
		}
		String beginDateStr = buffer==null?"":buffer.notBefore;
		Date begin = DateHelper.parseWithPatterns(beginDateStr, DateHelper.formatPatterns);
		String endDateStr = buffer==null?"":buffer.notAfter;
		Date end = DateHelper.parseWithPatterns(endDateStr, DateHelper.formatPatterns);
		if (ctxDate.compareTo(begin) < 0) {
			rc = -1;
		} else if (ctxDate.compareTo(end) > 0) {
			rc = 1;
		} else {
			rc = 0;
		}
		return rc;
	}

    public final void configure(int inputMode, byte[] inputData, String inputName, String inputPassword, byte[] inputByteArray) {
        mode = inputMode;
        content2 = AliasUtil.copyBytes(inputData);
        name2 = inputName;
        alias = inputPassword;
        content = AliasUtil.copyBytes(inputByteArray);
        name = inputName;
        // Pick the store implementation that matches the record mode
        if((mode == 11) || (mode == 12)) {
            attributes2 = new ArchiveLoader();
        } else {
            boolean useFallback = (!enabled && Defaults.enabled);
            if(useFallback || ((mode == 5) || (mode == 4))) {
                attributes2 = new KeyStoreCertStore();
                if(Defaults.useAlternate) {
                    if((mode == 3) || (mode == 2)) {
                        attributes2 = new CipherHelper(flag);
                    }
                }
            } else {
                if(mode >= 6) {
                    attributes2 = new CertKeyStore();
                } else if((mode == 3) || (mode == 2)) {
                    attributes2 = new CipherHelper(flag);
                } else {
                    throw new BerException(null, 0x10f, StringTable.decodeChars("", 248, 25, 0));
                }
            }
        }
        // The store must be loaded before buffer is looked up in it below.
        attributes2.load(mode, content2, name2);
        // A non-empty comment selects the entry through CertKeyStore.findCertificate with empty
        // other arguments; otherwise the entry is built from the alias and key bytes.
        if((comment != null) && (comment.length() > 0)) {
            CertificateInfo retrieved;
            String exportAliasString = "";
            String sslUrl = "";
            String inputStr = "";

            retrieved = ((CertKeyStore) attributes2).
                    findCertificate(exportAliasString,
                            sslUrl,
                            inputStr,
                            null,
                            comment);
            buffer = retrieved;
        } else {
            buffer = attributes2.createKeyEntry(inputPassword, inputByteArray);
        }
        buffer.fillNames();

        // The document is built only when validate is set and the mode is not 0, 1, 4 or 5.
        if(validate && (inputMode != 0) && (inputMode != 1) && (inputMode != 4) && (inputMode != 5)) {
            document = new Context2();
            document.init(inputData, inputName);
            document.setName(inputPassword);
            if(flag) {
                Context2 context2 = document;
                if(context2.hasData()) {
                    ParsedData data2 = context2.getResult().parsed;
                    // When flag is set and the parsed data has entries but no DocumentInfo, the
                    // first entry is bound to a new one.
                    if((data2.data == null) && (data2.entries.size() > 0)) {
                        data2.data = new DocumentInfo();
                        CertCodec.bindDocument(data2.data, (String) data2.entries.get(0));
                    }
                }
            }

        }
    }

    // The members below are those of app.text.CertificateStore, the other name of this class.

    public void resetEntry(int target)
    {
        // A positive target is turned into two bytes, rejected unless the first byte is at most 7,
        // and written as a tagged value under encodedConstant77. Zero or a negative target removes
        // the first attribute of that type instead. Both paths need initialized, otherwise
        // ProtocolException code 202 is thrown.
        if (!initialized)
            throw new ProtocolException(null, 202,
                StringTable.decodeChars("",1167,58,56));

        if (target > 0 )
        {
            byte[] msn = Constants2.toBytes(target,  2);
            String name = EncodedConstants.encodedConstant77;
            BitWriter encoder = new BitWriter();

            // An empty byte array or a first byte above 7 throws ProtocolException code 445 before
            // anything is stored.
            if (msn.length == 0 || msn[0] > 7)
                throw new ProtocolException(null, 445,
                    StringTable.decodeChars("",373,15,21));

            encoder.writeTagged(msn, 3);

            setAttribute(name, encoder.encode().data);

        }
        else
        {
            if (attributes == null)
                getAttributes2();
            // Nothing to remove when no attribute list can be resolved from buffer.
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

    // Stores the value under the given attribute name, replacing an existing entry.
    public void setAttribute(String attributeName, byte[] value) {
        // Requires initialized, otherwise BerException code 202. When no attribute list can be
        // resolved, the call does nothing.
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
        // Creates a KeyStoreCertStore if none exists, adds the certificate, then reloads buffer
        // from the entry found under the subject DN name.
        if (attributes2 == null) {
            attributes2 = new KeyStoreCertStore();
        }

        attributes2.addCertificate(certificate);
        buffer = attributes2.findEntry(certificate.getSubjectDN().getName(), CertTypes.EMPTY_BYTES);
        buffer.fillNames();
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
        // Decodes the attribute under HEADER_KEY with CurveParams and masks the integer built from
        // its value bytes to the low 8 bits; a missing or empty attribute gives 0.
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

        // Display mode 1 selects the alternate name; any other value uses the default one.
        return displayMode == 1 ? buffer.altDisplayName : buffer.displayName;
    }

    // Checks whether a backing private key exists for this certificate.
    public boolean hasPrivateKey() {
        // False when no store is configured; otherwise the store is asked about buffer.keyId.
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
        // With no store, 0 is returned without caching. Otherwise the store's key type is cached
        // in index. If the store reports -1, the label is matched against ATTR_A to ATTR_D for 1
        // to 4, any other label gives 255, and an empty label gives 0.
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

        // KeyStoreCertStore needs its keyPassword set to name, the name given to configure, before
        // the lookup by keyId.
        if (attributes2 instanceof KeyStoreCertStore) {
            ((KeyStoreCertStore) attributes2).keyPassword = name;
        }

        return attributes2.getPrivateKey(buffer.keyId);
    }

    // Returns the issuer name according to the current display mode.
    public String getIssuerName() {
        // Without a buffer the alias string is returned instead of an issuer name.
        if (buffer == null) {
            return alias;
        }

        return displayMode == 1 ? buffer.altIssuerName : buffer.issuerName;
    }

    // Returns the encoded certificate.
    public byte[] getEncodedCertificate() {
        // Returns the empty array when no buffer exists, which getContent treats as nothing to
        // cache.
        return buffer == null ? CertTypes.EMPTY_BYTES : buffer.encoded;
    }
}
