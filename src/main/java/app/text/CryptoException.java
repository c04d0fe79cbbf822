package app.text;

/**
 * A checked error of the library's ciphers, MACs and key providers.
 */
public class CryptoException extends AppException {

    public int code;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(int code, String message) {
        this(null, code, message);
    }

    public CryptoException(Object source, int code, String message) {
        super(message);
        if (source instanceof Throwable) initCause((Throwable) source);
        this.code = code;
    }
}
