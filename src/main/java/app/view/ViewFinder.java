package app.view;

import android.view.View;

/**
 * Finds a view of a layout by id, typed as the caller needs it; null when the id is not in the
 * view's subtree. findView and findChildViewById are the names the hand-written view bindings use.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }

    public static View findView(View root, int id) {
        return find(root, id);
    }

    public static View findChildViewById(View root, int id) {
        return find(root, id);
    }
}
