/*
 * Robolectric tests of the home shell's navigation drawer: the signed-in and guest menus, the
 * screen each entry opens, logout, the language change and the Arabic texts. tap() drives the
 * drawer without animation: it opens it, performs the menu action, checks that nothing has started
 * yet, closes it and idles the main looper. Only then does it read the started intent. Entries
 * that call the backend first are read through started(), which waits. The JVM default locale is
 * captured with each test instance and restored after each test.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import app.session.PrefsStore;

import com.norvarix.tcs.activity.AlertActivity;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.SplashpageActivity;
import com.norvarix.tcs.activity.TermsWebView;
import com.norvarix.tcs.activity.UnitsExpandableActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** The shell's drawer entries, the language ids and the Arabic texts. */
public class ShellDrawerTest extends AppTest {

    /**
     * JUnit builds one instance per test method, so each test restores the default it started
     * with.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale); // the language screen sets the JVM's default
    }

    /** Opens the drawer, taps the entry and lets the drawer close; the activity started, if any. */
    static Intent tap(HomeHandlerActivity shell, int entry) {
        // Passing false opens and closes the drawer without animation, which needs no drawing.
        shell.drawerLayout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shell.navigationView.getMenu().findItem(entry).isVisible());
        shell.navigationView.getMenu().performIdentifierAction(entry, 0);
        // The action only takes effect after the drawer has closed, so nothing may have started
        // yet.
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
        // Nothing opens before the drawer has closed; nothing draws here, so its slide is ended by hand.
        shell.drawerLayout.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The activity an entry started once its backend call came back (else the dialog's text). */
    static Intent started(Activity shell) throws InterruptedException {
        // Waits through nextStarted() for an entry that calls the backend first. If nothing
        // starts, the failure adds the latest dialog and the screen's text, so a backend error
        // shows in the message.
        try {
            return nextStarted();
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + ShadowDialog.getLatestDialog() + " " + screenText(shell));
        }
    }

    static void opens(Class<? extends Activity> screen, Intent intent) {
        // Compares class names, so the intent must name an explicit component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void signedInUserEntriesOpenTheirScreens() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("landlord1", "secret123", 0);
        opens(dranenix.tigerunits.MainActivity.class, tap(shell, R.id.navigation_search_properties));
        Intent units = tap(shell, R.id.navigation_my_unites);
        opens(UnitsExpandableActivity.class, units);
        assertEquals("My units", units.getStringExtra("name"));
        opens(AlertActivity.class, tap(shell, R.id.navigation_alerts));
        opens(TermsWebView.class, tap(shell, R.id.navigation_terms));

        tap(shell, R.id.navigation_about_us);
        // About us calls the backend before opening the website, so this waits through started().
        Intent website = started(shell);
        opens(WebViewActivity.class, website);
        assertEquals("https://www.example.com/", website.getStringExtra("visitURL"));

        tap(shell, R.id.navigation_follow_us);
        // The follow-us dialog appears only once the links have come back.
        waitFor("the social links", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView links = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks row 1 with a view taken from the adapter, as a real tap would. Its link opens as
        // the intent's data.
        links.performItemClick(links.getAdapter().getView(1, null, links), 1, 1);
        assertEquals("https://www.example.com/instagram", nextStarted().getDataString());

        // Hindi is saved with its row id, 7, which also picks the locale.
        Intent languages = tap(shell, R.id.navigation_change_language);
        assertEquals("Login", languages.getStringExtra("Tag"));
        Languages picker = HomeTest.open(Languages.class, languages);
        // Position 6 is the seventh row, so the saved id is the position plus one. The same holds
        // in SignInFlowsTest, where position 2 saves "3".
        SignInFlowsTest.row(picker.recyclerView, 6).findViewById(R.id.textView30).performClick();
        assertEquals("7", new PrefsStore(app()).getAppLanguageId());
        assertEquals("hi", new PrefsStore(app()).getAppLanguageCode());
        // After the choice the app restarts at the splash.
        opens(SplashpageActivity.class, nextStarted());
    }

    @Test
    public void logoutEntryAsksThenEndsTheSession() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("landlord1", "secret123", 0);
        String token = new PrefsStore(app()).getAccessToken();
        tap(shell, R.id.navigation_logout);
        // The logout entry first shows a confirmation dialog, and btn_no in it confirms.
        assertEquals(shell.getString(R.string.logout), dialogText(R.id.textView185));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        opens(LoginActivity.class, nextStarted());
        // The access token is cleared locally at once, while the test waits separately for the
        // backend to end the session.
        assertEquals("", new PrefsStore(app()).getAccessToken());
        waitFor("the backend to end the session", () -> HomeTest.signedOut(token));
    }

    @Test
    public void guestSeesOnlyItsEntries() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.continueGuest).performClick();
        HomeHandlerActivity shell = HomeTest.open(HomeHandlerActivity.class, nextStarted());
        // A guest's menu hides my units, alerts and logout, but search and about us still work.
        for (int hidden : new int[]{R.id.navigation_my_unites, R.id.navigation_alerts, R.id.navigation_logout}) {
            assertFalse(shell.navigationView.getMenu().findItem(hidden).isVisible());
        }
        opens(dranenix.tigerunits.MainActivity.class, tap(shell, R.id.navigation_search_properties));
        tap(shell, R.id.navigation_about_us);
        opens(WebViewActivity.class, nextStarted());
    }

    @Test
    public void arabicChoiceShowsArabicLoginAndHome() throws Exception {
        LoginActivity login = SignInFlowsTest.loginScreen();
        // button45 saves language id "2". The splash is then run through its four seconds of
        // virtual time so it opens the login screen in Arabic.
        login.findViewById(R.id.button45).performClick();
        assertEquals("2", new PrefsStore(app()).getAppLanguageId());
        Robolectric.buildActivity(SplashpageActivity.class, nextStarted()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        login = HomeTest.open(LoginActivity.class, nextStarted());
        String text = screenText(login);
        assertTrue(text, text.contains("تسجيل الدخول") && text.contains("المتابعة كضيف"));

        SignInFlowsTest.send(login, "landlord1", "secret123", 0);
        HomeHandlerActivity shell = HomeTest.open(HomeHandlerActivity.class, nextStarted());
        // The title puts the Arabic greeting before the user's name from the profile.
        assertEquals("مرحبًا Layla Hassan", shell.getSupportActionBar().getTitle().toString());
        assertEquals("البحث عن عقارات", shell.navigationView.getMenu().findItem(R.id.navigation_search_properties).getTitle().toString());
    }
}
