/*
 * Drives the app's entry screens in Robolectric: the splash routing to login or home, the login
 * form sending credentials to the test server and storing the session in PrefsStore, and the token
 * refresh that lets a survey load after the access token expires. The helpers startSplash and
 * signIn build a screen and feed it input. Each test then reads the next started activity through
 * nextStarted to see where the flow led.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.session.AppGlobals;
import app.session.PrefsStore;

import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.SplashpageActivity;
import com.norvarix.tcs.activity.SurveyActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: splash, sign-in, and the token refresh the screens rest on. */
public class SignInTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Runs before every test so location and notification permission checks in the started
        // screens succeed.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    static String startSplash() throws InterruptedException {
        Robolectric.buildActivity(SplashpageActivity.class).setup();
        // Moves the main looper's clock four seconds ahead so the splash's delayed navigation
        // runs; the returned name is the class of the activity it then started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void splashTakesBaseUrlFromConfigAndOpensLogin() throws Exception {
        // Seeded with a different address so the assertion below shows the splash replaced it with
        // the test server's URL.
        AppGlobals.baseUrl = "https://cs.examplecorp.example:8016/mobile/";
        assertEquals(LoginActivity.class.getName(), startSplash());
        assertEquals(server.baseUrl(), AppGlobals.baseUrl);
    }

    @Test
    public void splashWithStoredUserOpensHome() throws Exception {
        // A stored user id is what sends the splash to home instead of login.
        new PrefsStore(app()).setId("7");
        assertEquals(HomeHandlerActivity.class.getName(), startSplash());
    }

    static LoginActivity signIn(String user, String password, int userType) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText2)).setText(user);
        ((EditText) login.findViewById(R.id.editText3)).setText(password);
        // Picks the user type by position by calling the spinner's item-click listener directly;
        // these tests use 0 for a landlord and 1 for a broker.
        login.userTypeSpinner.getOnItemClickListener().onItemClick(null, null, userType, 0);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void signInSavesSessionAndOpensHome() throws Exception {
        signIn("landlord1", "secret123", 0);
        Intent next = nextStarted();
        assertEquals(HomeHandlerActivity.class.getName(), next.getComponent().getClassName());
        PrefsStore prefs = new PrefsStore(app());
        assertEquals("7", prefs.getId());
        assertEquals("Layla Hassan", prefs.getProfileValue("name"));
        assertEquals("5120", prefs.getMaxFileSize());
        // The password must not appear in anything the server logged.
        assertFalse(server.accessLog.toString().contains("secret123"));
    }

    @Test
    public void brokerSignsInOnTheArabicScreen() throws Exception {
        // Switches resources to Arabic before the login screen is built.
        RuntimeEnvironment.setQualifiers("ar");
        signIn("broker1", "broker123", 1);
        assertEquals(HomeHandlerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("8", new PrefsStore(app()).getId());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        signIn("landlord1", "wrong-pass", 0);
        assertEquals("Invalid username or password", dialogText(R.id.txt_dia));
        // A rejected sign-in leaves no user id stored.
        assertEquals("", new PrefsStore(app()).getId());
    }

    @Test
    public void outdatedAppShowsUpdateDialog() throws Exception {
        // Raises the server's minimum version above the app's so sign-in ends in the update
        // dialog; the finally block puts back 36 even when the wait fails.
        server.data.put("minVersion", 99);
        try {
            signIn("landlord1", "secret123", 0);
            waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.button15) != null);
        } finally {
            server.data.put("minVersion", 36);
        }
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        signIn("landlord2", "survey123", 0);
        Intent survey = nextStarted();
        assertEquals(SurveyActivity.class.getName(), survey.getComponent().getClassName());
        String oldToken = new PrefsStore(app()).getAccessToken();
        // Expired after sign-in, so the survey's first request is rejected and the title only
        // shows after a refresh and retry; the stored token must then differ from the old one.
        server.expireAccessTokens();
        // landlord2 lands on SurveyActivity, and its started intent is reused so the activity gets
        // the same extras.
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class, survey).setup().get();
        TextView title = activity.findViewById(R.id.textView48);
        waitFor("the survey title", () -> "How was your handover?".contentEquals(title.getText()));
        assertNotNull(new PrefsStore(app()).getAccessToken());
        org.junit.Assert.assertNotEquals(oldToken, new PrefsStore(app()).getAccessToken());
    }
}
