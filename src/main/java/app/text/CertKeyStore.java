package app.text;

import app.ui.EnumNames;
import java.math.BigInteger;
import java.security.Key;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.Vector;

public class CertKeyStore extends RequestHandler implements KeyStoreProvider {
    public KeyEntry keyEntry = null;
    public Vector entries = new Vector();
    public String alias2;
    public byte[] encodedKey;
    public byte[] certBytes;
    public Hashtable attributes;
    public Context2 callback;

    public String getFingerprint(CertChain cert) {
        byte[] s = cert.certificate.tbs.publicKey.bytes;
        BigInteger i = new BigInteger(1, s);
        String h = i.toString(16).toUpperCase();
        for (int length = h.length(); length < 2 * s.length; length++) {
            h = EnumNames.concatText("", h);
        }
        return h;
    }

    public CertKeyStore() {
        super(new Object());
        byte[] None = RequestHandler.emptyBytes;
        alias2 = "";
        encodedKey = None;
        certBytes = None;
        attributes = new Hashtable();
        callback = null;
    }

    public static String getSubjectName(CertChain chain) {
        return CertUtil.formatName(chain.certificate.tbs.subject.name);
    }

    @Override
    public Certificate[] getCertificateChain(String alias) {
        CertificateStore[] c_store = getCertificateEntries(alias);
        Certificate[] out = new Certificate[c_store.length];
        for (int i = 0; i < c_store.length; i++) {
            out[i] = CertUtil.toCertificate(c_store[i].getEncodedCertificate());
        }
        return out;
    }

    public String getIssuerName(CertChain chain) {
        return CertUtil.formatName(chain.certificate.tbs.issuer.name);
    }

    @Override
    public CertificateInfo createKeyEntry(String alias, byte[] password) {
        return findCertificate("", "", alias, password, null);
    }

    public int getKeySize(CertChain chain) {
        WrappedKeyReader key = chain.certificate.tbs.keyInfo;
        int[] keys = CertUtil.keyLengths;
        int keySize = 0;
        BerDecoder primary = key.payload;
        if (primary instanceof NamedCurveParams) {
            keySize = CertUtil.keySizeOf(((NamedCurveParams) primary).curveId.oid);
        } else if (primary instanceof ExceptionBase) {
            DSAPrivateKeyStructure seq = new DSAPrivateKeyStructure();
            seq.decode(key.header.activeDecoder.encode());
            keySize = CertUtil.keySizeOf(seq.params.prime);
        } else if (primary instanceof CurveParams) {
            BerDecoder secondary = key.header.activeDecoder;
            int index = StringConstants9.getKeyTypeIndex(secondary.validate ? ((ObjectIdentifier) secondary).oidText : key.header.primaryDecoder.oidText);
            if (index == 2) {
                keySize = 521;
            } else {
                int len = StringConstants9.lookupLength(index);
                keySize = len * 8;
            }
        }
        return keySize;
    }

    @Override
    public CertificateStore[] getCertificateEntries(String alias) {
        CertChain chain = null;
        Vector chain_store = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            AliasEntry entry = (AliasEntry) entries.get(i);
            String name = entry.alias;
            if (name.equals(alias)) {
                chain = entry.chain;
            }
        }
        if (chain == null) if (entries.size() > 0) chain = ((AliasEntry) entries.get(0)).chain;
        if (chain != null) {
            int slot = 9;
            byte[] bytes = chain.encode();
            byte[] fp = AliasUtil.hashBytes(bytes);
            byte[] fingerprint = AliasUtil.mask(fp, ThreeDsUtils.decodeChars("", 331, 11, 98));
            String target = BaseRecord2.TYPE_CERT;
            CertificateStore store = new CertificateStore(slot, fingerprint, "", "", target);
            chain_store.add(store);
            buildChain(chain, chain_store);
        }
        CertificateStore[] stores = (CertificateStore[]) chain_store.toArray(new CertificateStore[0]);
        return stores;
    }

    @Override
    public String encodeKey(String alias, byte[] fingerprint) {
        Key key = null;
        AliasEntry match = null;
        for (int i = 0; i < entries.size(); i++) {
            AliasEntry entry = (AliasEntry) entries.get(i);
            if (alias.equals("") || getSubjectName(entry.chain).equals(alias) || match == null && getSubjectName(entry.chain).indexOf(alias) > -1) {
                match = entry;
            }
            if (AliasUtil.matches(CertUtil.toFingerprint(fingerprint), AliasUtil.hashBytes(entry.chain.encode()))) {
                match = entry;
            }
        }
        byte[] None = RequestHandler.emptyBytes;
        CertChain chain;
        if (match != null && (chain = match.chain) != null) {
            key = toPublicKey(chain);
            String keyType = getKeyType(match.chain);
        } else {
            KeyEntry current = keyEntry;
            if (current != null) {
                key = current.key;
                int type = current.type;
                if (type == 1) {
                    String keyType = CertificateStore.ATTR_A;
                } else if (type == 2) {
                    String keyType = CertificateStore.ATTR_B;
                } else if (type == 3) {
                    String keyType = CertificateStore.ATTR_C;
                } else if (type == 4) {
                    String keyType = CertificateStore.ATTR_D;
                }
            }
        }
        byte[] pubKey = AliasUtil.mask(key != null ? key.getEncoded() : None, ThreeDsUtils.decodeChars("", 310, 10, 72));
        return new String(pubKey);
    }

    public String getKeyType(CertChain chain) {
        WrappedKeyReader key = chain.certificate.tbs.keyInfo;
        int[] keys = CertUtil.keyLengths;
        String alg = key.header.primaryDecoder.oidText;
        return alg.equals(EncodedConstants.encodedConstant02) ? CertificateStore.ATTR_A
                : alg.equals(EncodedConstants.text) ? CertificateStore.ATTR_B
                : alg.equals(EncodedConstants.encodedConstant14) ? CertificateStore.ATTR_C
                : !alg.equals(EncodedConstants.encodedConstant22) && !alg.equals(EncodedConstants.encodedConstant23) ? "" : CertificateStore.ATTR_D;
    }

    @Override
    public PublicKey getPublicKey(String alias, byte[] encodedPassword) {
        PublicKey key = null;
        if (keyEntry != null) {
            key = keyEntry.key;
            return key;
        }
        AliasEntry match = null;
        for (int i = 0; i < entries.size(); i++) {
            AliasEntry entry = (AliasEntry) entries.get(i);
            if (alias.equals("") || getSubjectName(entry.chain).equals(alias) || match == null && getSubjectName(entry.chain).indexOf(alias) > -1) {
                match = entry;
            }
            if (AliasUtil.matches(CertUtil.toFingerprint(encodedPassword), AliasUtil.hashBytes(entry.chain.encode()))) {
                match = entry;
            }
        }
        key = toPublicKey(match.chain);
        return key;
    }

    public Vector getChain(CertChain certChain) {
        if (certChain.certificate.tbs.extensions.present) {
            ItemSequence attrib_store = new ItemSequence();
            attrib_store.parse(certChain.certificate.tbs.extensions.encoded);
            return CertUtil.parseAttributes(attrib_store);
        }
        return new Vector();
    }
}
