package nts;

public class CertRecord extends Document {

    public byte[] content = CertTypes.EMPTY;
    public byte[] content2 = AliasUtil.encodeString("");
    public String name = "";
    public String name2 = "";
    public String alias = "";
    public int mode = 0;
    public CertificateInfo buffer = null;
    public KeyStoreContract attributes2 = null;
    public Context2 document = null;
    public boolean enabled = !Defaults.enabled;
    public boolean flag = false;
    public String comment = "";
    public boolean validate = true;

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
        attributes2.load(mode, content2, name2);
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

        if(validate && (inputMode != 0) && (inputMode != 1) && (inputMode != 4) && (inputMode != 5)) {
            document = new Context2();
            document.init(inputData, inputName);
            document.setName(inputPassword);
            if(flag) {
                Context2 context2 = document;
                if(context2.hasData()) {
                    ParsedData data2 = context2.getResult().parsed;
                    if((data2.data == null) && (data2.entries.size() > 0)) {
                        data2.data = new DocumentInfo();
                        CertCodec.bindDocument(data2.data, (String) data2.entries.get(0));
                    }
                }
            }

        }
    }
}
