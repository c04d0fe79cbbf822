/*
 * Covers the shell's profile tab and the older account screen, signing test users in against the
 * test server and reading back its user records to check what each action stored. account()
 * reaches the account screen through the customer-services tile and the older dashboard, user()
 * reads a record by name, and clickInDialog presses a button in the latest dialog. Several tests
 * expire the server's tokens to check that the screens refresh them and stay signed in. Static
 * AppGlobals state these flows fill is reset after each test or at the end of the test that set
 * it.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ChangePasswordDialog;
import app.profile.UserProfileFragment;
import app.session.AppGlobals;
import app.session.HttpHelper;
import app.session.PrefsStore;

import com.norvarix.tcs.activity.HomeActivityNew;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.RequestFirstActivity;
import com.norvarix.tcs.activity.UserAccountActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Profile and account: the profile tab, the account screen, password, profile form, deletion. */
public class ProfileTest extends AppTest {

    /**
     * Storage read access is granted too, along with camera and media, so gallery picks open
     * without a prompt.
     */
    @Before
    public void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Runs after every test, pass or fail, because the static value would otherwise carry into the
     * next test.
     */
    @After
    public void forgetLanguagePick() {
        AppGlobals.pickedLanguageName = ""; // the profile tab's language pick, sent on each resume
    }

    /** Shell → customer-services tile → its home button → the older dashboard's profile button. */
    static UserAccountActivity account(String user, String password) throws Exception {
        HomeHandlerActivity shell = HomeTest.shell(user, password, 0);
        HomeTest.showsText(shell, "Customer services");
        HomeTest.clickRow(HomeTest.root(shell), "Customer services", R.id.cardView);
        RequestFirstActivity requests = HomeTest.open(RequestFirstActivity.class, nextStarted());
        // Each click's started intent is opened before the next step, so the chain of screens
        // stays in order.
        requests.findViewById(R.id.imageView52).performClick();
        HomeActivityNew home = HomeTest.open(HomeActivityNew.class, nextStarted());
        home.findViewById(R.id.profile).performClick();
        return HomeTest.open(UserAccountActivity.class, nextStarted());
    }

    static JSONObject user(String name) {
        try {
            // Checked exceptions become an AssertionError, so user() can be called inside waitFor
            // lambdas.
            return server.userByName(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void clickInDialog(int id) {
        // Idling after the click lets the dialog's handler, and anything it posts, run before the
        // caller checks.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileTabShowsDetailsTakesGalleryPhotoAndSendsLanguage() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("profile3", "profile152", 0);
        UserProfileFragment profile = (UserProfileFragment) HomeTest.tab(shell, 3);
        // contentEquals compares the field's CharSequence without converting it; polled because
        // the profile loads asynchronously.
        waitFor("the profile", () -> "Salma Nasser".contentEquals(profile.nameField.getText()));
        assertEquals("971500000152", profile.mobileText.getText().toString());
        assertEquals("https://www.example.com/", profile.websiteText.getText().toString());
        assertEquals(View.VISIBLE, profile.deleteAccountLayout.getVisibility());

        // Change photo → images folder → a picked image is uploaded and served under its new GUID.
        profile.profileImage.performClick();
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser starts an ACTION_PICK intent for a result.
        chooser.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 8 by 8 PNG is written so the upload carries genuine image bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's answer is replayed with the file's uri as its data.
        shadowOf(shell).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Picasso batches its answers on the clock, so the clock moves on while waiting.
        waitFor("the upload", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Done once the server record holds a PhotoGUID and the waiting dialog has closed.
            return !user("profile3").optString("PhotoGUID").isEmpty() && !profile.waitingDialog.isShowing();
        });
        // The expected image URL is built from the current token and the stored GUID, in the query
        // form the app saves.
        String photo = server.baseUrl() + "ViewAttachment?&loggedInUserID=152&accessToken="
                + new PrefsStore(app()).getAccessToken() + "&GUID=" + user("profile3").getString("PhotoGUID");
        // The ProImagePref preference must hold exactly that URL.
        assertEquals(photo, app().getSharedPreferences("ProImagePref", 0).getString("ProImagePref", ""));
        // Fetching it through the app's own HTTP client must return a non-empty body, so the
        // upload is served back.
        assertTrue(HttpHelper.client.newCall(new okhttp3.Request.Builder().url(photo).build()).execute().body().bytes().length > 0);

        // Change language → Arabic: relabelled at once, sent to the backend on the next resume.
        profile.changeLanguageLayout.performClick();
        clickInDialog(R.id.btn_arabic);
        // The label switches to Arabic text at once, before anything is sent.
        assertEquals("تغيير اللغة", profile.languageText.getText().toString());
        // onResume is called directly, as returning to the tab would, because that is when the
        // pick is sent.
        profile.onResume();
        waitFor("the language change", () -> "Arabic".equals(user("profile3").optString("Language")));
        assertEquals(app().getString(R.string.language_changed_successfully), dialogText(R.id.txt_dia));
    }

    @Test
    public void photoUploadRefusedForAnExpiredTokenDoesNotLeaveTheWaitingDialogUp() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("profile3", "profile152", 0);
        UserProfileFragment profile = (UserProfileFragment) HomeTest.tab(shell, 3);
        waitFor("the profile", () -> "971500000152".contentEquals(profile.mobileText.getText()));
        // Tokens expire only after the profile has loaded, so the upload alone meets the expired
        // token.
        server.expireAccessTokens();

        profile.profileImage.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(shell).getNextStartedActivityForResult().intent;
        File image = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(shell).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The waiting dialog is up right after the picked image is handed over.
        assertTrue(profile.waitingDialog.isShowing());
        // The backend answers StatusCode 401; the non-cancelable dialog must not stay up.
        waitFor("the waiting dialog to close", () -> !profile.waitingDialog.isShowing());
    }

    @Test
    public void profileTabWithAnExpiredTokenIsRefreshedAndStaysSignedIn() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("profile3", "profile152", 0);
        // Expired before the tab opens, so the tab's first load meets the refusal.
        server.expireAccessTokens();
        UserProfileFragment profile = (UserProfileFragment) HomeTest.tab(shell, 3);
        waitFor("the profile", () -> "971500000152".contentEquals(profile.mobileText.getText()));
        // The stored token is not signed out by the server's record, so the refresh kept the
        // session.
        assertFalse(HomeTest.signedOut(new PrefsStore(app()).getAccessToken()));
    }

    @Test
    public void accountScreenWithAnExpiredTokenIsRefreshedAndItsPhotoNeedsOnlyTheCamera() throws Exception {
        UserAccountActivity account = account("profile1", "profile150");
        HomeTest.showsText(account, "Huda Mansour");
        // The name is cleared so that its refill after resume proves a fresh load.
        account.nameEditText.setText("");
        server.expireAccessTokens();
        account.onResume();
        waitFor("the profile again", () -> "Huda Mansour".contentEquals(account.nameEditText.getText()));
        assertFalse(HomeTest.signedOut(new PrefsStore(app()).getAccessToken()));

        // Location is withdrawn while camera stays granted from the before-method; tapping the
        // photo must still start a capture directly.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        account.profileImageView.performClick();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(account).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void accountScreenShowsProfileOpensLinksAndLogsOut() throws Exception {
        UserAccountActivity account = account("profile1", "profile150");
        HomeTest.showsText(account, "Huda Mansour");
        account.findViewById(R.id.imageView131).performClick();
        // The social icon opens its link as the data of a view intent; the site text passes its
        // address as the visitURL extra.
        assertEquals("https://www.example.com/instagram", nextStarted().getDataString());
        account.findViewById(R.id.textView304).performClick();
        assertEquals("https://www.example.com/", nextStarted().getStringExtra("visitURL"));

        // The token is kept before logging out so the server's ending of that session can be
        // checked afterwards.
        String token = new PrefsStore(app()).getAccessToken();
        account.findViewById(R.id.constraintLayout88).performClick();
        // In this confirm dialog btn_no is the button that goes on to sign out.
        clickInDialog(R.id.btn_no);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor("the backend to end the session", () -> HomeTest.signedOut(token));
    }

    @Test
    public void passwordChangeChecksTheOldPasswordAndTakesEffect() throws Exception {
        UserAccountActivity account = account("profile1", "profile150");
        // "short" is refused by the length check before the wrong current password matters.
        ChangePasswordDialog dialog = passwordDialog(account, "short", "wrong-password");
        dialog.submitButton.performClick();
        assertEquals(account.getString(R.string.password_must_be_more_than), dialogText(R.id.txt_dia));
        // Dismissed so the next dialogText reads the new dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        dialog.newPasswordEdit.setText("newsecret150");
        dialog.confirmPasswordEdit.setText("newsecret150");
        dialog.submitButton.performClick();
        // With a valid new password, the wrong current password is refused by the server.
        assertEquals("The current password is not correct", dialogText(R.id.txt_dia));
        ShadowDialog.getLatestDialog().dismiss();

        dialog.currentPasswordEdit.setText("profile150");
        dialog.submitButton.performClick();
        assertEquals(account.getString(R.string.passsword_changed_successfully), dialogText(R.id.txt_dia));
        // Confirming the success dialog sends the user to sign in.
        clickInDialog(R.id.btn_yes);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The old password must now fail and the new one open the shell.
        SignInTest.signIn("profile1", "profile150", 0);
        assertEquals("Invalid username or password", dialogText(R.id.txt_dia));
        SignInTest.signIn("profile1", "newsecret150", 0);
        assertEquals(HomeHandlerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The new password's text never appears in the server's access log.
        assertFalse(server.accessLog.toString().contains("newsecret150"));
    }

    /** Opens the password dialog from the account screen and fills it in. */
    private static ChangePasswordDialog passwordDialog(UserAccountActivity account, String newPassword, String currentPassword) {
        account.findViewById(R.id.constraintLayout7).performClick();
        // Idling runs the transaction that adds the dialog fragment before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ChangePasswordDialog dialog = (ChangePasswordDialog) account.getSupportFragmentManager()
                .findFragmentByTag("FullScreenDialogChangePassword");
        dialog.newPasswordEdit.setText(newPassword);
        // Confirm gets the same value as new, so only length and the current password can cause a
        // refusal.
        dialog.confirmPasswordEdit.setText(newPassword);
        dialog.currentPasswordEdit.setText(currentPassword);
        return dialog;
    }

    @Test
    public void closingThePasswordDialogWhileTheChangeRunsDoesNotCrash() throws Exception {
        // The current password is wrong, but the request is still started and the dialog dismissed
        // while it is held.
        ChangePasswordDialog dialog = passwordDialog(account("profile3", "profile152"), "newsecret152", "wrong-password");
        // The change request is held until the user has closed the dialog.
        finishAfterLeaving(dialog.submitButton::performClick, dialog::dismiss);
    }

    @Test
    public void editProfileBuildsTheFormAndSavesIt() throws Exception {
        UserAccountActivity account = account("profile3", "profile152");
        account.findViewById(R.id.editProfileLayout).performClick();
        EditProfile form = HomeTest.open(EditProfile.class, nextStarted());
        // The form is built from fields the server sends; six are awaited before any is read.
        waitFor("the form", () -> form.fields.size() == 6);
        // computeViewId turns a field key into the view id of that field's input.
        EditText name = form.findViewById(form.computeViewId("F1"));
        assertEquals("Salma Nasser", name.getText().toString());
        // F2 is read-only, F4 shows its date as day-month-year, and F6 is hidden.
        assertFalse(form.findViewById(form.computeViewId("F2")).isEnabled());
        assertEquals("05-03-1985", ((TextView) form.findViewById(form.computeViewId("F4"))).getText().toString());
        assertEquals(View.GONE, form.findViewById(form.computeViewId("F6")).getVisibility());

        name.setText("");
        form.submitButton.performClick();
        // An empty full name is refused before saving.
        assertEquals("Full name is required", dialogText(R.id.txt_dia));
        ShadowDialog.getLatestDialog().dismiss();

        // Nationality (a Select field) → the country picker → Jordan.
        form.findViewById(form.computeViewId("F5")).performClick();
        Nationality picker = HomeTest.open(Nationality.class, nextStarted());
        ((EditText) picker.findViewById(R.id.search)).setText("Jordan");
        RecyclerView countries = picker.findViewById(R.id.rv_view);
        SignInFlowsTest.row(countries, 0).findViewById(R.id.textView30).performClick();
        assertTrue(picker.isFinishing());
        // onResume is called so the form picks up the name the picker left.
        form.onResume();
        assertEquals("Jordan", ((TextView) form.findViewById(form.computeViewId("F5"))).getText().toString());

        name.setText("Salma N. Nasser");
        form.submitButton.performClick();
        assertEquals("Your profile has been updated", dialogText(R.id.txt_dia));
        assertEquals("Salma N. Nasser", user("profile3").getString("Name"));
        // Nationality is stored as a country code, not the shown name.
        assertEquals("JO", user("profile3").getString("Nationality"));
        clickInDialog(R.id.btn_yes);
        assertTrue(form.isFinishing());
        // The picked names and ids live in static lists, so they are cleared before the next test.
        AppGlobals.profilePickedNames.clear();
        AppGlobals.profilePickedIds.clear();
    }

    @Test
    public void deleteAccountNeedsTheTextedCodeAndEndsTheAccount() throws Exception {
        UserAccountActivity account = account("profile2", "profile151");
        account.findViewById(R.id.delete_account).performClick();
        // Here btn_no goes on to the code screen.
        clickInDialog(R.id.btn_no);
        DeleteAccount delete = HomeTest.open(DeleteAccount.class, nextStarted());
        // The code the server texted for this user's account deletion is read back.
        String code = server.lastCode("deleteaccount", "profile2");

        // wrongCode gives a code that differs from the texted one.
        delete.otpInput.setText(SignInFlowsTest.wrongCode(code));
        delete.deleteButton.performClick();
        assertEquals("The verification code is not valid", dialogText(R.id.txt_dia));
        // After the refused code the account still exists.
        assertTrue(user("profile2") != null);
        ShadowDialog.getLatestDialog().dismiss();

        delete.otpInput.setText(code);
        delete.deleteButton.performClick();
        // The right code ends the account, returns to sign in and empties the stored token.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(user("profile2"));
        assertEquals("", new PrefsStore(app()).getAccessToken());
        SignInTest.signIn("profile2", "profile151", 0);
        assertEquals("Invalid username or password", dialogText(R.id.txt_dia));
    }

    @Test
    public void profileTabDeleteRowTextsTheCodeAndOpensTheCodeScreen() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("profile3", "profile152", 0);
        UserProfileFragment profile = (UserProfileFragment) HomeTest.tab(shell, 3);
        waitFor("the profile", () -> profile.deleteAccountLayout.getVisibility() == View.VISIBLE);
        // The outbox size is taken before the click, so the entry at that index is the message
        // this click sent.
        int texted = server.outbox.size();
        profile.deleteAccountLayout.performClick();
        clickInDialog(R.id.btn_yes);
        assertEquals(DeleteAccount.class.getName(), nextStarted().getComponent().getClassName());
        // The text goes to the profile's mobile number.
        assertTrue(server.outbox.get(texted).startsWith("SMS to 971500000152: "));
    }
}
