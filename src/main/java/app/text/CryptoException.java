package app.text;

/**
 * A checked error of the library's ciphers, MACs and key providers.
 */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }
}
