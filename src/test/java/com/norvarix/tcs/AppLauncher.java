/*
 * Runs the app by hand from a test: it builds the splash activity, moves the main looper's clock
 * on four seconds, opens whichever activity was started next and prints each screen's visible text
 * and any showing dialog. When the tcs.user property is set and the screen reached is the login,
 * it fills the form, taps sign-in and prints the following screen, or the login again if nothing
 * starts.
 */
package com.norvarix.tcs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.SplashpageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start command (run.sh): launches the launcher activity against the backend stand-in, prints
 * the screen reached, and with -Dtcs.user/-Dtcs.password signs in and prints the next screen.
 */
public class AppLauncher extends AppTest {

    @Test
    public void start() throws Exception {
        // Granted before any screen is built, so each screen built later finds these permissions
        // already granted.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Activity splash = Robolectric.buildActivity(SplashpageActivity.class).setup().get();
        print(splash);
        // Advances the looper clock by four seconds, running the messages the splash posted with
        // delays up to then; nextStarted then waits up to 15 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity screen = open(nextStarted());
        String user = System.getProperty("tcs.user", "");
        // An empty tcs.user, the default, skips signing in.
        if (!user.isEmpty() && screen instanceof LoginActivity) {
            LoginActivity login = (LoginActivity) screen;
            ((EditText) login.findViewById(R.id.editText2)).setText(user);
            ((EditText) login.findViewById(R.id.editText3)).setText(System.getProperty("tcs.password", ""));
            // indexOf gives -1 for an unknown name and Math.max turns that into 0: "Employee"
            // picks position 2, "Tenant" picks 0, the same as "Landlord".
            int type = Arrays.asList("Landlord", "Broker", "Employee").indexOf(System.getProperty("tcs.userType", "Landlord"));
            login.userTypeSpinner.getOnItemClickListener().onItemClick(null, null, Math.max(type, 0), 0);
            login.findViewById(R.id.bt_login).performClick();
            Intent next = null;
            // At most 250 rounds of 20 ms, about five seconds, for background work to answer and
            // the app to start the next screen.
            for (int i = 0; i < 250 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app()).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (next == null) {
                print(login);
            } else {
                open(next);
            }
        }
    }

    static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's explicit component; asSubclass throws if it is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // About one second of looper runs lets the new screen's background calls post their
        // results before it is printed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(activity);
        return activity;
    }

    static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        for (String line : screenText(activity).split("\n")) {
            if (!line.isEmpty()) {
                System.out.println("   " + line);
            }
        }
        // isInstance is false for null, so this also skips the case where no dialog was ever
        // shown.
        if (android.app.Dialog.class.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog())
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()) {
            StringBuilder sb = new StringBuilder();
            collect(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
            System.out.println("   [dialog] " + sb.toString().trim().replace("\n", " | "));
        }
    }
}
