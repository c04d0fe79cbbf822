package app.text;

/**
 * A checked error of the library's crypto layer (unknown algorithm, wrong state).
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
