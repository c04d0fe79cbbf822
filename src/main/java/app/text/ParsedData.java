package app.text;

import app.ui.StringBuilders;
import java.util.Vector;
import nts.DerObject;
import nts.DocumentInfo;
import java.security.AlgorithmParameters;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import nts.BitWriter;

public class ParsedData {
  public Vector entries = new Vector();
  public Vector keys = new Vector();
  public Vector tags = new Vector();
  public Vector frames = new Vector();
  public Vector chunks = new Vector();
  public Vector sections = new Vector();
  public X509Wrapper header;
  public DocumentInfo data;
  public String name;
  public String value;

  public final String findString(Vector vector, String string) {
    for (int i = 0; i < vector.size(); i++) {
      BaseEntry entry = (FieldEntry)vector.get(i);
      if (entry.firstComponent.label.equals(string)) {
        DerObject object3 = entry.secondComponent.get(0);
        byte[] data = object3.value;
        if (string.equals(EncodedConstants.octetStringAttribute) && object3.tag == 4) {
          return StringBuilders.create("").append(AliasUtil.decodeBytes(data, 0, data.length, false)).toString();
        }
        if (string.equals(EncodedConstants.bmpStringAttribute) && object3.tag == 30) {
          String string3 = AliasUtil.decodeText(data, StringTable.decodeChars("", 18894, 8, 4));
          // strip trailing NUL characters
          while (string3.length() > 0 && string3.charAt(string3.length() - 1) == '\u0000') {
            string3 = string3.substring(0, string3.length() - 1);
          }
          return string3;
        }
      }
    }
    return "";
  }

    public X509Wrapper info;

    public StoreInfo store;

    /** The password the document is read with (Context2 sets it). */
    {
        value = "";
    }

    /**
     * @param file encoded content
     * @param fileName name to remember for the content
     */
    public void parse(byte[] file, String fileName) {
        // check if empty
        if (file.length == 0) {
            return;
        }

        // transform the input unless it is already encoded
        byte[] data = !AliasUtil.isEncoded(file) ? AliasUtil.transform(1, file) : file;
        this.name = fileName;

        // parse content
        DerSequence contentInfo = new DerSequence();
        contentInfo.decode(data);

        // get the sequence of signed data or enveloped data
        AttributeList signedData = new AttributeList();
        DerObject obj = contentInfo.root.body.value;
        if (obj instanceof DeltaDecoder) {
            signedData.parse(((DeltaDecoder) obj).value);
        }

        // get certificates from signed data
        int i = 0;
        for (int i1 = 0; i1 < signedData.items.size(); i1++) {
            DerObject obj2 = ((DerElement) signedData.get(i1)).body.value;
            if (obj2 instanceof DeltaDecoder) {
                addEntries(((DeltaDecoder) obj2).value);
            } else if (obj2 instanceof TlvSequence) {
                EncryptedContentInfo encData = ((TlvSequence) obj2).body;
                PacketCodec algorithm = encData.info;
                String encType = algorithm.header.oidText;
                DerObject params = algorithm.payload;
                addEntries(decryptSection(encData.params.value, encType, params));
            }
        }

        // signing certificate
        X509Wrapper signer;
        if (entries.size() == 0) {
            signer = null;
        } else {
            signer = new X509Wrapper((Certificate3) entries.get(0));
        }
        info = signer;
        if (signer == null) {
            throw new BerException(null, 0,
                    StringTable.decodeChars("",
                    18878, 5, 48));
        }

        // store the first non-empty key
        for (; i < keys.size(); i++) {
            if (!AliasUtil.isEmpty(normalizeKey((String) keys.get(i)))) {
                CertCodec.storeDocument(store = new StoreInfo(), normalizeKey((String) keys.get(i)));
                break;
            }
        }
    }

    /**
     * Reads the bags of a SafeContents: a certificate bag's certificate goes to entries, a key bag's
     * private key (decrypted with the password when shrouded) to keys as base64 text, and each bag's
     * attributes to tags. The bag types' OIDs are hidden strings: the bags are told apart by their shape.
     */
    public void addEntries(byte[] safeContents) {
        BitWriter bags = new BitWriter(safeContents);
        bags.parseRecursive();
        for (int i = 0; i < bags.childCount(); i++) {
            BitWriter bag = bags.getChild(i);
            if (bag.childCount() < 2 || bag.getChild(1).childCount() < 1) {
                continue;
            }
            BitWriter bagValue = bag.getChild(1).getChild(0);
            if (bag.childCount() > 2) {
                BitWriter attributes = bag.getChild(2);
                for (int j = 0; j < attributes.childCount(); j++) {
                    BitWriter attribute = attributes.getChild(j);
                    FieldEntry entry = new FieldEntry();
                    ObjectIdentifier type = new ObjectIdentifier();
                    type.decode(attribute.getChild(0).data);
                    entry.firstComponent.label = type.oidText;
                    for (int k = 0; attribute.childCount() > 1 && k < attribute.getChild(1).childCount(); k++) {
                        DerObject element = new DerObject();
                        element.setCheckTag(false);
                        element.decode(attribute.getChild(1).getChild(k).data);
                        element.tag = element.tagByte;
                        entry.secondComponent.add(element);
                    }
                    tags.add(entry);
                }
            }
            int n = bagValue.childCount();
            if (n == 2 && bagValue.getChild(0).tag == 6 && bagValue.getChild(1).tag == 160) {
                DerObject certificate = new DerObject();
                certificate.tag = 4;
                certificate.decode(bagValue.getChild(1).getChild(0).data);
                entries.add(new Certificate3(certificate.value));
            } else if (n == 2 && bagValue.getChild(0).tag == 48 && bagValue.getChild(1).tag == 4) {
                PacketCodec algorithm = new PacketCodec();
                algorithm.decode(bagValue.getChild(0).data);
                DerObject encrypted = new DeltaDecoder();
                encrypted.decode(bagValue.getChild(1).data);
                byte[] key = decryptSection(encrypted.value, algorithm.header.oidText, algorithm.payload);
                keys.add(AliasUtil.toText(AliasUtil.transform(8, key, 0, key.length, true)));
            } else if (n >= 3 && bagValue.getChild(0).tag == 2) {
                keys.add(AliasUtil.toText(AliasUtil.transform(8, bagValue.data, 0, bagValue.data.length, true)));
            }
        }
    }

    /** Decrypts a password-encrypted section with the platform's cipher for its algorithm OID and parameters. */
    public byte[] decryptSection(byte[] encrypted, String algorithmOid, DerObject params) {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance(algorithmOid);
            parameters.init(params.encode());
            String name;
            try {
                Cipher.getInstance(algorithmOid);
                name = algorithmOid;
            } catch (java.security.GeneralSecurityException e) {
                name = parameters.toString();
            }
            Cipher cipher = Cipher.getInstance(name);
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance(name).generateSecret(new PBEKeySpec(value.toCharArray())), parameters);
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            throw new BerException(e, 271);
        }
    }

    /** A key's base64 text without blanks and line breaks. */
    public String normalizeKey(String key) {
        return key == null ? "" : key.replaceAll("\\s", "");
    }
}
