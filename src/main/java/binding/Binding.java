package binding;

import android.view.View;

/**
 * A view binding: the views of one layout, from its root.
 */
public interface Binding {
    View root();
}
