package app.text;

/**
 * An error of the 3-D Secure library's protocol layer.
 */
public class ProtocolException extends Exception {

    /**
     * A short text for an exception: its message, or its class name when it has none.
     */
    public static String describe(Throwable t) {
        if (t == null) {
            return "";
        }
        String message = t.getMessage();
        return message != null ? message : t.getClass().getName();
    }
}
