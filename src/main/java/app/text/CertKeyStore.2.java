package app.text;

import java.util.Hashtable;
import java.util.Vector;

public class CertKeyStore extends Defaults implements KeyStoreContract

{

	public KeyEntry keyEntry = null;



	public String password = "";



	public Vector entries = new Vector();



	public String alias = "";



	public byte[] encodedKey;

	public byte[] certBytes;



	public Hashtable attributes;



	public Context2 callback = null;



	public CertificateInfo findCertificate(String issuerDN, String fingerprint, String subjectDN, byte[] caKIDInfo, String certHashHex)

	{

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

					throw new ProtocolException(null, 272, StringTable.decodeChars("",196, 38, 38));

				}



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

				String foundIssuer = getIssuerName (ce2.certificate);

				String foundFP = getFingerprint (ce2.certificate);



				if (foundIssuer.equals (issuerDN) && foundFP.toUpperCase().equals (fingerprint.toUpperCase()))

				{

					ce = ce2;

				}



				continue;

			}



			String subName = getSubjectName (ce2.certificate);



			if (!subjectDN.equals ("") && !ce2.disabled)

			{

				if (!subName.equalsIgnoreCase (subjectDN) && !CertUtil.normalizeHex (subName).equalsIgnoreCase (CertUtil.normalizeHex (subjectDN)))

				{

					if ((ce == null) && ((subName.toLowerCase().indexOf (subjectDN.toLowerCase()) > -1) || (CertUtil.normalizeHex (subName).toLowerCase().indexOf (CertUtil.normalizeHex (subjectDN.toLowerCase())) > -1)))

					{

						ce = ce2;

					}



					byte[] certKID = AliasUtil.keyIdOf (ce2.certificate.getEncoded());



					if (AliasUtil.sameKey (CertUtil.decodeHex (caKIDInfo), certKID))

					{

						ce = ce2;

					}



					continue;

				}

			}



			ce = ce2;

			break;

		}



		CertificateInfo ci = new CertificateInfo();



		if ((encodedKey != null) && (encodedKey.length > 0))

		{

			ci.rawBytes = AliasUtil.keyIdOf (encodedKey);



			if (keyEntry.algorithm == 1)

			{

				ci.keyType = CertRecord.ATTR_A;

			}

			else if (keyEntry.algorithm == 2)

			{

				ci.keyType = CertRecord.ATTR_B;

			}

			else if (keyEntry.algorithm == 3)

			{

				ci.keyType = CertRecord.ATTR_C;

			}

			else if (keyEntry.algorithm == 4)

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

			throw new ProtocolException(null, 272, StringTable.decodeChars("",260, 34, 70));

		}

		else

		{

			String subName = getSubjectName (ce.certificate);

			alias = subName;



			if (callback != null)

			{

				callback.selectAlias (subName);

				keyEntry = CertUtil.open (callback.getState(), password);

				attributes = callback.getState().attributes;

			}



			byte[] certKeyID = AliasUtil.keyIdOf (ce.certificate.getEncoded());



			ci.rawBytes = AliasUtil.keyIdOf (certKeyID);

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



		certBytes = ci.rawBytes;



		return ci;

	}

}
