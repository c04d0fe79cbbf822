/*
 * Robolectric tests that sign in, open the home shell and walk from its tabs and tiles into the
 * screens they start, checking views, started intents and dialogs against the test backend's data
 * in server.data. shell signs in and opens the started shell, open builds an activity from an
 * intent and drains the main looper, showsText polls until text appears, and find, row and
 * clickRow locate views by their shown text and climb to an enclosing row. Tests that edit
 * server.data put the saved value back in a finally block, so later tests see the same fixture. A
 * test generally waits for a marker text before reading views, because pages are loaded and bound
 * after the activity is set up.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.profile.CustomerCareFragment;
import app.profile.HelpSupportFragment;
import app.profile.HomeFragment;
import app.profile.UserProfileFragment;
import app.session.HttpHelper;
import app.session.PrefsStore;
import app.ui.UnitStatus2;

import com.norvarix.tcs.activity.AlertActivity;
import com.norvarix.tcs.activity.HelpInfoActivity;
import com.norvarix.tcs.activity.HomeActivityNew;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.MessageDetailNewActivity;
import com.norvarix.tcs.activity.RequestFirstActivity;
import com.norvarix.tcs.activity.WatchmanList;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home shell after sign-in: its tabs, the home dashboards and the screens their tiles open. */
public class HomeTest extends AppTest {

    /**
     * Runs before each test, and MarketingTest calls it as well, so every screen starts with these
     * permissions already granted on the application's shadow.
     */
    @Before
    public void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Signs in on the login screen and opens the shell it starts, with its home tab loaded. */
    static HomeHandlerActivity shell(String user, String password, int userType) throws Exception {
        // Signing in leaves the shell's intent as the next started one; nextStarted takes it and
        // open checks that it targets HomeHandlerActivity.
        SignInTest.signIn(user, password, userType);
        return open(HomeHandlerActivity.class, nextStarted());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // Fails first on a wrong target, so a navigation mistake shows as a class-name mismatch
        // rather than as a later cast error or an activity built from the wrong intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the looper is then drained so work the activity
        // posted while starting is done before the caller reads its views.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits until the screen shows the text; the clock moves on too, so pending layout passes run. */
    static void showsText(Activity activity, String text) throws InterruptedException {
        // Each poll moves the main looper clock on by 20 ms, so delayed posts get their turn. On
        // timeout the failure is rethrown with the activity's simple name and its whole screen
        // text, to show what was on screen instead.
        try {
            waitFor("\"" + text + "\"", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return screenText(activity).contains(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + activity.getClass().getSimpleName() + ": " + screenText(activity));
        }
    }

    /** The row (the ancestor with rowId) that holds a visible text view showing this text. */
    static View row(View root, String text, int rowId) {
        // Climbs from the matched text view, so the text may sit at any depth inside the row; the
        // caller must pass an id that some ancestor really has, and the text must be visible, or
        // find returns null and the loop fails.
        View v = find(root, text);
        while (v.getId() != rowId) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void clickRow(View root, String text, int rowId) {
        // Idling after the click lets the listener's posted work, such as starting an activity or
        // showing a dialog, finish before the caller checks nextStarted or the latest dialog.
        row(root, text, rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible text view showing this text. */
    static View find(View v, String text) {
        // A view that is not visible is skipped together with its whole subtree, so a hidden copy
        // of a text never matches.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against the CharSequence itself, so styled text matches as well
        // as plain strings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Depth-first in child order, so when the same text shows twice, the one reached first in
        // the view tree is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Fragment tab(HomeHandlerActivity shell, int index) {
        // The index is a position among bottomNav's children, not a menu id, so it depends on how
        // many tabs the user gets: four after a normal sign-in, two for a guest. The fragment
        // returned is whatever then sits in R.id.container.
        shell.bottomNav.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shell.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static View root(Activity a) {
        // The decor view is the root of the activity's whole window, so searches from it cover
        // every view the activity shows.
        return a.getWindow().getDecorView();
    }

    @Test
    public void homeTabShowsHomePageOfTheUser() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        HomeFragment home = (HomeFragment) shell.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waiting for the Logout tile means the home page has been loaded and its tiles bound
        // before the screen text is read.
        showsText(shell, "Logout");
        String text = screenText(shell);
        for (String shown : new String[]{"Hi Layla Hassan", "My units", "Customer services", "Information", "Watchmen",
                "Marina Heights Tower C - now selling", "Marina Heights A-1203", "Marina Heights P-07",
                "Water maintenance", "Instalment due", "New park opens at Marina Heights"}) {
            assertTrue(shown + " in " + text, text.contains(shown));
        }
        // The fixture's menu gives five tiles to this account; the guest test sees only one.
        assertEquals(5, home.menuAdapter.getItemCount());
        // Three open requests: the badge of the customer-services tile and the pending-requests badge.
        assertEquals("3", ((TextView) row(root(shell), "Customer services", R.id.cardView).findViewById(R.id.button38)).getText().toString());
        // The same count shows a second time, in the fragment's own customerServiceCount badge,
        // which must be visible and read 3.
        TextView badge = home.getView().findViewById(R.id.customerServiceCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void tabsSwitchTheContentAndBackTwiceExits() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        // Tabs by index in this test: 0 home, 1 customer care, 2 help and support, 3 profile.
        assertEquals(4, shell.bottomNav.getChildCount());
        assertTrue(shell.navigationView.getMenu().findItem(R.id.navigation_logout).isVisible());

        CustomerCareFragment care = (CustomerCareFragment) tab(shell, 1);
        showsText(shell, "Service request");
        // Three request types are listed; the second is Complaint with one open request.
        assertEquals(3, care.requestsList.getChildCount());
        View complaint = care.requestsList.getChildAt(1);
        assertEquals("Complaint", ((TextView) complaint.findViewById(R.id.requestName)).getText().toString());
        assertEquals("1", ((TextView) complaint.findViewById(R.id.requestCount)).getText().toString());
        // The first row's count view is gone while the second row shows 1.
        assertEquals(View.GONE, care.requestsList.getChildAt(0).findViewById(R.id.requestCount).getVisibility());

        assertTrue(tab(shell, 2) instanceof HelpSupportFragment);
        showsText(shell, "care@company.example");

        UserProfileFragment profile = (UserProfileFragment) tab(shell, 3);
        // The profile name field is filled after the tab opens, so it is polled rather than read
        // at once.
        waitFor("the profile name", () -> "Layla Hassan".contentEquals(profile.nameField.getText()));

        assertTrue(tab(shell, 0) instanceof HomeFragment);
        showsText(shell, "Logout");
        // Only the started intent is checked here; the chat screen itself is opened in
        // chatButtonShowsTheMessageThread.
        shell.chatButton.performClick();
        assertEquals(MessageDetailNewActivity.class.getName(), nextStarted().getComponent().getClassName());

        shell.onBackPressed();
        // The first back press only shows the "click back again" dialog and leaves the shell
        // running.
        assertFalse(shell.isFinishing());
        assertEquals(shell.getString(R.string.please_click_back_again_to_exit), dialogText(R.id.txt_dia));
        // The second press counts only within 20 s of the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // After the 21 s gap the earlier press no longer counts, so this press again only arms the
        // exit; the next press, right after it, finishes the shell.
        shell.onBackPressed();
        assertFalse(shell.isFinishing());
        shell.onBackPressed();
        assertTrue(shell.isFinishing());
    }

    @Test
    public void chatButtonShowsTheMessageThread() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Logout");
        shell.chatButton.performClick();
        MessageDetailNewActivity chat = open(MessageDetailNewActivity.class, nextStarted());
        showsText(chat, "The repaint starts next week, once the budget is approved");
        // The user's own message shows in its own half ("You"), the other's in the other half.
        View own = row(root(chat), "When will the lobby of Tower A be repainted?", R.id.layout2);
        assertEquals("You", ((TextView) own.findViewById(R.id.textView1468)).getText().toString());
        // The row's parent holds both halves; for the user's own message the other person's half
        // is gone.
        assertEquals(View.GONE, ((View) own.getParent()).findViewById(R.id.layout1).getVisibility());
        View other = row(root(chat), "The repaint starts next week, once the budget is approved", R.id.layout1);
        assertEquals("Sara Khan", ((TextView) other.findViewById(R.id.textView146)).getText().toString());
        assertEquals(View.GONE, ((View) other.getParent()).findViewById(R.id.layout2).getVisibility());
    }

    @Test
    public void guestGetsHomeAndSupportOnly() throws Exception {
        // The login screen is built directly, with no sign-in, and its continue-as-guest button
        // starts the shell.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.continueGuest).performClick();
        Intent intent = nextStarted();
        // The shell learns that the user is a guest from this extra, whose value is the string
        // GUEST.
        assertEquals("GUEST", intent.getStringExtra("GUEST"));
        HomeHandlerActivity shell = open(HomeHandlerActivity.class, intent);
        // A guest gets two tabs, and the drawer hides both logout and alerts.
        assertEquals(2, shell.bottomNav.getChildCount());
        assertFalse(shell.navigationView.getMenu().findItem(R.id.navigation_logout).isVisible());
        assertFalse(shell.navigationView.getMenu().findItem(R.id.navigation_alerts).isVisible());

        HomeFragment home = (HomeFragment) shell.getSupportFragmentManager().findFragmentById(R.id.container);
        showsText(shell, "Information");
        // A guest's home page has a single tile, Information, and its units section and bottom
        // layout are gone.
        assertEquals(1, home.menuAdapter.getItemCount());
        assertEquals(View.GONE, home.unitsSection.getVisibility());
        assertEquals(View.GONE, home.bottomLayout.getVisibility());

        // With two tabs, index 1 is help and support rather than customer care.
        assertTrue(tab(shell, 1) instanceof HelpSupportFragment);
        showsText(shell, "Head office");
    }

    @Test
    public void emptyListsHideTheirSections() throws Exception {
        // The saved array is put back in finally, because server.data is shared by every test that
        // runs after this one.
        JSONArray alerts = server.data.getJSONArray("alerts");
        server.data.put("alerts", new JSONArray());
        try {
            // A broker account, user type 1, with the alerts emptied before it signs in.
            HomeHandlerActivity shell = shell("broker1", "broker123", 1);
            HomeFragment home = (HomeFragment) shell.getSupportFragmentManager().findFragmentById(R.id.container);
            showsText(shell, "Logout");
            assertEquals(View.GONE, home.unitsLayout.getVisibility());
            assertEquals(View.GONE, home.alertLayout.getVisibility());
            assertEquals(0, home.alertsAdapter.getItemCount());
            // With no open requests both the badge and the tile's count view are gone rather than
            // showing 0.
            assertEquals(View.GONE, home.getView().findViewById(R.id.customerServiceCount).getVisibility());
            assertEquals(View.GONE, row(root(shell), "Customer services", R.id.cardView).findViewById(R.id.button38).getVisibility());
        } finally {
            server.data.put("alerts", alerts);
        }
    }

    @Test
    public void newsWithoutAnImageIsListed() throws Exception {
        JSONArray news = server.data.getJSONArray("news");
        // A single news item whose image and visit addresses are empty strings replaces the
        // fixture's news; the test passes once its title is listed.
        server.data.put("news", new JSONArray().put(new JSONObject().put("Title", "Pool closed for cleaning")
                .put("Date", "10-03-2025").put("ImageURL", "").put("VisitURL", "")));
        try {
            HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
            showsText(shell, "Pool closed for cleaning");
        } finally {
            server.data.put("news", news);
        }
    }

    @Test
    public void ticketTileOpensTheQueueOnly() throws Exception {
        JSONArray menu = server.data.getJSONArray("menu");
        // The ticket entry is built first and the fixture's menu entries are appended after it, so
        // the new tile comes before every fixture tile.
        JSONArray withTicket = new JSONArray().put(new JSONObject().put("MenuID", "ticket").put("AppCode", "0")
                .put("Code", "ticket").put("ItemID", "12").put("Name", "Branch queue").put("Description", "Take a ticket")
                .put("IconURL", "").put("BadgeColor", "#1E6BB3").put("URL", "").put("HasItems", "true")
                .put("HasDetails", "false").put("HasGallery", "false").put("For", new JSONArray().put("Landlord")));
        for (int i = 0; i < menu.length(); i++) {
            withTicket.put(menu.get(i));
        }
        server.data.put("menu", withTicket);
        try {
            HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
            showsText(shell, "Branch queue");
            clickRow(root(shell), "Branch queue", R.id.cardView);
            assertEquals(TicketQueue.class.getName(), nextStarted().getComponent().getClassName());
            // After TicketQueue no second activity was started, so the tile opens the queue alone.
            assertEquals(null, shadowOf(app()).getNextStartedActivity());
        } finally {
            server.data.put("menu", menu);
        }
    }

    @Test
    public void logoutTileEndsTheSession() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Logout");
        // The token is read before logout, because logout clears it from the stored preferences.
        String token = new PrefsStore(app()).getAccessToken();
        clickRow(root(shell), "Logout", R.id.cardView);
        // In the confirmation dialog it is btn_no that carries on with the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", new PrefsStore(app()).getId());
        assertEquals("", new PrefsStore(app()).getAccessToken());
        // The backend is polled, since its session may end only after the login screen has already
        // been started.
        waitFor("the backend to end the session", () -> signedOut(token));
    }

    /** Whether the backend refuses this access token (the app's Logout ended its session). */
    static boolean signedOut(String token) {
        try {
            // Any call with a live token gets a normal answer; a StatusCode of 401 means the
            // backend refuses the token. A failure to reach the backend or parse its answer is
            // raised as an AssertionError rather than returned as false.
            return new JSONObject(HttpHelper.fetchBody(server.baseUrl() + "GetAlerts?accessToken=" + token)).getInt("StatusCode") == 401;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Shell → customer-services tile → its home button: the older dashboard. */
    static HomeActivityNew olderDashboard() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Customer services");
        clickRow(root(shell), "Customer services", R.id.cardView);
        RequestFirstActivity requests = open(RequestFirstActivity.class, nextStarted());
        // On the requests screen imageView52 is the home button, and it starts HomeActivityNew.
        requests.findViewById(R.id.imageView52).performClick();
        return open(HomeActivityNew.class, nextStarted());
    }

    @Test
    public void olderDashboardShowsHomePageAndLogsOutByAppCode99() throws Exception {
        HomeActivityNew home = olderDashboard();
        showsText(home, "Logout");
        String text = screenText(home);
        for (String shown : new String[]{"Marina Heights A-1203", "Water maintenance", "New park opens at Marina Heights"}) {
            assertTrue(shown + " in " + text, text.contains(shown));
        }
        // The older dashboard shows the same three open requests as the shell's home tab.
        assertEquals("3", home.customerServiceCount.getText().toString());
        assertEquals(View.VISIBLE, home.customerServiceCount.getVisibility());
        // A tile with a screen of its own opens it with the tile's name and code (AppCode 4).
        clickRow(root(home), "My units", R.id.cardView);
        Intent unitTile = nextStarted();
        assertEquals(UnitStatus2.class.getName(), unitTile.getComponent().getClassName());
        assertEquals("My units", unitTile.getStringExtra("title"));
        assertEquals("units", unitTile.getStringExtra("uid"));
        // Read before logout for the same reason as in logoutTileEndsTheSession: the stored token
        // is cleared.
        String token = new PrefsStore(app()).getAccessToken();
        clickRow(root(home), "Logout", R.id.cardView);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", new PrefsStore(app()).getId());
        waitFor("the backend to end the session", () -> signedOut(token));
    }

    @Test
    public void olderDashboardShowsTheBackendMessageOn400() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Logout");
        // The signed-in account is gone from the backend: GetHomePage answers 400 "Unknown user".
        JSONObject user = server.userByName("landlord1");
        // With the stored ID changed from 7 to 70, the signed-in session no longer matches any
        // user on the backend; finally sets it back to 7 for later tests.
        user.put("ID", 70);
        try {
            // Built with no intent; the dashboard's own home-page request gets the 400, and its
            // message text is what the dialog shows.
            Robolectric.buildActivity(HomeActivityNew.class).setup();
            assertEquals("Unknown user", dialogText(R.id.txt_dia));
        } finally {
            user.put("ID", 7);
        }
    }

    @Test
    public void alertsListReloadsOnPush() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Logout");
        // The alerts header on the home fragment opens the full alerts list.
        shell.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.alerts_header).performClick();
        AlertActivity alerts = open(AlertActivity.class, nextStarted());
        // The fixture holds two alerts for this user.
        waitFor("two alerts", () -> alerts.adapter.getItemCount() == 2);
        assertEquals(shell.getString(R.string.alerts), alerts.titleText.getText().toString());
        // Adds a third alert for user 7, the landlord signed in here, straight into the backend
        // data while the screen is open.
        server.data.getJSONArray("alerts").put(new JSONObject().put("UserID", 7).put("Title", "Lift service")
                .put("Details", "Lift B is serviced on 20-03-2025").put("Date", "14-03-2025").put("URL", "").put("Language", "English"));
        try {
            // The "push" broadcast makes the open alerts screen fetch its list again; the count is
            // then polled from two to three.
            app().sendBroadcast(new Intent("push"));
            waitFor("the pushed alert", () -> alerts.adapter.getItemCount() == 3);
            showsText(alerts, "Lift service");
        } finally {
            // Removes index 2, the alert appended above, which relies on the fixture holding
            // exactly two alerts.
            server.data.getJSONArray("alerts").remove(2);
        }
    }

    @Test
    public void alertsWithoutEntriesShowTheEmptyNote() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Logout");
        // Alerts are emptied only after the home tab has loaded, so only AlertActivity sees the
        // empty list.
        JSONArray all = server.data.getJSONArray("alerts");
        server.data.put("alerts", new JSONArray());
        try {
            shell.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.alerts_header).performClick();
            AlertActivity alerts = open(AlertActivity.class, nextStarted());
            showsText(alerts, "No alerts");
        } finally {
            server.data.put("alerts", all);
        }
    }

    @Test
    public void expiredTokenIsRefreshedByAlertsAndSendsTheHomeTabToLogin() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Logout");
        String oldToken = new PrefsStore(app()).getAccessToken();
        // After expiry, AlertActivity still gets its two alerts, and the stored token changes,
        // which shows it obtained a new token and retried.
        server.expireAccessTokens();
        shell.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.alerts_header).performClick();
        AlertActivity alerts = open(AlertActivity.class, nextStarted());
        waitFor("the alerts after the refresh", () -> alerts.adapter.getItemCount() == 2);
        assertNotEquals(oldToken, new PrefsStore(app()).getAccessToken());

        // GetHomePage answers 401 without a refresh: the home tab goes back to the login screen.
        server.expireAccessTokens();
        // Reopening the shell with its original intent loads the home tab again, and this time the
        // expired token sends it to login and closes the shell.
        HomeHandlerActivity again = open(HomeHandlerActivity.class, shell.getIntent());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Finishing can happen after the login intent, so it is polled.
        waitFor("the shell to close", again::isFinishing);
    }

    @Test
    public void alertAndNewsLinksOpenInTheWebView() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Water maintenance");
        // Alert rows use R.id.layout as their row id, not the tiles' cardView.
        clickRow(root(shell), "Water maintenance", R.id.layout);
        WebViewActivity page = open(WebViewActivity.class, nextStarted());
        // Alerts open with the fixed title Alert and load the alert's link.
        assertEquals("Alert", page.titleText.getText().toString());
        assertEquals("https://www.example.com/notices/water", shadowOf(page.webView).getLastLoadedUrl());

        // An alert without a link opens nothing.
        clickRow(root(shell), "Instalment due", R.id.layout);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        // Details is the news item's own button, so find is enough and no row is needed; the page
        // opened takes the news title.
        find(root(shell), "Details").performClick();
        page = open(WebViewActivity.class, nextStarted());
        assertEquals("New park opens at Marina Heights", page.titleText.getText().toString());
        assertEquals("https://www.example.com/news/park", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void informationTileListsInfo() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Information");
        clickRow(root(shell), "Information", R.id.cardView);
        HelpInfoActivity info = open(HelpInfoActivity.class, nextStarted());
        showsText(info, "How do I request a key handover?");
        assertEquals("Information", info.titleView.getText().toString());
        // The information screen lists the fixture's two entries.
        assertEquals(2, info.adapter.getItemCount());
    }

    @Test
    public void watchmenTileListsTheStoredWatchmen() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Watchmen");
        clickRow(root(shell), "Watchmen", R.id.cardView);
        WatchmanList list = open(WatchmanList.class, nextStarted());
        showsText(list, "Marina Heights Tower B");
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        // The row text is the watchman_mobile string, " : " and the number, and must match
        // exactly; clicking it starts a dial intent for that number.
        clickRow(root(list), list.getString(R.string.watchman_mobile) + " : 971500000101", R.id.constraintLayout11);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:971500000101", dial.getDataString());
    }

    @Test
    public void supportTabCallsEmailsAndChats() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        HelpSupportFragment support = (HelpSupportFragment) tab(shell, 2);
        showsText(shell, "Sales centre");
        assertEquals("+97143000000", support.mobileText.getText().toString());
        // The information-centre section shows, and its Owners handbook entry is loaded.
        assertEquals(View.VISIBLE, support.informationCentreLayout.getVisibility());
        showsText(shell, "Owners handbook");

        support.callLayout.performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+97143000000", dial.getDataString());
        support.emailLayout.performClick();
        Intent email = nextStarted();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The email intent carries the care address as the first entry of EXTRA_EMAIL.
        assertEquals("care@company.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        support.chatLayout.performClick();
        assertEquals(MessageDetailNewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void helpScreenShowsContactsAndBranches() throws Exception {
        HomeHandlerActivity shell = shell("landlord1", "secret123", 0);
        showsText(shell, "Customer services");
        clickRow(root(shell), "Customer services", R.id.cardView);
        RequestFirstActivity requests = open(RequestFirstActivity.class, nextStarted());
        // On the requests screen the myUnits button opens Help, whatever its id says.
        requests.findViewById(R.id.myUnits).performClick();
        Help help = open(Help.class, nextStarted());
        showsText(help, "Sales centre");
        assertEquals("care@company.example", help.emailText.getText().toString());
        showsText(help, "Owners handbook");
        help.findViewById(R.id.callLayout).performClick();
        assertEquals("tel:+97143000000", nextStarted().getDataString());
        // Help's home button starts HomeActivityNew and finishes Help.
        help.findViewById(R.id.imageView52).performClick();
        assertEquals(HomeActivityNew.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }
}
