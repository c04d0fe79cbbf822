package app.util;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Reads the text values of a Bundle (null for none).
 */
public final class NullableStrings {
    private NullableStrings() {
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
