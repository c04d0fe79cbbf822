package app.view;

import android.view.View;

/**
 * Finds a view of a layout by id, typed as the caller needs it; null when absent.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }
}
