package app.text;

import android.text.Editable;

/**
 * Rewrites text in place into its display format.
 */
public interface TextFormatter {
    void format(Editable editable);
}
