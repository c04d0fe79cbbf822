package viewcompat;

import androidx.core.view.ViewPropertyAnimatorCompat;

import anim.ViewFinder;

// Stand-in for androidx.core's ViewPropertyAnimatorCompat under the name copied code uses.
public class ViewPropertyAnimation {
    public final ViewPropertyAnimatorCompat animator;

    public ViewPropertyAnimation(ViewPropertyAnimatorCompat animator) {
        this.animator = animator;
    }

    public ViewPropertyAnimation alpha(float value) {
        animator.alpha(value);
        return this;
    }

    public ViewPropertyAnimation setListener(ViewFinder listener) {
        animator.setListener(listener);
        return this;
    }

    public void cancel() {
        animator.cancel();
    }
}
