package app.text;

/**
 * Switches the library's engines read. Nothing in the library sets them; they hold the values
 * under which the engines run.
 */
public class Defaults {

    /** Digests run only while this is set. */
    public static boolean trackingEnabled = true;

    /** The empty byte array the library's buffers start from. */
    public static final byte[] emptyBytes = new byte[0];
}
