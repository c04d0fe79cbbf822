package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row inflation and small string builders shared by the adapters and screens.
 */
public final class ViewInflater {

    /**
     * Inflates a row layout with the parent's context.
     */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * A builder holding first followed by second.
     */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder withSeparator(String first, String separator) {
        return new StringBuilder().append(first).append(separator);
    }
}
