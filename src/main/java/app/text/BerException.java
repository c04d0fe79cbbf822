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
}
