package auth;

/** Stands in for the 3-D Secure SDK's security-event listener (not served): told when a device check fails. */
public interface ChallengeListener {
    void notifyFailure();
}
