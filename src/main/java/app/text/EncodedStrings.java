package app.text;

/**
 * The TLS protocol table ConfigurableSslSocketFactory enables protocols from: CODE_TABLE[i] is the mask bit of the
 * protocol named KEY_LIST[i]. The names are in the hidden string pool, so the table is empty here: a protocol mask
 * other than 0 enables nothing (see README).
 */
public class EncodedStrings {
    public static final int[] CODE_TABLE = {};
    public static final String[] KEY_LIST = {};

    /** String facade: hands on to the library's one decoder. */
    public static String decode(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }
}
