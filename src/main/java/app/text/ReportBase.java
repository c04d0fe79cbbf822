package app.text;

import java.nio.charset.StandardCharsets;
import java.util.Vector;
import nts.CertRecord;

/**
 * The base of the library's header and report parts (StateMachine, MimeHeader), written from their calls:
 * a part lists its name/value entries in collectEntries (addEntry adds one); a signing part keeps its
 * certificate record (extraOptions), its certificate texts (flags) and the comments, creator and producer
 * texts it fills.
 */
public class ReportBase implements Cloneable {

    public CertRecord extraOptions;
    public StringList flags = new StringList();
    public ByteBuilder comments = new ByteBuilder();
    public ByteBuilder creator = new ByteBuilder();
    public ByteBuilder producer = new ByteBuilder();

    /** Adds the part's entries (name, value, value type: 2 = text); the base has none. */
    public void collectEntries(Vector entries) {
    }

    /** Adds one entry: a NameValuePair of the name and the value. */
    public void addEntry(Vector entries, String name, String value, int type) {
        entries.add(new NameValuePair(value, name));
    }

    /** Sets the target to the text's UTF-8 bytes in base64. */
    public void appendEncoded(String text, ByteBuilder target) {
        target.clear();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        target.appendEncoded(bytes, 0, bytes.length);
    }

    /** Empties the certificate texts and the filled texts. */
    public void reset() {
        flags.reset();
        comments.clear();
        creator.clear();
        producer.clear();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
