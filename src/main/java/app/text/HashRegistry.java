package app.text;

/**
 * The registry KeystreamGenerator asks for its digest: a name gives a TypeEntry on the
 * platform's digest of that name.
 */
public class HashRegistry {

    public static HashRegistry instance = new HashRegistry();

    public Hash findBinding(String name) {
        return new TypeEntry(name, null);
    }
}
