/*
 * Validates a signed BER-encoded response and loads its contents. parse checks a status code and a
 * content-type OID, reads a responder identifier into the digest field, and turns each listed item
 * into a LicenseEntry. It then picks the signing certificate from those embedded in the message,
 * falling back to publicKey, verifies the signature, and compares the entries against expectedKeys
 * in order. Callers set certs, publicKey and expectedKeys before calling parse, which resets
 * digest, entries and trustedCerts on every call and signals rejections as BerException.
 */
package app.text;

import androidx.appcompat.widget.d_2;

import java.util.Vector;
import nts.BitWriter;
import nts.CertRecord;
import nts.DocumentInfo;
import nts.Resources2;

public class LicenseParser {
	/**
	 * Caller-supplied certificates; parse only searches this list for the issuer entry and never
	 * changes it.
	 */
	public Vector certs;
	public String baseUrl;
	public String label;
	public String digest;
	public Vector entries;
	public Vector trustedCerts;
	public static final String issuer = StringTable.decodeChars("", 0, 20, 92);
	/**
	 * Fallback signer certificate bytes, used whenever no embedded certificate matches digest;
	 * starts as Defaults.emptyBytes.
	 */
	public byte[] publicKey;
	public Vector fragments;
	/**
	 * Must hold one value per parsed entry, in the same order, compared with each entry's info
	 * through equals at the end of parse.
	 */
	public Vector expectedKeys;

	/**
	 * Renders the bytes as hex text through HexEncoder; parse uses it to fill an entry's extra
	 * field.
	 */
	public static String digest(byte[] bArr) {
		HexEncoder hex = new HexEncoder();
		hex.load(bArr);
		return hex.text();
	}

	public LicenseParser() {
		publicKey = Defaults.emptyBytes;
		fragments = new Vector();
		new Vector();
		certs = new Vector();
		baseUrl = Resources2.joinInts(20, 4, 45);
		label = "";
		digest = "";
		entries = new Vector();
		trustedCerts = new Vector();
		expectedKeys = new Vector();
	}

	public void parse(byte[] bArr) {
		this.digest = "";
		this.entries = new Vector();
		this.trustedCerts = new Vector();
		BitWriter asn1 = new BitWriter(bArr);
		asn1.parseRecursive();
		// Child 0 is the status and any non-zero value aborts. Values 1, 2, 3, 5 and 6 get their
		// own fixed message; any other value appends the number to a generic message, so 4 yields
		// that text followed by "4".
		int intValue = asn1.getChild(0).readInteger();
		if (intValue != 0) {
			String stringBuffer = StringTable.decodeChars("", 178, 25, 110) + intValue;
			if (intValue == 1) {
				stringBuffer = StringTable.decodeChars("", 203, 28, 95);
			} else if (intValue == 2) {
				stringBuffer = StringTable.decodeChars("", 231, 24, 108);
			} else if (intValue == 3) {
				stringBuffer = StringTable.decodeChars("", 255, 15, 62);
			} else if (intValue == 5) {
				stringBuffer = StringTable.decodeChars("", 270, 21, 7);
			} else if (intValue == 6) {
				stringBuffer = StringTable.decodeChars("", 291, 20, 19);
			}
			throw new BerException(null, 280, stringBuffer);
		} else if (asn1.childCount() != 2) {
			throw new BerException(null, 280, StringTable.decodeChars("", 311, 29, 22));
		} else {
			// The body's first child pairs an OID string with octet content, and the OID must
			// equal one fixed type.
			BitWriter asn1S = asn1.getChild(1).getChild(0);
			String stringBuffer2 = asn1S.getChild(0).oidString();
			byte[] copy = asn1S.getChild(1).copy().data;
			if (!stringBuffer2.equals(StringTable.decodeChars("", 340, 20, 39))) {
				throw new BerException(null, 280, d_2.d("", 360, 22, 23, new StringBuilder(), stringBuffer2));
			}
			BitWriter asn12 = new BitWriter(copy);
			// The inner sequence needs the signed data (child 0), an algorithm descriptor (child
			// 1) and the signature bytes (child 2). An optional child 3 wraps a sequence whose
			// elements become candidate signer certificates.
			asn12.parseChildren();
			byte[] bArr2 = asn12.getChild(0).data;
			byte[] bArr3 = asn12.getChild(1).data;
			byte[] bArr4 = asn12.getChild(2).data;
			Vector vector = new Vector();
			if (asn12.childCount() == 4) {
				BitWriter asn13 = new BitWriter(asn12.getChild(3).data);
				asn13.parseRecursive();
				BitWriter asn14 = asn13.getChild(0);
				int i = 0;
				while (i < asn14.childCount()) {
					vector.add(asn14.getChild(i).data);
					i++;
				}
			}
			BitWriter asn15 = new BitWriter(bArr2);
			asn15.parseRecursive();
			// An explicit [0] element (tag 160) at the front shifts every later index by one, so
			// i2 is either 0 or 1.
			int i2 = asn15.findChildByTag(160) != null ? 1 : 0;
			// Tag 161 carries the identifier as a name to decode, while tag 162 carries raw bytes
			// that are encoded and normalized; any other tag is rejected.
			if (asn15.getChild(i2).tag == 161) {
				ContentDecoder ber = new ContentDecoder();
				byte[] bArr5 = asn15.getChild(i2).getChild(0).data;
				AliasUtil.copyBytes(bArr5, 0, ber.decode(bArr5, 0));
				// The name decoder must consume the whole element, or parsing stops.
				if (!ber.done) {
					throw new BerException(null, 447, StringTable.decodeChars("", 0, 13, 77));
				}
				this.digest = CertCodec.readCertName(ber, false, false);
			} else if (asn15.getChild(i2).tag == 162) {
				byte[] bArr6 = asn15.getChild(i2).getChild(0).readContent();
				this.digest = AliasUtil.normalize(AliasUtil.encodeBytes(8, bArr6, 0, bArr6.length, false));
			} else {
				throw new BerException(null, 280, StringTable.decodeChars("", 414, 18, 32));
			}
			int i3 = i2 + 1;
			digest(asn15.getChild(i3).data);
			int i4 = i3 + 1;
			// The entry list sits two positions after the identifier. Each entry's first child
			// builds an EntryInfo from a Header plus three further fields.
			int childCount = asn15.getChild(i4).childCount();
			for (int i5 = 0; i5 < childCount; i5++) {
				byte[] bArr7 = asn15.getChild(i4).getChild(i5).data;
				LicenseEntry licenseEntry = new LicenseEntry();
				BitWriter asn16 = new BitWriter(bArr7);
				asn16.parseRecursive();
				byte[] bArr8 = asn16.getChild(0).data;
				BitWriter asn17 = new BitWriter(bArr8);
				asn17.parseRecursive();
				Header header = new Header();
				header.readContent(asn17.getChild(0).data, 0);
				licenseEntry.info = new EntryInfo(header, asn17.getChild(1).readContent(), asn17.getChild(2).readContent(), asn17.getChild(3).copy().data);
				// The second child's tag sets type. Primitive [0] gives 0, and primitive [2] gives
				// 2. Constructed [1] gives 1, sets extra to the hex of its first child, and reads
				// an optional count.
				int i6 = asn16.getChild(1).tag;
				if (i6 == 128) {
					licenseEntry.type = 0;
				} else if (i6 == 161) {
					licenseEntry.type = 1;
					BitWriter child = asn16.getChild(1);
					child.parseChildren();
					licenseEntry.extra = digest(child.getChild(0).data);
					if (child.childCount() == 2) {
						licenseEntry.count = child.getChild(1).readInteger();
					}
				} else if (i6 == 130) {
					licenseEntry.type = 2;
				} else {
					throw new BerException(null, 280, StringTable.decodeChars("", 700, 18, 35));
				}
				digest(asn16.getChild(2).data);
				int i7 = 3;
				// Elements from index 3 onward are optional. A [1] element loads attributes, and
				// unknown tags are ignored.
				while (i7 < asn16.childCount()) {
					if (asn16.getChild(i7).tag == 160) {
						digest(asn16.getChild(i7).getChild(0).data);
					} else if (asn16.getChild(i7).tag == 161) {
						licenseEntry.attributes = new Attributes();
						licenseEntry.attributes.load(asn16.getChild(i7).getChild(0).data);
					}
					i7++;
				}
				this.entries.add(licenseEntry);
			}
			int i8 = i4 + 1;
			// An optional element after the entry list carries certificates parsed into
			// trustedCerts; without it the list stays empty.
			this.trustedCerts.clear();
			if (asn15.childCount() > i8) {
				Attributes attributes = new Attributes();
				attributes.load(asn15.getChild(i8).getChild(0).data);
				Vector cList = CertCodec.parseCertList(attributes);
				this.trustedCerts = cList;
			}
			// A known issuer certificate must also be present, with the same value, in the parsed list
			Certificate2 certificate2 = findCert(this.certs, issuer);
			if (certificate2 != null) {
				Certificate2 trustedCert = findCert(this.trustedCerts, issuer);
				// When certs has no issuer entry, this whole check is skipped.
				if (trustedCert == null || !AliasUtil.sameValue(certificate2.baseUrl, trustedCert.baseUrl)) {
					throw new BerException(null, 280, StringTable.decodeChars("", 432, 22, 26));
				}
			}
			byte[] bArr9 = null;
			int i9 = 0;
			// Candidates are tried in order, the first match wins, and one that throws is skipped
			// silently. A 40-character digest is compared with the encoded form of the candidate's
			// decrypted key bytes; any other length is compared with the name decoded from its
			// header.
			while (true) {
				if (i9 < vector.size()) {
					try {
						byte[] bArr10 = (byte[]) vector.get(i9);
						Certificate3 certificate3 = new Certificate3();
						DocumentInfo documentInfo = new DocumentInfo();
						certificate3.parse(bArr10);
						CertCodec.loadDocument(documentInfo, certificate3.signedData.content.info);
						if (this.digest.length() == 40) {
							byte[] decryptData = CipherFactory.decryptData(StringTable.decodeChars("", 454, 4, 51), certificate3.signedData.content.info.keyInfo.bytes);
							if (AliasUtil.normalize(AliasUtil.encodeBytes(8, decryptData, 0, decryptData.length, false)).equals(this.digest)) {
								bArr9 = (byte[]) vector.get(i9);
								break;
							}
						} else {
							if (CertCodec.sameBytes(CertCodec.decodeVersion(certificate3.signedData.content.header.encoded), this.digest)) {
								bArr9 = (byte[]) vector.get(i9);
								break;
							}
						}
					} catch (Exception unused) {
					}
					i9++;
				} else {
					break;
				}
			}
			// Without a matching embedded certificate the built-in one is used
			byte[] bArr11 = bArr9 != null ? bArr9 : this.publicKey;
			// A chosen embedded certificate must share publicKey's issuer name. Otherwise it must
			// contain the required text in its description and name publicKey's issuer as its
			// display name. Any failure here, including those two rejections, is rethrown as one
			// generic BerException.
			if (bArr9 != null) {
				try {
					CertRecord certRecord = new CertRecord(9, bArr9, "", "", CertTypes.certType, "");
					CertRecord certRecord2 = new CertRecord(9, this.publicKey, "", "", CertTypes.certType, "");
					if (!CertCodec.sameBytes(certRecord.getIssuerName(), certRecord2.getIssuerName())) {
						if (!certRecord.getDescription().contains(StringTable.decodeChars("", 543, 17, 116))) {
							throw new BerException(null, 280, StringTable.decodeChars("", 560, 50, 7));
						}
						if (!CertCodec.sameBytes(certRecord.getDisplayName(), certRecord2.getIssuerName())) {
							throw new BerException(null, 280, StringTable.decodeChars("", 610, 50, 39));
						}
					}
				} catch (Exception unused2) {
					throw new BerException(null, 280, StringTable.decodeChars("", 660, 40, 114));
				}
			}
			// bArr11 is null only when nothing matched and publicKey itself is null.
			if (bArr11 != null) {
				Header header2 = new Header();
				header2.decode(bArr3);
				CertRecord signerRecord = new CertRecord(9, bArr11, "", "", CertTypes.certType, "");
				try {
					// The signature over the raw signed-data bytes is checked with the algorithm
					// OID from child 1. A BerException from verification passes through unchanged,
					// and other exceptions become a generic one.
					CertCodec.verifySignature(bArr4, bArr2, header2.primaryDecoder.oidText, signerRecord);
				} catch (BerException e) {
					throw e;
				} catch (Exception unused3) {
					throw new BerException(null, 280, StringTable.decodeChars("", 520, 23, 101));
				}
			} else {
				throw new BerException(null, 280, StringTable.decodeChars("", 458, 62, 86));
			}
			// Entries must match expectedKeys one-to-one and in order; two entries against three
			// keys fails on the count before any comparison.
			if (this.entries.size() != this.expectedKeys.size()) {
				throw new BerException(null, 280, StringTable.decodeChars("", 382, 16, 72));
			}
			for (int i10 = 0; i10 < this.entries.size(); i10++) {
				if (!((LicenseEntry) this.entries.get(i10)).info.equals(this.expectedKeys.get(i10))) {
					throw new BerException(null, 280, StringTable.decodeChars("", 398, 16, 17));
				}
			}
		}
	}

	/**
	 * Linear search that returns the first Certificate2 whose issuer equals str, or null; every
	 * element must be a Certificate2 or the cast fails.
	 */
	public final Certificate2 findCert(Vector vector, String str) {
		for (int i = 0; i < vector.size(); i++) {
			Certificate2 certificate2 = (Certificate2) vector.get(i);
			if (certificate2.issuer.equals(str)) {
				return certificate2;
			}
		}
		return null;
	}
}
