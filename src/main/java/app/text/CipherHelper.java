package app.text;

/**
 * The library's own PKCS#12 store (CertRecord formats 2 and 3 unless the JDK key store is used instead):
 * the document is read by Context2/ParsedData, its certificates become the entries and its key the
 * store's key entry. Format 2 names a file, format 3 holds the data. {@code flag} is CertRecord's
 * flag: the key is also bound to the record's document.
 */
public class CipherHelper extends CertKeyStore {

    public boolean flag;

    public CipherHelper(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void loadEntries(int format, byte[] data, String password) {
        if (format == 2) {
            data = CertCodec.readFile(AliasUtil.toFilePath(data));
        }
        state = format;
        this.password = password;
        callback = new Context2();
        callback.parse(data, password);
        Context2.Result result = callback.getResult();
        if (result.parsed == null) {
            throw result.error;
        }
        for (int i = 0; i < result.parsed.entries.size(); i++) {
            AliasEntry entry = new AliasEntry();
            entry.chain = entry.cert = entry.certificate = (Certificate3) result.parsed.entries.get(i);
            entry.subjectName = getSubjectName(entry.chain);
            entry.alias = entry.subjectName;
            entry.position = i;
            entries.add(entry);
        }
    }
}
