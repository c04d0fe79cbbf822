/*
 * Calls showAtLocation on w, anchored to v at top with full horizontal fill, then calls N(). If z
 * is set and A is already laid out, v fades in from alpha 0 through an animation stored in y.
 * Otherwise v appears at once, fully opaque and visible.
 */
package ui.host;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public final class PopupShowTask implements Runnable {
    public final androidx.appcompat.app.g_2 delegate;

    public PopupShowTask(androidx.appcompat.app.g_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        // 55 = Gravity.TOP | Gravity.FILL_HORIZONTAL
        this.delegate.w.showAtLocation(this.delegate.v, 55, 0, 0);
        this.delegate.N();
        // laidOut stays false unless z is true, A is non-null and A has been laid out; if any of
        // these fails, the fade is skipped.
        boolean laidOut = false;
        if (this.delegate.z) {
            ViewGroup viewGroup = this.delegate.A;
            if (viewGroup != null) {
                if (ViewCompat.isLaidOut(viewGroup)) {
                    laidOut = true;
                }
            }
        }
        if (!laidOut) {
            this.delegate.v.setAlpha(1.0f);
            this.delegate.v.setVisibility(View.VISIBLE);
        } else {
            // Alpha starts at 0 so the animation to 1 is visible; y holds the running animation
            // until its end listener clears it.
            this.delegate.v.setAlpha(0.0f);
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(this.delegate.v);
            animation.alpha(1.0f);
            this.delegate.y = animation;
            // This listener does what PopupAnimListener does, except that it does not request
            // insets at start.
            this.delegate.y.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(View view) {
                    PopupShowTask.this.delegate.v.setAlpha(1.0f);
                    PopupShowTask.this.delegate.y.setListener(null);
                    PopupShowTask.this.delegate.y = null;
                }

                @Override
                public final void onAnimationStart(View view) {
                    PopupShowTask.this.delegate.v.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
