/*
 * A fade-in listener for the g_2 delegate's v. At start it makes v visible and requests insets
 * from v's parent; at end it pins alpha at 1, detaches itself from y and clears y.
 */
package ui.host;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public final class PopupAnimListener extends ViewPropertyAnimatorListenerAdapter {
    public final androidx.appcompat.app.g_2 delegate;

    public PopupAnimListener(androidx.appcompat.app.g_2 delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final void onAnimationEnd(View view) {
        this.delegate.v.setAlpha(1.0f);
        this.delegate.y.setListener(null);
        this.delegate.y = null;
    }

    @Override
    public final void onAnimationStart(View view) {
        this.delegate.v.setVisibility(View.VISIBLE);
        // Insets are requested only when the parent is a View; a non-View ViewParent is skipped.
        if (this.delegate.v.getParent() instanceof View) {
            View parent = (View) this.delegate.v.getParent();
            ViewCompat.requestApplyInsets(parent);
        }
    }
}
