package util;

import app.text.StringTable;

/** String facade (KeyStoreCertStore): appends the decoded text to the builder and returns it all. */
public class MessageText {
    public static String build(String text, int offset, int length, int key, StringBuilder sb) {
        return sb.append(StringTable.decodeChars(text, offset, length, key)).toString();
    }
}
