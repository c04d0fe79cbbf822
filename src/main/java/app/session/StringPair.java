package app.session;

/**
 * Mutable pair of strings. Both fields stay null until assigned.
 */
public final class StringPair {

    public String first;
    public String second;
    // EditProfile: the field's DataType and whether it is required
    public String fDataType;
    public boolean fRequired;
}
