package app.text;

/**
 * An error of the 3-D Secure library's protocol layer, with a numeric code.
 */
public class ProtocolException extends RuntimeException {

    public int code;

    public ProtocolException(Object source, int code, String message) {
        super(message, source instanceof Throwable ? (Throwable) source : null);
        this.code = code;
    }

    public ProtocolException(int code, String message) {
        this(null, code, message);
    }

    public ProtocolException(Throwable cause, String message) {
        this(cause, 0, message);
    }

    /** Wraps a failure under the given code, with the failure's own text. */
    public ProtocolException(Throwable cause, int code) {
        this(cause, code, describe(cause));
    }

    /** The code of a ProtocolException (or BerException), else 0. */
    public static int codeOf(Throwable t) {
        return t instanceof ProtocolException ? ((ProtocolException) t).code : BerException.codeOf(t);
    }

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
