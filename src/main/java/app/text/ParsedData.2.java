package app.text;
import java.util.Vector;

/**
 * Parses signed or enveloped content and collects the certificates it holds.
 */
public class ParsedData {
    public Vector entries = new Vector<>();
    public Vector keys = new Vector<>();
    public X509Wrapper info;
    public StoreInfo store;
    public String name;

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
