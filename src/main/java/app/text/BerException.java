package app.text;

/**
 * An error of the library's codecs and crypto engines, with a numeric code.
 */
public class BerException extends RuntimeException {

    public int code;

    public BerException(Object source, int code, String message) {
        super(message, source instanceof Throwable ? (Throwable) source : null);
        this.code = code;
    }

    public BerException(int code, String message) {
        this(null, code, message);
    }

    public BerException(Throwable cause, String message) {
        this(cause, codeOf(cause), message);
    }

    /** An error raised by {@code cause}, with the given code and the cause's message. */
    public BerException(Throwable cause, int code) {
        this(cause, code, messageOf(cause));
    }

    /** The message of an exception, or its class name when it has none. */
    public static String messageOf(Throwable t) {
        String message = t.getMessage();
        return message != null ? message : t.getClass().getName();
    }

    /** The code of a BerException, else 0. */
    public static int codeOf(Throwable t) {
        return t instanceof BerException ? ((BerException) t).code : 0;
    }

    /** messageOf under the name the certificate code calls. */
    public static String describe(Throwable t) {
        return messageOf(t);
    }

    /** codeOf under the name the certificate code calls. */
    public static int errorCodeOf(Throwable t) {
        return codeOf(t);
    }
}
