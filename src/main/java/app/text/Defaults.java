package app.text;

/**
 * Switches the library's engines read. Nothing in the library sets them; they hold the values
 * under which the engines run.
 */
public class Defaults {

    /** Digests run only while this is set. */
    public static boolean trackingEnabled = true;

    /** PKCS#12 stores (formats 2 and 3) are read through the JDK key store instead of the library's reader. */
    public static boolean enabled;

    /** The alternate engines (CipherHelper for PKCS#12 stores, the cipher engine's alternate paths). */
    public static boolean useAlternate;

    /** Certificate chains are checked against the JVM's default trust store (else the store of the trust-store properties). */
    public static boolean legacyMode;

    /** The platform ciphers of nts.StringTable (encryptData, decryptData) refuse to run while this is set. */
    public static boolean cryptoDisabled;

    /** The empty byte array the library's buffers start from. */
    /** Engine switch: Rijndael with other than 128-bit blocks refused (BlockCipherMode2.describe); off. */
    public static boolean RIJNDAEL_DISABLED;

    public static final byte[] emptyBytes = new byte[0];

    /** The empty password a key store is read with when none is given. */
    public static final char[] emptyChars = new char[0];

    public Defaults() {
    }

    /** The library's components take their options object here; the base keeps none. */
    public Defaults(Object options) {
    }

    /** A setting (name=value) that no subclass knows: nothing is set and nothing is read. */
    public String processRequest(Response response) {
        return "";
    }

    /** Drops the component's working state. */
    public void setVerbose(boolean verbose) {
    }

    /** A recoverable error; subclasses hand it to their listener. */
    public void onError(int code, String message) {
    }

    public static String decodeChars(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }
}
