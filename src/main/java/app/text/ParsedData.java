package app.text;

import app.ui.StringBuilders;
import java.util.Vector;
import nts.DerObject;
import nts.DocumentInfo;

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
        contentInfo.parse(data);

        // get the sequence of signed data or enveloped data
        AttributeList signedData = new AttributeList();
        DerObject obj = contentInfo.root.body.value;
        if (obj instanceof OctetStringValue) {
            signedData.parse(((OctetStringValue) obj).value);
        }

        // get certificates from signed data
        int i = 0;
        for (int i1 = 0; i1 < signedData.items.size(); i1++) {
            DerObject obj2 = ((DerElement) signedData.get(i1)).body.value;
            if (obj2 instanceof OctetStringValue) {
                addEntries(((OctetStringValue) obj2).value);
            } else if (obj2 instanceof TlvSequence) {
                EncryptedContentInfo encData = ((TlvSequence) obj2).body;
                AlgorithmInfo algorithm = encData.info;
                String encType = algorithm.type.text;
                DerObject params = algorithm.content;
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
            throw new DocumentException(null, 0,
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
}
