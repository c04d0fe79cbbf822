package app.text;

/** Optional engines a caller may ask for (CryptoUtils.isAvailable). */
public enum Capability {
    /** Secure (challenge-response) proxy authentication. */
    SECURE_PROXY
}
