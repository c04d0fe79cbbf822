package app.text;

import app.ui.PrefsUtil;
import util.MessageText;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import nts.CertRecord;
import nts.EntrySink;

public class KeyStoreCertStore extends CertKeyStore {
	public KeyStore keyStore = null;
	public X509Certificate certificate = null;
	public String keyPassword = "";
	public byte[] sourceData = Defaults.emptyBytes;

	public KeyStoreCertStore() {
		Vector entries = new Vector();
	}

	/**
	 * Find a certificate in the key store by issuer and serial number, by subject, or by
	 * its encoded bytes.  Without a key store only the current certificate is checked.
	 *
	 * @throws BerException If the key store can't be searched or no certificate matches.
	 */
	public X509Certificate findCertificate(String issuer, String serialHex, String subjectSearch,
			byte[] certificateBytes) {
		if (keyStore == null) {
			X509Certificate certificate = this.certificate;
			if (certificate != null && certificate.getSubjectDN().getName().equals(subjectSearch)
					&& issuer.length() == 0 && serialHex.length() == 0 && (certificateBytes == null || certificateBytes.length == 0)) {
				return this.certificate;
			}
			return null;
		}
		if (issuer.length() != 0 && serialHex.length() != 0 || subjectSearch != null && subjectSearch.length() != 0
				|| certificateBytes != null && certificateBytes.length != 0) {
			if (subjectSearch != null) {
				subjectSearch = CertCodec.normalizeName(subjectSearch).toLowerCase();
			}
			try {
				Enumeration<String> aliases = keyStore.aliases();
				while (aliases.hasMoreElements()) {
					String alias = aliases.nextElement();
					if (!keyStore.isKeyEntry(alias) && !keyStore.isCertificateEntry(alias)) {
						continue;
					}
					Certificate entry = keyStore.getCertificate(alias);
					if (entry instanceof X509Certificate) {
						X509Certificate x509Certificate = (X509Certificate) entry;
						if (issuer.length() > 0 && serialHex.length() > 0) {
							if (issuer.equals(x509Certificate.getIssuerDN().toString())
									&& serialHex.equals(x509Certificate.getSerialNumber().toString(16))) {
								return x509Certificate;
							}
						}
						else if (subjectSearch != null && subjectSearch.length() > 0) {
							if (subjectSearch.equals("")) {
								return x509Certificate;
							}
							if (CertCodec.normalizeName(x509Certificate.getSubjectDN().getName()).toLowerCase()
									.indexOf(subjectSearch) >= 0) {
								return x509Certificate;
							}
						}
						if (AliasUtil.equalBytes(x509Certificate.getEncoded(), certificateBytes)) {
							return x509Certificate;
						}
						if (CertMatcher.matches(x509Certificate.getEncoded(), certificateBytes)) {
							return x509Certificate;
						}
					}
				}
			}
			catch (Exception e) {
				String errorMessage = PrefsUtil.appendErrorDetails("", 274, 35, 127, new StringBuilder(), e);
				throw new BerException(null, 272, errorMessage);
			}
			throw new BerException(null, 272, EncodedStrings.decode("", 309, 34, 64));
		}
		return null;
	}

	/**
	 * Load the key store.
	 *
	 * @param storeFormatType The store format.  Formats 2 and 4 read a disk file, formats 3
	 *          and 5 read the given data.  Formats of 6 and above are handled by the base class.
	 *
	 * @param storePathOrData The name of a disk file to load into a {@link FileInputStream} or an
	 *          array containing key store data.
	 *
	 * @param certificatePassword The key store password.  It is required for formats 2 and 3.
	 *
	 * @throws BerException If {@code storeFormatType} is invalid, the password is missing, or
	 *          the key store can't be read.
	 */
	@Override
	public void load(int storeFormatType, byte[] storePathOrData, String certificatePassword) {
		if (storeFormatType >= 6) {
			super.load(storeFormatType, storePathOrData, certificatePassword);
			return;
		}

		InputStream keyStoreStream = null;
		keyStore = null;
		certificate = null;
		if (storeFormatType < 2) {
			String msg = MessageText.build("", 89, 10, 44,
					new StringBuilder().append(EncodedStrings.decode("", 24, 65, 66)).append(storeFormatType));
			throw new BerException(null, 702, msg);
		}
		switch(storeFormatType) {
			case 2:
			case 4: {
				String diskFilePath = AliasUtil.toFilePath(storePathOrData);
				try {
					keyStoreStream = new FileInputStream(diskFilePath);
				}
				catch (Exception e) {
					String errorMessage = PrefsUtil.appendErrorDetails("", 99, 31, 7, new StringBuilder(), e);
					throw new BerException(null, 271, errorMessage);
				}
				break;
			}
			case 3:
			case 5: {
				String textFormat = AliasUtil.textFormat;
				boolean textData = true;
				for (int uu = 0; uu < storePathOrData.length; uu++) {
					int cc = storePathOrData[uu] & 0x00ff;
					if (cc < '+' && cc != ' ' && cc != '\r' && cc != '\n' && cc != '\t' || cc > 'z') {
						textData = false;
						break;
					}
				}
				if (textData) {
					/*
					 * Convert text data before loading it.
					 */
					storePathOrData = AliasUtil.transform(1, storePathOrData, 0, storePathOrData.length, false);
				}
				byte[] fileContents = storePathOrData;
				keyStoreStream = new ByteArrayInputStream(fileContents);
				break;
			}
			default: {
				break;
			}
		}

		try {
			this.keyStore = CertCodec.createStore(storeFormatType, charFormat);

			/*
			 * Formats 2 and 3 require a password.
			 */
			char[] passwordChars = null;
			if (certificatePassword != null && certificatePassword.length() > 0) {
				passwordChars = certificatePassword.toCharArray();
			}
			else if (storeFormatType == 2 || storeFormatType == 3) {
				throw new BerException(null, 271, EncodedStrings.decode("", 130, 113, 37));
			}
			this.keyStore.load(keyStoreStream, passwordChars);
		}
		catch (Exception e) {
			String message = EncodedStrings.decode("", 243, 31, 117) + BerException.describe(e);
			throw new BerException(null, 271, message);
		}
		finally {
			if (keyStoreStream != null) {
				try {
					keyStoreStream.close();
				}
				catch (IOException ignore) {}
			}
		}
		state = storeFormatType;
		sourceData = storePathOrData;
		alias2 = certificatePassword;
		charFormat = charFormat;
	}

	/**
	 * Return certificate chain from the key store object.
	 *
	 * @param alias The certificate key entry alias.
	 */
	@Override
	public Certificate[] getCertificateChain(String alias) {
		if (state >= 6) {
			return super.getCertificateChain(alias);
		}
		try {
			return this.keyStore.getCertificateChain(alias);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Find a certificate, make it the current one and describe it.
	 *
	 * @see #findCertificate(String, String, String, byte[])
	 */
	@Override
	public CertificateInfo createKeyEntry(String keySearch, byte[] searchBytes) {
		lastSearch = keySearch;
		certBytes = AliasUtil.copyBytes(searchBytes);
		if (state >= 6) {
			return findCertificate("", "", keySearch, searchBytes, null);
		}

		X509Certificate certificate = this.findCertificate("", "", keySearch, searchBytes);
		this.certificate = certificate;
		CertificateInfo record = new CertificateInfo();

		if (certificate == null) {
			return record;
		}
		byte[] certificateData = Defaults.emptyBytes;
		try {
			certificateData = certificate.getEncoded();
		}
		catch (Exception ignore) {}
		record.fingerprint = AliasUtil.toHex(certificateData);
		CertCodec.digest(EncodedStrings.decode("", 343, 3, 100), certificateData);

		record.hashOne = CertCodec.digest(EncodedStrings.decode("", 346, 4, 105), certificateData);
		record.hashTwo = CertCodec.digest(EncodedStrings.decode("", 350, 6, 31), certificateData);

		Date notBefore = certificate.getNotBefore();
		String pattern = DateHelper.formatPattern5;
		record.validFrom = DateHelper.format2(notBefore, pattern);
		Date notAfter = certificate.getNotAfter();
		record.validTo = DateHelper.format2(notAfter, pattern);

		Vector extensions = new Vector();
		// Add critical extensions.
		   Set criticalObjectIds = certificate.getCriticalExtensionOIDs();
		  if (criticalObjectIds != null) {
		   for (Iterator it1 = criticalObjectIds.iterator(); it1.hasNext();) {
		    String oid = (String)it1.next();
		    Certificate2 cert1 = new Certificate2(oid,
		      certificate.getExtensionValue(oid), /* critical= */true);
		    extensions.add(cert1);
		   }
		  }
		  // Add non-critical extensions.
		  Set nonCriticalObjectIds = certificate.getNonCriticalExtensionOIDs();
		  if (nonCriticalObjectIds != null) {
		   for (Iterator it2 = nonCriticalObjectIds.iterator(); it2.hasNext();) {
		    String oid = (String)it2.next();
		    Certificate2 cert2 = new Certificate2(oid,
		      certificate.getExtensionValue(oid), /* critical= */false);
		    extensions.add(cert2);
		   }
		  }
		 record.extensions = extensions;

		record.issuer = certificate.getIssuerDN().toString();
		record.issuerPrincipal = certificate.getIssuerX500Principal().getName(
				EncodedStrings.decode("", 356, 7, 68));
		try {
			if (keyStore != null) {
				record.alias = keyStore.getCertificateAlias(certificate);
				/*
				 * For a provider with an empty name, use the first alias of the store.
				 */
				Provider provider = keyStore.getProvider();
				if (provider != null) {
					String name = provider.getName();
					if ("".equals(name)) {
						Enumeration enumeration = keyStore.aliases();
						if (enumeration.hasMoreElements()) {
							record.alias = (String) enumeration.nextElement();
						}
					}
				}
			}
		}
		catch (Exception ignore) {}
		PublicKey publicKey = certificate.getPublicKey();
		if (publicKey != null) {
			byte[]  publicKeyData = publicKey.getEncoded();
		}
		record.keyAlgorithm = publicKey == null ? "" : publicKey.getAlgorithm();

		publicKey = certificate.getPublicKey();
		BigInteger keyModulus = null;
		if (publicKey instanceof RSAPublicKey) {
			RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
			keyModulus = rsaPublicKey.getModulus();
			keyModulus.bitLength();
		}
		else if (publicKey instanceof DSAPublicKey) {
			DSAPublicKey dsaPublicKey = (DSAPublicKey) publicKey;
			keyModulus = dsaPublicKey.getY();
			keyModulus.bitLength();
		}
		BigInteger serialNumber = certificate.getSerialNumber();
		int serialSign = serialNumber.signum();
		BigInteger serial = serialSign < 0 ? new BigInteger(1,
				serialNumber.toByteArray()) : serialNumber;
		record.serialHex = serial.toString(16);
		record.sigAlgorithm  = certificate.getSigAlgName();

		record.subject = certificate.getSubjectDN().getName();
		record.subjectPrincipal = certificate.getSubjectX500Principal().getName(
				EncodedStrings.decode("", 363, 7, 47));
		Integer.toString(certificate.getVersion());
		return record;
	}

	/**
	 * Drop the loaded key store and certificate when {@code enabled} is true.
	 */
	@Override
	public void setVerbose(boolean enabled) {
		if (enabled) {
			this.keyStore = null;
			this.certificate = null;
		}
	}

	/**
	 * Returns the certificate records of the chain of a key store entry.
	 *
	 * @param alias The certificate key entry alias.
	 *
	 * @see #getCertificateChain(String)
	 */
	@Override
	public CertRecord[] getCertificateEntries(String alias) {
		if (state >= 6) {
			return super.getCertificateEntries(alias);
		}
		Vector entryList = new Vector();
		// Assemble a list of store entries.
		Certificate[] certList = getCertificateChain(alias);
		if (certList == null) {
			return new CertRecord[0];
		}
		for (int ii = 0; ii < certList.length; ii++) {
			if (certList[ii] instanceof X509Certificate) {
				try {
					CertRecord rec = new CertRecord(
							state, sourceData, alias2, ((X509Certificate) certList[ii]).getSubjectDN().getName(),
							CertType.X509);
					entryList.add(rec);
				}
				catch (BerException e) {
					if (e.code != 272) {
						throw e;
					}
					try {
						CertRecord rec = new CertRecord(((X509Certificate) certList[ii]).getEncoded());
						entryList.add(rec);
					}
					catch (Exception e1) {
						throw new BerException(e1, BerException.codeOf(e1));
					}
				}
			}
		}
		return (CertRecord[]) entryList.toArray(new CertRecord[0]);
	}

	/**
	 * Encode the public key of a matching certificate as a string.
	 */
	@Override
	public String encodeKey(String dn, byte[] certificateBytes) {
		if (state >= 6) {
			return super.encodeKey(dn, certificateBytes);
		}
		Certificate certificate = findCertificate("", "",
				dn, certificateBytes);
		byte[] publicKeyData = Defaults.emptyBytes;
		PublicKey publicKey = null;
		if (certificate != null) {
			publicKey = certificate.getPublicKey();
		}
		if (publicKey != null) {
			publicKeyData = publicKey.getEncoded();
		}
		byte[] encodedData = AliasUtil.matchesEncode(publicKeyData, EncodedStrings.decode("", 370, 10, 26));
		return new String(encodedData);
	}

	/**
	 * Return the public key of the current certificate.
	 */
	@Override
	public PublicKey getPublicKey(String certAlias, byte[] cert) {
		if (state >= 6) {
			return super.getPublicKey(certAlias, cert);
		}
		PublicKey key = null;
		if (certificate != null) {
			key = certificate.getPublicKey();
		}
		return key;
	}

	/**
	 * Set the current X509 certificate.
	 *
	 * @see #getCertificate()
	 * @see #createKeyEntry(String, byte[])
	 */
	@Override
	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	/**
	 * Write out each X509 <u>certificate</u> entry and a status flag which indicates if it
	 * has an associated private key in the key store.
	 */
	@Override
	public void writeEntries(EntrySink stream) throws KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, CertificateEncodingException {
		if (state >= 6) {
			super.writeEntries(stream);
			return;
		}

		Enumeration entries = null;
		if(keyStore!= null) {
			entries = keyStore.aliases();
		}
		else {
			/*
			 * Assemble a list of store entries.
			 */
			Vector entryList = new Vector();
			X509Certificate certificate = this.certificate;
			if (certificate != null) {
				entryList.addElement("");
			}
			entries = entryList.elements();
		}

		/*
		 * Write out each entry.
		 */
		while (entries.hasMoreElements()) {
			String alias = (String)entries.nextElement();
			Certificate certificate = this.certificate;
			if (keyStore != null) {
				certificate = keyStore.getCertificate(alias);
			}
			if (certificate instanceof X509Certificate) {
				CertRecord entry = new CertRecord(7,
						certificate.getEncoded(),
						"", "", CertType.X509,
						"");
				char[] passwordValue = Defaults.emptyChars;
				if (getStorePassword() != null && getStorePassword().length() > 0) {
					passwordValue = getStorePassword().toCharArray();
				}
				byte[] content = entry.getContent();
				String issuer = entry.getIssuerName();
				String sub = entry.getDisplayName();
				String serial = entry.buffer == null ? "" : entry.buffer.serialHex;
				boolean keyStatus = keyStore != null && keyStore.getKey(alias, passwordValue) != null;
				stream.logBytesFlag(content, issuer, sub, serial, keyStatus);
			}
		}
	}

	/**
	 * Return the key store password, or an empty string if there is none.
	 */
	public String getStorePassword() {
		String storePassword = alias2 == null ? "" : alias2;
		return storePassword;
	}

	/**
	 * Return the associated private key.
	 */
	@Override
	public PrivateKey getKey(String alias) {
		if (state >= 6) {
			return keyEntry == null ? null : keyEntry.privateKey;
		}
		PrivateKey privateKey = null;
		try {
			if (alias != null && keyStore.isKeyEntry(alias)) {
				char[] passwordValue = Defaults.emptyChars;
				if (keyPassword != null && keyPassword.length() > 0) {
					passwordValue = keyPassword.toCharArray();
				}
				privateKey = (PrivateKey) keyStore.getKey(alias, passwordValue);
			}
		}
		catch (UnrecoverableKeyException e) {
			if (state == 4 || state == 5) {
				throw new BerException(null, 289,
						CertCodec.errorPrefix + EncodedStrings.decode("", 380, 25, 67) + e.getMessage());
			}
		}
		catch (Exception ignore) {}
		return privateKey;
	}

	/**
	 * Return the key store alias of the certificate stored under an alias.
	 *
	 * @param alias The alias of the key store entry.
	 *
	 * @return The alias of the certificate, or null.
	 *
	 * @see java.security.KeyStore#getCertificateAlias(java.security.cert.Certificate)
	 */
	@Override
	public String getKeyPassword(String alias) {
		if (state >= 6) {
			return "";
		}
		String certificateAlias = null;
		try {
			if (keyStore != null) {
				Certificate cert = keyStore.getCertificate(alias);
				certificateAlias = keyStore.getCertificateAlias(cert);
			}
		}
		catch (Exception ignore) {}
		return certificateAlias;
	}

	@Override
	public X509Certificate getCertificate() {
		if (certificate == null && certBytes != null && certBytes.length > 0) {
			certificate = CertCodec.parseCertificate(certBytes);
		}
		return certificate;
	}

	@Override
	public boolean isKeyEntry(String alias) {
		if (state >= 6) {
			return super.isKeyEntry(alias);
		}
		boolean certificatePresent = false;
		try {
			// Key entries only.
			certificatePresent = this.keyStore.isKeyEntry(alias);
		}
		catch (Exception ignore) {}
		return certificatePresent;
	}

	@Override
	public int size() {
		if (state >= 6) {
			return super.size();
		}
		int aliaskeyStoreCount = 0;
		if (certificate != null) {
			/*
			 * A current certificate is reported as -1.
			 */
			aliaskeyStoreCount = -1;
		}
		return aliaskeyStoreCount;
	}
}
