/*
 * Replaces the fragment in R.id.container through the activity's FragmentManager and animates the
 * container height to match. Most fragments, and all fragments in landscape, get the full screen
 * height; p_2 and ProcessingFragment in portrait get 60 percent. Heights are measured once in the
 * constructor from the default display. Each switch reads the current container height as the
 * animation start, 0 when no fragment is shown, and HeightUpdateListener applies each step.
 */
package app.checkout;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norvarix.tcs.R;

/** Switches fragments in the container and animates the container height. */
public final class SheetController {
    /**
     * screenHeight is 0 when no WindowManager is returned, which makes defaultHeight 0 as well.
     */
    public final int screenHeight, defaultHeight;

    public final FragmentActivity activity;
    public final View container;
    public boolean resizing;
    public final FragmentManager fragmentManager;

    public SheetController(FragmentActivity activity) {
        this.resizing = false;
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.container = activity.findViewById(R.id.container);

        int screenHeight = 0;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            screenHeight = displaymetrics.heightPixels;
        }
        this.screenHeight = screenHeight;
        // Computed in double and truncated to int; for example 1999 px gives 1199.4, stored as
        // 1199.
        this.defaultHeight = (int) ((float) this.screenHeight * 60.0 / 100.0);
    }

    public void showFragment(Fragment fragment) {
        // The start height is read before the transaction, and commit runs later, so the old
        // fragment is still the current one here.
        int containerHeight = this.hasFragment() ? this.container.getHeight() : 0;
        boolean isProcessing = fragment instanceof ProcessingFragment;

        // Only the transaction depends on the activity being alive, and adjustHeightForFragment
        // below runs either way.
        if (this.isActivityAlive()) {
            FragmentManager fragmentManager = this.fragmentManager;
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.opp_fragment_in, R.anim.opp_fragment_out);
            transaction.replace(R.id.container, fragment, null);
            // ProcessingFragment goes on the back stack with a null name, and other fragments go
            // under their class name, so only those can be targeted by popBackStack with a name.
            transaction.addToBackStack(!isProcessing ? fragment.getClass().getName() : null);
            transaction.commit();
        }

        this.adjustHeightForFragment(fragment, containerHeight);
    }

    /**
     * Replaces the current Fragment with the given one.
     *
     * @param cls                    the {@link Fragment} to replace with
     * @param fragmentArgumentsBundle the data bundle to be passed to the fragment
     */
    public void replaceFragment(Class<? extends Fragment> cls, Bundle fragmentArgumentsBundle) {
        // Unlike showFragment, this returns before any height change when the activity is
        // finishing or destroyed.
        if(!this.isActivityAlive()) return;
        int predeterminedHeight = this.hasFragment() ? this.container.getHeight() : 0;
        // Only a Class is available here, so the check compares names instead of using instanceof.
        boolean isProcessing = cls.getName().equals(ProcessingFragment.class.getName());

        FragmentManager supportFragmentManager = this.fragmentManager;
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.opp_fragment_in, R.anim.opp_fragment_out);
        transaction.replace(R.id.container, cls, fragmentArgumentsBundle, null);
        transaction.addToBackStack(!isProcessing ? cls.getName() : null);
        transaction.setReorderingAllowed(true);
        transaction.commit();

        // Uses the same rule as adjustHeightForFragment, applied to the class name.
        int containerHeight = this.isFullHeightFragment(cls.getName()) ? this.screenHeight : this.defaultHeight;
        this.animateContainerHeight(predeterminedHeight, containerHeight);
    }

    /**
     * Determines if a fragment should be full height or default height depending on its class name.
     *
     * @param className the qualified name of the class of the fragment
     * @return true if the fragment should be full height, false otherwise
     */
    public boolean isFullHeightFragment(String className) {
        // && binds tighter than ||, so landscape always gives full height, and portrait gives full
        // height unless the class is p_2 or ProcessingFragment.
        return UiUtils.isLandscape(this.activity) ||
            !className.equals(com.oppwa.mobile.connect.checkout.dialog.p_2.class.getName()) &&
            !className.equals(ProcessingFragment.class.getName());
    }

    public void adjustHeightForFragment(Fragment fragment, int containerHeight) {
        int height = this.screenHeight;
        if (!this.isFullHeightFragment(fragment.getClass().getName())) {
            height = this.defaultHeight;
        }
        this.animateContainerHeight(containerHeight, height);
    }

    public void animateContainerHeight(final int start, final int end) {
        // The check uses the current height, not start; otherwise the animation begins at start
        // even if the container shows another height.
        if (this.container.getHeight() == end) {
            return;
        }

        final ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.addUpdateListener(new HeightUpdateListener(this, anim));
        anim.setDuration(500L);
        // runOnUiThread starts the animator at once when already on the UI thread and otherwise
        // posts it there.
        this.activity.runOnUiThread(anim::start);
    }

    public androidx.fragment.app.Fragment currentFragment() {
        // Returns whichever fragment occupies R.id.container, or null before the first transaction
        // has executed.
        return this.fragmentManager.findFragmentById(R.id.container);
    }

    public boolean hasFragment() {
        return this.currentFragment() != null;
    }

    /**
     * Checks if the activity is still running.
     *
     * @return true if the activity is running, false otherwise
     */
    public boolean isActivityAlive() {
        Activity activity = this.activity;
        // A null, finishing or destroyed activity counts as not alive, and fragment transactions
        // are skipped in that case.
        return activity != null && !activity.isFinishing() && !this.activity.isDestroyed();
    }
}
