package ui.host;

import android.view.View;

import viewcompat.OnInsetsListener;
import viewcompat.ViewSupport;
import viewcompat.WindowInsetsWrapper;

public final class InsetsListener implements OnInsetsListener {
    public final androidx.appcompat.app.g_2 delegate;

    public InsetsListener(androidx.appcompat.app.g_2 delegate) {
        this.delegate = delegate;
    }

    /**
     * The insets are rebuilt only when e0 returns a top value different from the incoming one.
     * Left, right and bottom are kept; otherwise the original insets pass through untouched.
     */
    @Override
    public final WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets) {
        androidx.appcompat.app.g_2 impl = this.delegate;
        int top = insets.getInsetTop();
        int newTop = impl.e0(insets);
        return ViewSupport.applyInsets(view, top != newTop ? insets.replaceInsets(insets.getInsetLeft(), newTop, insets.getInsetRight(), insets.getInsetBottom()) : insets);
    }
}
