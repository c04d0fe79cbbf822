package xd;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stands in for the card-checkout SDK's string helpers (its obfuscated package xd; the SDK isn't
 * served): blank text counts as absent, and a Bundle's text values are read as a list.
 */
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

    /** The String values of the bundle, in key order, or null for a null bundle. */
    public static ArrayList<String> fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        ArrayList<String> values = new ArrayList<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                values.add((String) value);
            }
        }
        return values;
    }
}
