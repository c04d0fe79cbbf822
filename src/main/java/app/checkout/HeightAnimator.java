/*
 * Animates a ViewGroup from start to end over 200 ms through SizeUpdateListener, passing it 1, and
 * starts nothing when the two values are equal.
 */
package app.checkout;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class HeightAnimator {
    public static void animateHeight(final ViewGroup viewGroup, int start, int end) {
        if(start == end) return;

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new animation.SizeUpdateListener(animator, viewGroup, 1));
        animator.setDuration(200L);
        animator.start();
    }
}
