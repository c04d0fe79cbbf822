/*
 * Keeps certificates loaded one at a time by loadEntries in the entries vector and answers
 * key-store lookups over them by alias, subject name, issuer plus key fingerprint, key identifier
 * or certificate hash. findCertificate is the central search: it fills a CertificateInfo and, as
 * side effects, sets alias, keyEntry, attributes and certBytes, which getCertificate, getKey,
 * isKeyEntry and size read afterwards. getCertificateEntries turns the chosen certificate into
 * CertRecord objects, and buildChain then walks its issuers by matching subject names against the
 * other entries. Load at least one certificate before searching, because the searches walk the
 * entries vector and getCertificateEntries falls back to its first element.
 */
package app.text;

import app.ui.EnumNames;
import java.math.BigInteger;
import java.security.Key;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.Vector;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import nts.CertRecord;
import nts.DerObject;
import nts.EntrySink;

public class CertKeyStore extends RequestHandler implements KeyStoreProvider {
    /**
     * Open key entry; when it is set, getPublicKey, getKey, isKeyEntry and size answer from it
     * instead of from the certificate entries.
     */
    public KeyEntry keyEntry = null;
    /**
     * Entries in load order; that order decides which entry wins when several match a search.
     */
    public Vector entries = new Vector();
    public String alias2;
    /**
     * When non-empty, findCertificate reports data derived from these bytes instead of from a
     * matched certificate, and it does not throw even if no entry matched.
     */
    public byte[] encodedKey;
    /**
     * Set from the result of the last findCertificate call; getCertificate decodes it.
     */
    public byte[] certBytes;
    public Hashtable attributes;
    /**
     * When set, findCertificate selects the found alias on it and opens keyEntry from its state.
     */
    public Context2 callback;
    /** The format the store was loaded in (KeyStoreCertStore hands formats of 6 and above to this class). */
    public int state;
    /** The key store type name; empty for the platform's default type. */
    public String charFormat = "";
    /** The search text of the last createKeyEntry. */
    public String lastSearch = "";

    /**
     * Hex of the public key bytes read as an unsigned number, in upper case. The loop makes one
     * pass per digit short of 2 * s.length. For example, bytes 00 0A give "A", so it makes three
     * passes, and each pass runs h through EnumNames.concatText with an empty first argument.
     */
    public String getFingerprint(CertChain cert) {
        byte[] s = cert.certificate.tbs.publicKey.bytes;
        BigInteger i = new BigInteger(1, s);
        String h = i.toString(16).toUpperCase();
        for (int length = h.length(); length < 2 * s.length; length++) {
            h = EnumNames.concatText("", h);
        }
        return h;
    }

    /**
     * Fields start empty rather than null, so the length checks in findCertificate and
     * getCertificate see empty input before anything is loaded.
     */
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
        // One Certificate per record from getCertificateEntries, built from each record's encoded
        // certificate; with no entries the array is empty.
        CertRecord[] c_store = getCertificateEntries(alias);
        Certificate[] out = new Certificate[c_store.length];
        for (int i = 0; i < c_store.length; i++) {
            out[i] = CertUtil.toCertificate(c_store[i].getEncodedCertificate());
        }
        return out;
    }

    public String getIssuerName(CertChain chain) {
        return CertUtil.formatName(chain.certificate.tbs.issuer.name);
    }

    /**
     * A plain alias search: the alias becomes the subject filter and the password bytes become the
     * hex key identifier, with no hash and no issuer or fingerprint.
     */
    @Override
    public CertificateInfo createKeyEntry(String alias, byte[] password) {
        return findCertificate("", "", alias, password, null);
    }

    /**
     * The size comes from the payload type: a named curve's OID, a DSA structure's prime, or a
     * table length for CurveParams. Any other payload gives 0.
     */
    public int getKeySize(CertChain chain) {
        WrappedKeyReader key = chain.certificate.tbs.keyInfo;
        int[] keys = CertUtil.keyLengths;
        int keySize = 0;
        DerObject primary = key.payload;
        if (primary instanceof NamedCurveParams) {
            keySize = CertUtil.keySizeOf(((NamedCurveParams) primary).curveId.oid);
        } else if (primary instanceof ExceptionBase) {
            DSAPrivateKeyStructure seq = new DSAPrivateKeyStructure();
            seq.decode(key.header.activeDecoder.encode());
            keySize = CertUtil.keySizeOf(seq.params.prime);
        } else if (primary instanceof CurveParams) {
            DerObject secondary = key.header.activeDecoder;
            // Uses the active decoder's OID text when that decoder validates as an
            // ObjectIdentifier, and the primary decoder's OID text otherwise.
            int index = StringConstants9.getKeyTypeIndex(secondary.validate ? ((ObjectIdentifier) secondary).oidText : key.header.primaryDecoder.oidText);
            // Index 2 is fixed at 521 bits, which is not a whole number of bytes; other indexes
            // take the table length in bytes times 8, so a length of 32 gives 256.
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
    public CertRecord[] getCertificateEntries(String alias) {
        // The loop keeps the last entry whose alias equals the argument, not the first.
        CertChain chain = null;
        Vector chain_store = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            AliasEntry entry = (AliasEntry) entries.get(i);
            String name = entry.alias;
            if (name.equals(alias)) {
                chain = entry.chain;
            }
        }
        // An unknown alias falls back to the first loaded entry, so with any entries loaded the
        // result is never empty.
        if (chain == null) if (entries.size() > 0) chain = ((AliasEntry) entries.get(0)).chain;
        if (chain != null) {
            // Slot 9 is the same slot number that buildChain gives its issuer records.
            int slot = 9;
            byte[] bytes = chain.encode();
            byte[] fp = AliasUtil.hashBytes(bytes);
            byte[] fingerprint = AliasUtil.mask(fp, ThreeDsUtils.decodeChars("", 331, 11, 98));
            byte[] target = BaseRecord2.TYPE_CERT;
            CertRecord store = new CertRecord(slot, fingerprint, "", "", target);
            chain_store.add(store);
            // Issuer records follow the leaf record, so the array runs leaf first, then toward the
            // root.
            buildChain((Certificate3) chain, chain_store);
        }
        CertRecord[] stores = (CertRecord[]) chain_store.toArray(new CertRecord[0]);
        return stores;
    }

    @Override
    public String encodeKey(String alias, byte[] fingerprint) {
        Key key = null;
        AliasEntry match = null;
        for (int i = 0; i < entries.size(); i++) {
            AliasEntry entry = (AliasEntry) entries.get(i);
            // An empty alias matches every entry, so the last entry wins. An exact subject match
            // replaces any earlier pick, while a substring match counts only while nothing has
            // matched yet.
            if (alias.equals("") || getSubjectName(entry.chain).equals(alias) || match == null && getSubjectName(entry.chain).indexOf(alias) > -1) {
                match = entry;
            }
            // A hash match is checked after the name test within the same pass, so it overrides
            // name matching for that entry.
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
            // With no certificate match, the open key entry supplies the key; with neither, the
            // empty bytes are masked.
            KeyEntry current = keyEntry;
            if (current != null) {
                key = current.key;
                int type = current.type;
                if (type == 1) {
                    String keyType = CertRecord.ATTR_A;
                } else if (type == 2) {
                    String keyType = CertRecord.ATTR_B;
                } else if (type == 3) {
                    String keyType = CertRecord.ATTR_C;
                } else if (type == 4) {
                    String keyType = CertRecord.ATTR_D;
                }
            }
        }
        byte[] pubKey = AliasUtil.mask(key != null ? key.getEncoded() : None, ThreeDsUtils.decodeChars("", 310, 10, 72));
        // The String is built with the platform's default charset.
        return new String(pubKey);
    }

    public String getKeyType(CertChain chain) {
        WrappedKeyReader key = chain.certificate.tbs.keyInfo;
        int[] keys = CertUtil.keyLengths;
        String alg = key.header.primaryDecoder.oidText;
        // Maps the algorithm OID text to one of four attributes; two different OIDs both map to
        // ATTR_D, and any other OID gives "".
        return alg.equals(EncodedConstants.encodedConstant02) ? CertRecord.ATTR_A
                : alg.equals(EncodedConstants.text) ? CertRecord.ATTR_B
                : alg.equals(EncodedConstants.encodedConstant14) ? CertRecord.ATTR_C
                : !alg.equals(EncodedConstants.encodedConstant22) && !alg.equals(EncodedConstants.encodedConstant23) ? "" : CertRecord.ATTR_D;
    }

    @Override
    public PublicKey getPublicKey(String alias, byte[] encodedPassword) {
        PublicKey key = null;
        // An open key entry takes precedence over the alias and the byte argument.
        if (keyEntry != null) {
            key = keyEntry.key;
            return key;
        }
        AliasEntry match = null;
        for (int i = 0; i < entries.size(); i++) {
            AliasEntry entry = (AliasEntry) entries.get(i);
            // Same matching as encodeKey: an exact subject match, an empty alias, or the first
            // substring match, with a hash match on the encoded chain overriding all of them.
            if (alias.equals("") || getSubjectName(entry.chain).equals(alias) || match == null && getSubjectName(entry.chain).indexOf(alias) > -1) {
                match = entry;
            }
            if (AliasUtil.matches(CertUtil.toFingerprint(encodedPassword), AliasUtil.hashBytes(entry.chain.encode()))) {
                match = entry;
            }
        }
        if (match == null) {
            // No entry has the alias or the bytes.
            return null;
        }
        key = toPublicKey(match.chain);
        return key;
    }

    public Vector getChain(CertChain certChain) {
        // Parses the extensions only when they are present; otherwise returns an empty vector.
        if (certChain.certificate.tbs.extensions.present) {
            ItemSequence attrib_store = new ItemSequence();
            attrib_store.decode(certChain.certificate.tbs.extensions.encoded);
            return CertUtil.parseAttributes(attrib_store);
        }
        return new Vector();
    }

	/**
	 * Set by loadEntries and used when findCertificate opens a key entry through the callback.
	 */
	public String password = "";

	/**
	 * Subject name of the certificate that findCertificate found last.
	 */
	public String alias = "";

	public CertificateInfo findCertificate(String issuerDN, String fingerprint, String subjectDN, byte[] caKIDInfo, String certHashHex)

	{

		// Lowercased once before the loop, because the later comparison uses equals and so is
		// case-sensitive.
		if (certHashHex != null)

		{

			certHashHex = certHashHex.toLowerCase();

		}



		CertEntry ce = null;



		for (int i = 0; i < entries.size(); i++)

		{

			CertEntry ce2 = (CertEntry)entries.get (i);



			// a hash, picked by its hex length, takes precedence over the other criteria

			if ((certHashHex != null) && (certHashHex.length() > 0))

			{

				String certHex = "";



				// The hex length chooses the cached digest field (32, 40 or 64 characters). Each
				// field is computed on first use and stored on the entry, so later searches reuse
				// it.
				if (certHashHex.length() == 32)

				{

					if ((ce2.md5Hex.length() == 0) && (ce2.certificate != null))

					{

						ce2.md5Hex = CertUtil.digest(StringTable.decodeChars("",553, 3, 46), ce2.certificate.getEncoded());

					}



					certHex = ce2.md5Hex;

				}

				else if (certHashHex.length() == 40)

				{

					if ((ce2.sha1Hex.length() == 0) && (ce2.certificate != null))

					{

						ce2.sha1Hex = CertUtil.digest(StringTable.decodeChars("",556, 4, 78), ce2.certificate.getEncoded());

					}



					certHex = ce2.sha1Hex;

				}

				else if (certHashHex.length() == 64)

				{

					if ((ce2.sha256Hex.length() == 0) && (ce2.certificate != null))

					{

						ce2.sha256Hex = CertUtil.digest(StringTable.decodeChars("",560, 6, 49), ce2.certificate.getEncoded());

					}



					certHex = ce2.sha256Hex;

				}

				else

				{

					// Any other hash length ends the whole search with an exception.
					throw new ProtocolException(null, 272, StringTable.decodeChars("",196, 38, 38));

				}



				// With a hash given, every pass ends here in either continue or break, so the
				// issuer and subject rules below never run.
				if (!certHex.equals (certHashHex))

				{

					continue;

				}



				ce = ce2;

				break;

			}



			// issuer and fingerprint: the last matching entry wins

			if ((issuerDN.length() > 0) && (fingerprint.length() > 0))

			{

				// In this mode every pass ends in continue, so the subject rules are skipped and
				// the last entry that matches both issuer and fingerprint wins.
				String foundIssuer = getIssuerName (ce2.certificate);

				String foundFP = getFingerprint (ce2.certificate);



				if (foundIssuer.equals (issuerDN) && foundFP.toUpperCase().equals (fingerprint.toUpperCase()))

				{

					ce = ce2;

				}



				continue;

			}



			String subName = getSubjectName (ce2.certificate);



			// a disabled entry is not a match for a subject

			if (!subjectDN.equals ("") && ce2.disabled)

			{

				continue;

			}



			if (!subjectDN.equals (""))

			{

				// An exact match, ignoring case and either directly or after normalizeHex, falls
				// through to the break below, so the first such entry wins. For example, with
				// subjects CN=web1 then CN=web and a filter of CN=web, CN=web1 is first picked by
				// substring, and then CN=web matches exactly and ends the loop.
				if (!subName.equalsIgnoreCase (subjectDN) && !CertUtil.normalizeHex (subName).equalsIgnoreCase (CertUtil.normalizeHex (subjectDN)))

				{

					// A substring match is only a tentative pick and is kept only while nothing
					// has been chosen yet.
					if ((ce == null) && ((subName.toLowerCase().indexOf (subjectDN.toLowerCase()) > -1) || (CertUtil.normalizeHex (subName).toLowerCase().indexOf (CertUtil.normalizeHex (subjectDN.toLowerCase())) > -1)))

					{

						ce = ce2;

					}



					byte[] certKID = AliasUtil.keyIdOf (ce2.certificate.getEncoded());



					// A key-identifier match overrides any tentative pick, even when the subject
					// name does not contain the filter.
					if (AliasUtil.sameKey (CertUtil.decodeHex (caKIDInfo), certKID))

					{

						ce = ce2;

					}



					continue;

				}

			}



			// Reached with no hash, no issuer and fingerprint pair, and either an empty subject
			// filter or an exact subject match; with an empty filter the first entry is taken.
			ce = ce2;

			break;

		}



		CertificateInfo ci = new CertificateInfo();



		// Key bytes take precedence over the found entry, whose details are then not reported at
		// all.
		if ((encodedKey != null) && (encodedKey.length > 0))

		{

			ci.rawBytes = AliasUtil.keyIdOf (encodedKey);



			// no key entry may be open yet: the key type is then left unset
			int algorithm = (keyEntry != null) ? keyEntry.algorithm : 0;

			// Algorithm codes 1 to 4 map to ATTR_A to ATTR_D; any other code, including 0 when no
			// key entry is open, leaves keyType unset.
			if (algorithm == 1)

			{

				ci.keyType = CertRecord.ATTR_A;

			}

			else if (algorithm == 2)

			{

				ci.keyType = CertRecord.ATTR_B;

			}

			else if (algorithm == 3)

			{

				ci.keyType = CertRecord.ATTR_C;

			}

			else if (algorithm == 4)

			{

				ci.keyType = CertRecord.ATTR_D;

			}



			byte[] tuKey = CertUtil.unwrap (encodedKey);



			CertUtil.digest(StringTable.decodeChars("",234, 3, 95), tuKey);

			ci.md5Hex = CertUtil.digest(StringTable.decodeChars("",237, 4, 59), tuKey);

			ci.sha1Hex = CertUtil.digest(StringTable.decodeChars("",241, 6, 87), tuKey);



			if (keyEntry != null)

			{

				keyEntry.notifyChange();

			}

		}

		else if (ce == null)

		{

			// Thrown only when there are neither key bytes nor a matching entry.
			throw new ProtocolException(null, 272, StringTable.decodeChars("",260, 34, 70));

		}

		else

		{

			String subName = getSubjectName (ce.certificate);

			alias = subName;



			// Opens the key entry for the found subject with the password from loadEntries, and
			// copies the callback state's attributes.
			if (callback != null)

			{

				callback.selectAlias (subName);

				keyEntry = CertUtil.open (callback.getState(), password);

				attributes = callback.getState().attributes;

			}



			byte[] certKeyID = AliasUtil.keyIdOf (ce.certificate.getEncoded());



			// rawBytes ends up in certBytes, which getCertificate later decodes.
			ci.rawBytes = AliasUtil.keyIdOf (certKeyID);

			// Both validity times are parsed from their raw value and text, then formatted with
			// the same pattern.
			ci.notBefore = DateHelper.format2 (CertUtil.parseTime (ce.certificate.certData.tbs.validity.notBefore.value, ce.certificate.certData.tbs.validity.notBefore.text), DateHelper.formatPattern5);

			ci.notAfter = DateHelper.format2 (CertUtil.parseTime (ce.certificate.certData.tbs.validity.notAfter.value, ce.certificate.certData.tbs.validity.notAfter.text), DateHelper.formatPattern5);

			ci.chain = getChain (ce.certificate);

			ci.issuer = getIssuerName (ce.certificate);

			ci.publicKeyHex = CertUtil.formatBytes (ce.certificate.certData.tbs.publicKey.keyBits, true, false);

			ci.source = ce.sourceName;

			ci.keyType = getKeyType (ce.certificate);



			getKeyTypeCode (ce.certificate);



			ci.fingerprint = getFingerprint (ce.certificate);

			ci.algorithm = CertUtil.algorithmName (ce.certificate.certData.sigAlg.algDetails.algName);

			ci.alias = alias;

			ci.extKeyUsage = CertUtil.formatBytes (ce.certificate.certData.tbs.extensions.keyUsage, true, false);



			CertUtil.digest(StringTable.decodeChars("",247, 3, 95), certKeyID);

			ci.md5Hex = CertUtil.digest(StringTable.decodeChars("",250, 4, 106), certKeyID);

			ci.sha1Hex = CertUtil.digest(StringTable.decodeChars("",254, 6, 12), certKeyID);

			getKeyType2 (ce.certificate);

			ci.label = ce.label;

			ci.disabled = ce.disabled;

		}



		// Updated whichever branch ran, so getCertificate always reflects the last successful
		// search.
		certBytes = ci.rawBytes;



		return ci;

	}

    @Override
    public void setCertificate(X509Certificate cert) {
        // Always throws, so a certificate cannot be set on this store.
        throw new BerException(null, 702,
                           Strings.decodeChars("",
                526, 27, 124));
    }

    // Appends to certChain the records of the stored issuers of cert, up to a self-issued one
    public final void buildChain(Certificate3 cert, Vector certChain) {
        
        // The subject is encoded with CertUtils.encodeName while the issuer goes through
        // getIssuerName; when the two strings are equal the certificate is treated as self-issued
        // and the walk stops.
        String certSub = CertUtils.encodeName(cert.info.details.subject.name );
        String certIssuer = getIssuerName(cert);
        
        if (certSub.equals(certIssuer)) {
            
            return;
        }
        
        for (int i = 0; i < entries.size(); i++) {
            
            CertEntry entry = (CertEntry) entries.get(i);
            String subject = getSubjectName(entry.cert);
            
            // The first stored entry whose subject equals the issuer and whose record verifies
            // becomes the next link. A failed verification or a CryptoException moves on to the
            // next candidate.
            if (certIssuer.equals(subject)) {
                
                CertRecord record = new CertRecord(9, StoreUtil.buildAlias(StoreUtil.normalize(entry.cert.getSerial()), Strings.decodeChars("",
                        342, 11, 115)), "", "", CertTypes.DEFAULT_TYPE, "");
                try {
                    if (!CertUtils.verifyRecord(
                            cert.info.store.name, 
                            cert.info.details.getName(), 
                            cert.info.source.info.details, 
                            record)) {
                        continue;
                    }
                } catch (CryptoException e) {
                    continue;    
                }
                
                certChain.add(record);
                
                // Recurses from the issuer and then returns, so each level adds at most one
                // record.
                buildChain(entry.cert, certChain);
                return;
            }
        }
   }

    @Override
    public void writeEntries(EntrySink sink) throws KeyStoreException,NoSuchAlgorithmException, UnrecoverableKeyException,CertificateEncodingException{
        
        // One sink call per entry: an alias built from the serial, the encoded and formatted
        // issuer, the key fingerprint, and a false flag.
        for (int i = 0; i < entries.size(); i++) {
         
            Certificate3 cert = ((CertEntry) entries.get(i)).cert;
            byte[] aliasString = StoreUtil.buildAlias(StoreUtil.normalize(cert.getSerial()), Strings.decodeChars("",
                    353, 11, 57));
            sink.logBytesFlag(aliasString, CertUtils.encodeName(cert.info.details.issuer.name),
                    getIssuerName(cert), getFingerprint(cert), false);
            
        }
    }

    public String getKeyType2(Certificate3 cert) {
        int code = ((AlgorithmId) cert.info.details.subjectKey.algorithm).code;
        if (code != 0) {
            if (code != 1) {
                if (code != 2) {
                    return "";
                }
                return "";
            }
            return "";
        }
        return "";
    }

    @Override
    public PrivateKey getKey(String keyAlias) {
        // The alias is ignored; a private key is returned only through an open key entry.
        if (keyEntry != null) {
            
            return keyEntry.privateKey;
        }
        return null;      
    }

    @Override
    public String getKeyPassword(String keyAlias) {
        return "";
    }

    @Override
    public X509Certificate getCertificate() {
        // Null before any successful search, or when that search left empty bytes.
        if (certBytes != null && certBytes.length > 0)
        return CertUtils.decodeCertificate(certBytes);
        else 
            return null;
    }

    @Override
    public boolean isKeyEntry(String keyAlias) {
        // The alias is ignored; the result is false with no open entry, with no private key, or
        // when reading it throws.
        try {
            if (keyEntry == null) return false;
            return keyEntry.privateKey != null;
        } catch (Exception dead) {
            return false;
        }
    }

    @Override
    public int size() {
        // Not a count. With no key entry it is -1 when entries exist and 0 when there are none;
        // with a key entry it is that entry's type code.
        if (keyEntry == null) {
            return entries.size() > 0 
                    ? -1 
                    : 0;
        } else {
            return keyEntry.type;
        }
    }

    /** Reads the store: format 11 and 12 are ArchiveLoader's, 2 and 3 CipherHelper's; see loadEntries. */
    @Override
    public void load(int format, byte[] data, String password) {
        // Stores the format before reading so that state reflects this load.
        state = format;
        loadEntries(format, data, password);
    }

    /**
     * Reads a certificate: formats 6 and 8 name its file, the others hold it, as DER or as its base64
     * text; it becomes the store's one entry.
     */
    public void loadEntries(int format, byte[] data, String password) {
        // For formats 6 and 8 the data bytes name a file, which is read in their place.
        if (format == 6 || format == 8) {
            data = CertCodec.readFile(AliasUtil.toFilePath(data));
        }
        this.password = password;
        AliasEntry entry = new AliasEntry();
        // All three fields refer to the same Certificate3 object.
        entry.chain = entry.cert = entry.certificate = new Certificate3(AliasUtil.normalize(data));
        entry.subjectName = entry.alias = getSubjectName(entry.chain);
        // Appends instead of replacing, so repeated loads build up entries, and the first one
        // loaded remains the fallback in getCertificateEntries.
        entries.add(entry);
    }

    public PublicKey toPublicKey(CertChain chain) {
        return chain.x509.getPublicKey();
    }

    /** The key algorithm of a certificate as the stores count it: 1 RSA, 2 DSA, 3 EC, 0 other. */
    public int getKeyTypeCode(CertChain chain) {
        String algorithm = toPublicKey(chain).getAlgorithm();
        return algorithm.equals("RSA") ? 1 : algorithm.equals("DSA") ? 2 : algorithm.equals("EC") ? 3 : 0;
    }
}
