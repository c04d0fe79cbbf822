/*
 * Robolectric tests of the sign-in flows as the app opens them, each beginning at the splash,
 * which starts the login screen after virtual time is advanced. The static helpers chain in the
 * same way: loginScreen() feeds registrationForm(), resetScreen() and surveyScreen(), and open()
 * checks each started intent's class before building the activity. The texted codes are read back
 * from the server's outbox and lastCode, and the server's access log is searched to check what was
 * sent. The tests share the stored preferences, the static SurveyActivity.surveyItems and the JVM
 * locale, which is restored after each test.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.session.PrefsStore;
import app.ui.SurveyAdapter;

import com.norvarix.tcs.activity.HomeActivityNew;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.OTPActivity;
import com.norvarix.tcs.activity.OffersWebView;
import com.norvarix.tcs.activity.RegisterActivity;
import com.norvarix.tcs.activity.ResetPasswordActivity;
import com.norvarix.tcs.activity.SplashpageActivity;
import com.norvarix.tcs.activity.SurveyActivity;
import com.norvarix.tcs.activity.TermsWebView;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/**
 * The sign-in flows from the login screen as the splash opens it: guest, registration and
 * password reset with texted codes, terms and offers pages, the post-login survey (with token
 * refresh) and the language choice.
 */
public class SignInFlowsTest extends AppTest {

    /**
     * Captured per test instance, so each test restores the locale it started with.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale); // the language screen sets the JVM's default
    }

    // ---- helpers: the screens as the app opens them ----

    static <T extends Activity> T open(Class<T> screen, Intent started) {
        // Fails with both class names if the app started a different screen, before anything is
        // built.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    static Intent click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        return nextStarted();
    }

    static LoginActivity loginScreen() throws InterruptedException {
        Robolectric.buildActivity(SplashpageActivity.class).setup();
        // Advances the main looper by four seconds of virtual time, so the start of the login
        // screen that the splash posted has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return open(LoginActivity.class, nextStarted());
    }

    static void send(LoginActivity login, String user, String password, int userType) {
        ((EditText) login.findViewById(R.id.editText2)).setText(user);
        ((EditText) login.findViewById(R.id.editText3)).setText(password);
        // Calls the spinner's item-click listener directly with the given position, picking the
        // user type without opening the dropdown.
        login.userTypeSpinner.getOnItemClickListener().onItemClick(null, null, userType, 0);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** Signs in; the screen the app opens next. */
    static Intent signIn(LoginActivity login, String user, String password, int userType) throws InterruptedException {
        send(login, user, password, userType);
        return nextStarted();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void clickInDialog(int id) {
        // Acts on the dialog shown most recently, so it must be called right after the step that
        // shows it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The registration form filled in (India, Arabic, terms ticked), ready to send. */
    static RegisterActivity registrationForm(String user, String mobile, String password, String confirm) throws InterruptedException {
        Intent intent = click(loginScreen(), R.id.registerLayout);
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        RegisterActivity register = controller.get();
        type(register, R.id.editText18, "Noor Ali");
        type(register, R.id.editText220, user);
        type(register, R.id.editText22, mobile);
        type(register, R.id.editText12, user + "@example.com");
        type(register, R.id.editText4, password);
        type(register, R.id.editText8, confirm);
        // Picks user type position 0 the same way the login screen's spinner is set.
        register.usertypesSpinner.getOnItemClickListener().onItemClick(null, null, 0, 0);

        register.findViewById(R.id.code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a dialog fragment added under the tag COUNTRY_PICKER. It only appears
        // after the looper is idled.
        DialogFragment picker = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView countries = picker.getDialog().findViewById(R.id.country_list);
        // The country at position 6 sets the code to +91.
        countries.performItemClick(countries.getAdapter().getView(6, null, countries), 6, 6);
        assertEquals("+91", ((TextView) register.findViewById(R.id.code)).getText().toString());

        Intent languages = click(register, R.id.pre_lang);
        assertEquals("Register", languages.getStringExtra("Tag"));
        Languages picked = open(Languages.class, languages);
        row(picked.recyclerView, 1).findViewById(R.id.textView30).performClick();
        assertTrue(picked.isFinishing());
        // Pausing and resuming the form makes it show the language chosen on the screen it
        // started, here Arabic at row 1.
        controller.pause().resume();
        assertEquals(register.getString(R.string.arabic), ((TextView) register.findViewById(R.id.textView6)).getText().toString());

        ((CheckBox) register.findViewById(R.id.checkBox3)).setChecked(true);
        // Ticking the terms box opens the terms page. That intent is taken here so that the
        // caller's next nextStarted() sees the screen that registering opens.
        assertEquals(TermsWebView.class.getName(), nextStarted().getComponent().getClassName());
        return register;
    }

    static View row(RecyclerView list, int position) throws InterruptedException {
        // A RecyclerView binds only the rows in view, so the row is scrolled to and the test waits
        // until its holder exists.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String wrongCode(String code) {
        // Always differs from the real code: "0000" gives "1111", and any other code gives "0000".
        return code.equals("0000") ? "1111" : "0000";
    }

    static ResetPasswordActivity resetScreen(String user) throws InterruptedException {
        ResetPasswordFirst first = open(ResetPasswordFirst.class, click(loginScreen(), R.id.txt_reset));
        type(first, R.id.editText22, user);
        first.roleSpinner.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent reset = click(first, R.id.bt_send_otp);
        // The reset screen receives the typed user name as "MOB".
        assertEquals(user, reset.getStringExtra("MOB"));
        return open(ResetPasswordActivity.class, reset);
    }

    /** The login screen again, signed out (as after a sign-out). */
    static LoginActivity loginAgain() {
        new PrefsStore(app()).setId("");
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The survey has loaded once its title shows the question text from the server.
     */
    static SurveyActivity surveyScreen(String user, String password) throws InterruptedException {
        SurveyActivity survey = open(SurveyActivity.class, signIn(loginScreen(), user, password, 0));
        TextView title = survey.findViewById(R.id.textView48);
        waitFor("the survey", () -> "How was your handover?".contentEquals(title.getText()));
        return survey;
    }

    static void rateAll(SurveyActivity survey) throws InterruptedException {
        for (int i = 0; i < SurveyActivity.surveyItems.size(); i++) {
            // Each row is scrolled into view first, because only bound rows have a holder.
            row(survey.recyclerView, i);
            SurveyAdapter.SurveyViewHolder holder =
                    (SurveyAdapter.SurveyViewHolder) survey.recyclerView.findViewHolderForAdapterPosition(i);
            // Rows of type "item" are rated 4. Other rows are section headings whose rating bar is
            // hidden.
            if (SurveyActivity.surveyItems.get(i).get("Type").equals("item")) {
                holder.ratingBar.setRating(4);
            } else {
                assertEquals("a section row is a heading", View.GONE, holder.ratingBar.getVisibility());
            }
        }
    }

    static JSONArray answers() throws Exception {
        // optJSONArray returns null while the first survey has no answers, which callers handle.
        return server.data.getJSONArray("surveys").getJSONObject(0).optJSONArray("Answers");
    }

    // ---- jobs ----

    @Test
    public void guestGoesToHomeAsGuest() throws Exception {
        LoginActivity login = loginScreen();
        Intent home = click(login, R.id.continueGuest);
        assertEquals(HomeHandlerActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("GUEST", home.getStringExtra("GUEST"));
        // A guest is stored with id "0" and still receives an access token.
        assertEquals("0", new PrefsStore(app()).getId());
        assertFalse(new PrefsStore(app()).getAccessToken().isEmpty());
        // The login screen stays open under the guest's home.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationWithTextedCodeCreatesAnAccountThatSignsIn() throws Exception {
        RegisterActivity register = registrationForm("noor1", "50 123 4001", "newpass12", "newpass12");
        OTPActivity otp = open(OTPActivity.class, click(register, R.id.bt_register));
        // The SMS goes to the picked code plus the typed number. The access log shows the spaces
        // removed: "50 123 4001" is sent as 501234001.
        assertTrue(server.outbox.get(server.outbox.size() - 1).startsWith("SMS to +91501234001:"));
        assertTrue(server.accessLog.toString().contains("&mobile=501234001"));
        type(otp, R.id.editText34, server.lastCode("registration", "noor1"));
        otp.findViewById(R.id.button32).performClick();
        assertEquals(app().getString(R.string.success_register), dialogText(R.id.txt_dia));
        // btn_yes in the success dialog opens the login screen.
        clickInDialog(R.id.btn_yes);

        LoginActivity login = open(LoginActivity.class, nextStarted());
        assertEquals(HomeHandlerActivity.class.getName(),
                signIn(login, "noor1", "newpass12", 0).getComponent().getClassName());
        assertEquals("Noor Ali", new PrefsStore(app()).getProfileValue("name"));
        // The Arabic picked on the form is saved on the new account as its language.
        assertEquals("Arabic", server.userByName("noor1").getString("Language"));
        // The password never appears in the logged requests.
        assertFalse(server.accessLog.toString().contains("newpass12"));
    }

    @Test
    public void registrationCodeIsResentOnlyAfterTheCountdown() throws Exception {
        OTPActivity otp = open(OTPActivity.class, click(registrationForm("sami1", "50 123 4002", "newpass12", "newpass12"), R.id.bt_register));
        int sent = server.outbox.size();
        otp.findViewById(R.id.textView147).performClick();
        // Before the countdown ends, asking again only shows how long to wait.
        assertTrue(dialogText(R.id.txt_dia).startsWith(app().getString(R.string.please_wait) + " 0"));

        // Eight minutes of virtual time run the countdown down to 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
        assertEquals("00:00", ((TextView) otp.findViewById(R.id.textView144)).getText().toString());
        otp.findViewById(R.id.textView147).performClick();
        // button33 confirms the resend. The outbox then grows by exactly one message, to the same
        // number.
        clickInDialog(R.id.button33);
        assertEquals(app().getString(R.string.please_wait_for_otp), dialogText(R.id.txt_dia));
        assertEquals(sent + 1, server.outbox.size());
        assertTrue(server.outbox.get(sent).startsWith("SMS to +91501234002:"));

        type(otp, R.id.editText34, server.lastCode("registration", "sami1"));
        otp.findViewById(R.id.button32).performClick();
        assertEquals(app().getString(R.string.success_register), dialogText(R.id.txt_dia));
    }

    @Test
    public void passwordResetWithTextedCodeReplacesTheOldPassword() throws Exception {
        ResetPasswordActivity reset = resetScreen("landlord3");
        // The reset code goes to the account's stored number, not to the typed user name.
        assertTrue(server.outbox.get(server.outbox.size() - 1).startsWith("SMS to 971500000005:"));
        type(reset, R.id.editText16, "brandnew99");
        type(reset, R.id.confirm_password_edit, "brandnew99");
        type(reset, R.id.editText34, server.lastCode("passwordreset", "landlord3"));
        reset.findViewById(R.id.button32).performClick();
        assertEquals(app().getString(R.string.passsword_changed_successfully), dialogText(R.id.txt_dia));
        clickInDialog(R.id.btn_yes);

        LoginActivity login = open(LoginActivity.class, nextStarted());
        // The old password is refused once the new one is set.
        send(login, "landlord3", "forgot123", 0);
        assertEquals("Invalid username or password", dialogText(R.id.txt_dia));
        assertEquals(HomeHandlerActivity.class.getName(),
                signIn(login, "landlord3", "brandnew99", 0).getComponent().getClassName());
        assertFalse(server.accessLog.toString().contains("brandnew99"));
    }

    @Test
    public void passwordResetCodeIsResentAfterTheCountdown() throws Exception {
        ResetPasswordActivity reset = resetScreen("employee1");
        int sent = server.outbox.size();
        // Runs the countdown out before asking, so the code is resent at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
        reset.findViewById(R.id.textView147).performClick();
        clickInDialog(R.id.button33);
        assertEquals(app().getString(R.string.please_wait_for_otp), dialogText(R.id.txt_dia));
        assertEquals(sent + 1, server.outbox.size());
        assertTrue(server.outbox.get(sent).startsWith("SMS to 971500000003:"));
    }

    @Test
    public void wrongCodeIsRefusedAndChangesNothing() throws Exception {
        OTPActivity otp = open(OTPActivity.class, click(registrationForm("lina1", "50 123 4003", "newpass12", "newpass12"), R.id.bt_register));
        type(otp, R.id.editText34, wrongCode(server.lastCode("registration", "lina1")));
        otp.findViewById(R.id.button32).performClick();
        assertEquals("The verification code is not valid", dialogText(R.id.txt_dia));
        // The verify button stays enabled for another try, and no account is created.
        assertTrue(otp.findViewById(R.id.button32).isEnabled());
        assertNull(server.userByName("lina1"));

        ResetPasswordActivity reset = resetScreen("employee1");
        type(reset, R.id.editText16, "otherpass1");
        type(reset, R.id.confirm_password_edit, "otherpass1");
        type(reset, R.id.editText34, wrongCode(server.lastCode("passwordreset", "employee1")));
        reset.findViewById(R.id.button32).performClick();
        assertEquals("The verification code is not valid", dialogText(R.id.txt_dia));
        // The failed reset leaves the stored password as it was.
        assertEquals("staff1234", server.userByName("employee1").getString("Password"));
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeAnyCall() throws Exception {
        RegisterActivity register = registrationForm("omar9", "50 123 4004", "newpass12", "newpass13");
        int sent = server.outbox.size();
        // The mismatch is caught on the screen, so nothing starts and no SMS is sent.
        register.findViewById(R.id.bt_register).performClick();
        assertEquals(app().getString(R.string.password_not_matching), dialogText(R.id.txt_dia));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(sent, server.outbox.size());

        ResetPasswordActivity reset = resetScreen("employee1");
        type(reset, R.id.editText16, "otherpass1");
        type(reset, R.id.confirm_password_edit, "otherpass2");
        type(reset, R.id.editText34, server.lastCode("passwordreset", "employee1"));
        reset.findViewById(R.id.button32).performClick();
        assertEquals(app().getString(R.string.password_not_matching), dialogText(R.id.txt_dia));
        assertEquals("staff1234", server.userByName("employee1").getString("Password"));
    }

    @Test
    public void termsPageLoadsInTheAppLanguage() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, click(loginScreen(), R.id.registerLayout));
        ((CheckBox) register.findViewById(R.id.checkBox3)).setChecked(true);
        Intent started = nextStarted();
        TermsWebView page = open(TermsWebView.class, started);
        // With no language stored, the English terms page loads.
        assertEquals("https://www.company.example/PaymentTerms/En", shadowOf(page.webView).getLastLoadedUrl());
        page.findViewById(R.id.btn_yes).performClick();
        assertTrue(page.isFinishing());

        // Writes the language code straight into the preference file it is read from, then reopens
        // the page with the same intent, which now loads the Arabic page.
        app().getSharedPreferences("App_Language_Pref_Code", 0).edit().putString("App_Language_Pref_Code", "ar").commit();
        page = open(TermsWebView.class, started);
        assertEquals("https://www.company.example/PaymentTerms/Ar", shadowOf(page.webView).getLastLoadedUrl());

        // In Arabic the user types are shown translated, but the type sent is the server's English name.
        RegisterActivity arabic = open(RegisterActivity.class, click(loginScreen(), R.id.registerLayout));
        assertEquals(arabic.getString(R.string.Broker), arabic.usertypes[1]);
        assertNotEquals("Broker", arabic.usertypes[1]);
        arabic.usertypesSpinner.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Position 1 is sent as Broker even though it is shown translated.
        assertEquals("Broker", arabic.usertype);
    }

    @Test
    public void offersPageAfterSignInLoadsItsAddressThenCloses() throws Exception {
        // This user signs in as type 1, and their sign-in opens the offers page.
        OffersWebView offers = open(OffersWebView.class, signIn(loginScreen(), "broker2", "offers123", 1));
        assertEquals("https://www.company.example/offers/spring", shadowOf(offers.webView).getLastLoadedUrl());
        assertEquals("Spring offers", ((TextView) offers.findViewById(R.id.textView48)).getText().toString());
        Intent home = click(offers, R.id.button42);
        assertEquals(HomeHandlerActivity.class.getName(), home.getComponent().getClassName());
        // Going home clears the task, so back does not return to the offers.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void surveySubmittedWithExpiredTokenIsRefreshedAndNotOfferedAgain() throws Exception {
        SurveyActivity survey = surveyScreen("landlord4", "survey456");
        // A row reused for another question shows that question's rating, and its own keeps it.
        int first = -1;
        int second = -1;
        // Finds the first two rows of type "item". Both are assumed to exist.
        for (int i = 0; i < SurveyActivity.surveyItems.size(); i++) {
            if (SurveyActivity.surveyItems.get(i).get("Type").equals("item")) {
                if (first < 0) first = i; else if (second < 0) second = i;
            }
        }
        row(survey.recyclerView, first);
        SurveyAdapter.SurveyViewHolder reused =
                (SurveyAdapter.SurveyViewHolder) survey.recyclerView.findViewHolderForAdapterPosition(first);
        reused.ratingBar.setRating(4);
        // Binding the holder to the second question shows that question's rating, 0, while the
        // first question keeps its "4" in surveyItems.
        survey.recyclerView.getAdapter().onBindViewHolder(reused, second);
        assertEquals(0f, reused.ratingBar.getRating(), 0f);
        assertEquals("4", SurveyActivity.surveyItems.get(first).get("value"));
        survey.recyclerView.getAdapter().onBindViewHolder(reused, first);
        // Binding back to the first question restores 4 from the stored value.
        assertEquals(4f, reused.ratingBar.getRating(), 0f);
        rateAll(survey);
        type(survey, R.id.editTextTextMultiLine, "Quick and tidy handover");
        String token = new PrefsStore(app()).getAccessToken();
        // Expired just before submitting, so the submit has to refresh the token first.
        server.expireAccessTokens();
        survey.findViewById(R.id.button29).performClick();
        assertEquals("Thank you for your feedback", dialogText(R.id.txt_dia));
        // A new access token is stored after the refresh.
        assertNotEquals(token, new PrefsStore(app()).getAccessToken());
        clickInDialog(R.id.btn_yes);
        assertEquals(HomeActivityNew.class.getName(), nextStarted().getComponent().getClassName());

        JSONArray answers = answers();
        assertEquals("Quick and tidy handover", answers.getJSONObject(answers.length() - 1).getString("comments"));
        assertEquals(4, answers.getJSONObject(answers.length() - 1).getInt("53"));
        assertEquals(HomeHandlerActivity.class.getName(),
                signIn(loginAgain(), "landlord4", "survey456", 0).getComponent().getClassName());
    }

    @Test
    public void surveySkippedWithExpiredTokenIsRefreshedAndNotOfferedAgain() throws Exception {
        SurveyActivity survey = surveyScreen("landlord5", "survey789");
        server.expireAccessTokens();
        survey.findViewById(R.id.button41).performClick();
        // btn_dontshow after skipping opens the offers page with the server's offers address as
        // "url".
        clickInDialog(R.id.btn_dontshow);
        Intent offers = nextStarted();
        assertEquals(OffersWebView.class.getName(), offers.getComponent().getClassName());
        assertEquals("https://www.company.example/offers/spring", offers.getStringExtra("url"));
        // The next sign-in goes to the offers page rather than the survey.
        assertEquals(OffersWebView.class.getName(),
                signIn(loginAgain(), "landlord5", "survey789", 0).getComponent().getClassName());
    }

    @Test
    public void surveyLaterGoesHomeAndKeepsItOffered() throws Exception {
        SurveyActivity survey = surveyScreen("landlord2", "survey123");
        survey.findViewById(R.id.button41).performClick();
        // btn_later goes home, and the next sign-in opens the survey again.
        clickInDialog(R.id.btn_later);
        assertEquals(HomeActivityNew.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(SurveyActivity.class.getName(),
                signIn(loginAgain(), "landlord2", "survey123", 0).getComponent().getClassName());
    }

    @Test
    public void surveyNeedsEveryItemRatedAndAComment() throws Exception {
        SurveyActivity survey = surveyScreen("landlord2", "survey123");
        // Counts the answers already stored, so the end of the test can show that nothing was
        // added.
        int answered = answers() == null ? 0 : answers().length();
        type(survey, R.id.editTextTextMultiLine, "Fine");
        survey.findViewById(R.id.button29).performClick();
        // The ratings are checked before the comment, so a comment alone gets the rating message.
        assertEquals(app().getString(R.string.please_rate_us), dialogText(R.id.txt_dia));

        rateAll(survey);
        type(survey, R.id.editTextTextMultiLine, "");
        survey.findViewById(R.id.button29).performClick();
        assertEquals(app().getString(R.string.please_enter_feedback), dialogText(R.id.txt_dia));
        assertEquals(answered, answers() == null ? 0 : answers().length());
    }

    @Test
    public void refusedTokenRefreshSignsOut() throws Exception {
        Intent surveyIntent = signIn(loginScreen(), "landlord2", "survey123", 0);
        // With an invalid refresh token and an expired access token, the survey screen's first
        // call cannot refresh.
        new PrefsStore(app()).setRefreshToken("no-longer-valid");
        server.expireAccessTokens();
        Robolectric.buildActivity(SurveyActivity.class, surveyIntent).setup();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user is signed out and the login screen is started.
        assertEquals("", new PrefsStore(app()).getId());
    }

    @Test
    public void languageScreenSavesTheChoiceAndRestartsAtTheSplash() throws Exception {
        Intent intent = click(loginScreen(), R.id.dropdownview);
        assertEquals("Login", intent.getStringExtra("Tag"));
        Languages languages = open(Languages.class, intent);
        row(languages.recyclerView, 2).findViewById(R.id.textView30).performClick();
        // Row 2 is French and is saved as id "3".
        assertLanguageSavedAndApplied(app().getString(R.string.french), "fr", "3");
    }

    @Test
    public void arabicButtonOnLoginSavesTheChoiceAndRestartsAtTheSplash() throws Exception {
        loginScreen().findViewById(R.id.button45).performClick();
        assertLanguageSavedAndApplied("Arabic", "ar", "2");
    }

    static void assertLanguageSavedAndApplied(String name, String code, String id) throws InterruptedException {
        PrefsStore prefs = new PrefsStore(app());
        assertEquals(name, prefs.getAppLanguage());
        assertEquals(code, prefs.getAppLanguageCode());
        assertEquals(id, prefs.getAppLanguageId());
        SplashpageActivity splash = open(SplashpageActivity.class, nextStarted());
        // The splash started after the choice runs with the chosen language as its first locale.
        assertEquals(code, splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
