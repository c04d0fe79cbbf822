/*
 * Checked exception built from a message, two parts joined by a space, or a message with a cause.
 */
package app.exception;

public final class MessageException extends Exception {
    public MessageException(String message, String message2) {
        super(message + " " + message2);
    }

    public MessageException(String s) {
        super(s);
    }

    public MessageException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
