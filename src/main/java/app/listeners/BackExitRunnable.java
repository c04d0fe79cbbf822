package app.listeners;

import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

/**
 * Posted 20 s after the first back press: clears backPressedOnce, so the next press again only
 * shows the hint.
 */
public final class BackExitRunnable implements Runnable {
    public final HomeHandlerActivity activity;
    public final int action;

    public BackExitRunnable(HomeHandlerActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
