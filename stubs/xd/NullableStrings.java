package xd;

/** Stands in for the card-checkout SDK's string helper: blank text counts as absent. */
public final class NullableStrings {
    private NullableStrings() {
    }

    /** The trimmed text, or null when it is null or blank. */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
