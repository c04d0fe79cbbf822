package app.text;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A PKCS#12 document as CertRecord and CertKeyStore use it, written from their calls: the data and
 * password are kept (init, setName) and read on first use by ParsedData; getEntries gives its
 * certificates, selectAlias/getState its key entry.
 */
public class Context2 {

    public byte[] data = Defaults.emptyBytes;
    public String fileName = "";
    public String password = "";
    public Result result;
    public State state = new State();

    /** What reading the document gave: the parsed document, or the error it failed with. */
    public static class Result {
        public ParsedData parsed;
        public int type = 99;
        public RuntimeException error;

        /** The document holds a private key. */
        public boolean isPrimary() {
            return parsed != null && parsed.store != null;
        }

        /** The document holds certificates only. */
        public boolean isSecondary() {
            return parsed != null && parsed.store == null && parsed.entries.size() > 0;
        }
    }

    /** The selected entry: its attributes and key. */
    public static class State {
        public Hashtable attributes = new Hashtable();
        public KeyEntry key;
    }

    public void init(byte[] data, String fileName) {
        this.data = AliasUtil.copyBytes(data);
        this.fileName = fileName;
        result = null;
    }

    public void setName(String password) {
        this.password = password == null ? "" : password;
        result = null;
    }

    public void parse(byte[] data, String password) {
        init(data, "");
        setName(password);
        getResult();
    }

    /** Reads a document given as text (base64). */
    public void parse(String text) {
        parse(AliasUtil.normalize(AliasUtil.stringToBytes(text)), password);
    }

    /** Reads the document once: format 3 (PKCS#12 data) when it reads. */
    public Result getResult() {
        if (result == null) {
            result = new Result();
            ParsedData parsed = new ParsedData();
            parsed.value = password;
            try {
                parsed.parse(data, fileName);
                result.parsed = parsed;
                result.type = 3;
            } catch (RuntimeException e) {
                result.error = e;
            }
        }
        return result;
    }

    public boolean hasData() {
        return getResult().parsed != null;
    }

    public boolean isValid() {
        return hasData();
    }

    public Result getHeader() {
        return getResult();
    }

    /** The document's certificates (X509Wrapper); none when it doesn't read. */
    public Vector getEntries() {
        Vector entries = new Vector();
        if (hasData()) {
            Vector certificates = result.parsed.entries;
            for (int i = 0; i < certificates.size(); i++) {
                entries.add(new X509Wrapper((Certificate3) certificates.get(i)));
            }
        }
        return entries;
    }

    /** Selects the key entry of the certificate with that subject: the document's one key (ParsedData keeps the first). */
    public void selectAlias(String subjectName) {
        state = new State();
        if (hasData() && result.parsed.store != null) {
            state.key = result.parsed.store.key;
        }
    }

    public State getState() {
        return state;
    }
}
