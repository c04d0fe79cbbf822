package ui.host;

import android.view.View;

import anim.ViewFinder;

import java.util.WeakHashMap;

import viewcompat.ViewPropertyAnimation;
import viewcompat.ViewSupport;

/**
 * Ending matches the inner listener in PopupShowTask. Starting additionally asks the parent to
 * re-apply window insets.
 */
public final class PopupAnimListener extends ViewFinder {
    public final androidx.appcompat.app.g_2 delegate;

    public PopupAnimListener(androidx.appcompat.app.g_2 delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final void onAnimationEnd() {
        this.delegate.v.setAlpha(1.0f);
        this.delegate.y.setListener(null);
        this.delegate.y = null;
    }

    @Override
    public final void onAnimationStart() {
        this.delegate.v.setVisibility(0);
        // getParent may return a ViewParent that is not a View, such as the root of the hierarchy,
        // so the cast is guarded.
        if (this.delegate.v.getParent() instanceof View) {
            View parent = (View) this.delegate.v.getParent();
            WeakHashMap<View, ViewPropertyAnimation> animators = ViewSupport.animators;
            ViewSupport.InsetsApi.requestApplyInsets(parent);
        }
    }
}
