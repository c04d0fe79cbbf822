package app.text;

/** Checked error of the engine (a failed setting or message exchange), with its code. */
public class AuthException extends Exception {
    public int code;

    public AuthException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AuthException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = cause instanceof BerException ? ((BerException) cause).code : 0;
    }
}
