/*
 * Applies each animated integer as the layout height of the SheetController container, driving the
 * animations started by animateContainerHeight.
 */
package app.checkout;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import java.util.Objects;

public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SheetController host;
    public final ValueAnimator animator;

    public HeightUpdateListener(SheetController host, ValueAnimator animator) {
        this.host = host;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        SheetController host = this.host;
        ValueAnimator animator = this.animator;
        Objects.requireNonNull(host);
        // Reads the stored animator, which is the same object as the callback argument when
        // registered as in SheetController.
        int params = (int) animator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = host.container.getLayoutParams();
        layoutParams.height = params;
        // Setting the LayoutParams again requests a new layout, so the changed height takes effect
        // on the next frame.
        host.container.setLayoutParams(layoutParams);
    }
}
