package app.text;

/**
 * Library-wide switches and the base of the certificate stores, written from their callers: strictMode
 * (the cipher specs' key-size bounds); the stores take their options object in the constructor and
 * start from emptyBytes; setVerbose drops a store's working state (the base keeps none).
 */
public class RequestHandler {
    public static boolean strictMode;

    public static final byte[] emptyBytes = Defaults.emptyBytes;

    public RequestHandler() {
    }

    public RequestHandler(Object options) {
    }

    public void setVerbose(boolean enabled) {
    }
}
