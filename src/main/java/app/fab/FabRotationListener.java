/*
 * Pre-draw hook that copies the current rotation of y into r and calls t() only when that value
 * changed, never holding back the draw.
 */
package app.fab;

import android.view.ViewTreeObserver;

public final class FabRotationListener implements ViewTreeObserver.OnPreDrawListener {

    public final com.google.android.material.floatingactionbutton.d_2 fab;

    public FabRotationListener(com.google.android.material.floatingactionbutton.d_2 fab) {
        this.fab = fab;
    }

    @Override
    public final boolean onPreDraw() {
        com.google.android.material.floatingactionbutton.d_2 fabInstance = fab;
        float newRotation = fabInstance.y.getRotation();
        // Exact float comparison fits because the value is copied, not computed; an unchanged
        // rotation skips t().
        if (fabInstance.r != newRotation) {
            fabInstance.r = newRotation;
            fabInstance.t();
        }
        // Returning true lets the pending draw proceed.
        return true;
    }
}
