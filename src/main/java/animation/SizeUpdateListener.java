/*
 * On each animation frame, copies the animator's current integer value into the view's height
 * (kind 1) or width (any other kind), then sets the layout params back so the view is laid out
 * again at the new size.
 */
package animation;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Applies an animated size to a view: kind 1 sets its height, any other kind its width.
 */
public final class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ValueAnimator animator;
    public final ViewGroup view;
    public final int kind;

    public SizeUpdateListener(ValueAnimator animator, ViewGroup view, int kind) {
        this.animator = animator;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animator.getAnimatedValue();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (kind == 1) {
            params.height = value;
        } else {
            params.width = value;
        }
        view.setLayoutParams(params);
    }
}
