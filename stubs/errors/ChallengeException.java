package errors;

/** Stands in for the 3-D Secure SDK's unchecked exception, thrown on invalid arguments or state. */
public class ChallengeException extends RuntimeException {
    public ChallengeException(String message) {
        super(message);
    }
}
