package anim;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

// Stand-in for androidx.core's animation listener adapter under the name copied code uses.
public abstract class ViewFinder implements ViewPropertyAnimatorListener {
    public void onAnimationStart() {
    }

    public void onAnimationEnd() {
    }

    @Override
    public void onAnimationStart(View view) {
        onAnimationStart();
    }

    @Override
    public void onAnimationEnd(View view) {
        onAnimationEnd();
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
