package com.norvarix.tcs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.session.AppGlobals;
import backend.BackendServer;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one backend stand-in per sandbox, the app pointed at it, and helpers
 * that run the main looper while the app's background calls finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;

    @Before
    public void pointAppAtBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start();
        }
        if (FirebaseApp.getApps(app()).isEmpty()) {
            // The platform creates the manifest's providers at start-up; Robolectric leaves it to the test.
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.norvarix.tcs.firebaseinitprovider");
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norvarix.tcs.com.squareup.picasso");
        AppGlobals.baseUrl = server.baseUrl();
        System.setProperty("tcs.configUrl", server.configUrl());
        // As on a device, the public folders lie under the external storage root that the file
        // provider serves (the sandbox puts them apart). The provider keeps the folders of the first
        // test that shared a file, and each test has folders of its own.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A test step; like the screens' helpers, it may throw. */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Runs start with the background tasks it starts held back, then leave (the user closes or leaves
     * the screen); only then do the held tasks run and hand their answers to the screen.
     */
    protected static void finishAfterLeaving(Step start, Step leave) throws Exception {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            start.run();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        leave.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(held.isEmpty());
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads finish meanwhile). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent nextStarted() throws InterruptedException {
        final Intent[] found = new Intent[1];
        waitFor("an activity to start", () -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** The text of the latest dialog's view with this id, once a dialog shows it. */
    protected static String dialogText(int id) throws InterruptedException {
        final String[] text = new String[1];
        waitFor("a dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) {
                return false;
            }
            View v = d.findViewById(id);
            text[0] = v instanceof TextView ? ((TextView) v).getText().toString() : null;
            return text[0] != null && !text[0].isEmpty();
        });
        return text[0];
    }

    /** Every visible text on the activity's screen, for messages. */
    protected static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
