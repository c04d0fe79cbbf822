package app.util;

import android.text.Editable;

/**
 * Checks on text being edited.
 */
public final class EditableChecks {
    private EditableChecks() {
    }

    /** True when the text already holds characters other than digits (separators). */
    public static boolean isFormatted(Editable editable) {
        for (int i = 0; i < editable.length(); i++) {
            if (!Character.isDigit(editable.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
