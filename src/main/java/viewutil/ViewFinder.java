package viewutil;

import android.view.View;

/**
 * View lookups used by the hand-written view bindings; both return null when the id is not in
 * the view's subtree.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findView(View root, int id) {
        return root.findViewById(id);
    }

    public static View findChildViewById(View root, int id) {
        return root.findViewById(id);
    }
}
