/*
 * An insets listener that asks the g_2 delegate's e0 for a top inset. When that value differs from
 * the system top inset, it dispatches a copy with only the top replaced; left, right and bottom
 * pass through unchanged.
 */
package ui.host;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final androidx.appcompat.app.g_2 delegate;

    public InsetsListener(androidx.appcompat.app.g_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        androidx.appcompat.app.g_2 impl = this.delegate;
        int top = insets.getSystemWindowInsetTop();
        int newTop = impl.e0(insets);
        // When e0 returns the same top value, the original insets object is dispatched without
        // being rebuilt.
        return ViewCompat.onApplyWindowInsets(view, top != newTop ? insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), newTop, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()) : insets);
    }
}
