/*
 * Drives the memo screens against the test server through Robolectric. The helpers sign in, open
 * the memo tile and start a new memo, and each test then works the real activities, dialogs and
 * fragments. A screen is reached by clicking a row and opening the intent that click started, so
 * each step needs the step before it to have launched its activity. The tests also read and seed
 * the server's memo data, and set the static filter date in AppGlobals, to check what the lists
 * load. Waits poll the main looper because list loads, token refreshes and dialogs arrive
 * asynchronously.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.dialog.FilterDialog;
import app.fragments.MemoListFragment2;
import app.session.AppGlobals;
import app.session.PrefsStore;

import com.norvarix.tcs.activity.MemoDetailsActivity;
import com.norvarix.tcs.activity.MemoNewActivity;
import com.norvarix.tcs.activity.MemoTabbedActivity;
import com.norvarix.tcs.activity.PdfViewActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Memos: the memo tile's two lists, a new memo with an attachment, the memo filter. */
public class MemosTest extends AppTest {

    /**
     * Runs before each test, so the memo screens' photo, location, notification and media checks
     * pass without a prompt; a test that needs a refusal, such as the camera one, denies that
     * permission afterwards.
     */
    @Before
    public void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Signs in as an employee and opens the memo tile of the home tab. */
    static MemoTabbedActivity memos(String user, String password) throws Exception {
        // The tile's text is awaited before the click because clickRow needs the row to be on
        // screen; the intent the click started is then built into a live MemoTabbedActivity.
        HomeHandlerActivity shell = HomeTest.shell(user, password, 2);
        HomeTest.showsText(shell, "Memos");
        HomeTest.clickRow(HomeTest.root(shell), "Memos", R.id.cardView);
        return HomeTest.open(MemoTabbedActivity.class, nextStarted());
    }

    static MemoNewActivity newMemo() throws Exception {
        // Always signs in as the same employee and waits for one of that user's memos before
        // pressing the new-memo button, so the list screen has settled when the new-memo activity
        // opens.
        MemoTabbedActivity tabs = memos("employee1", "staff1234");
        HomeTest.showsText(tabs, "Handover of Tower B keys is complete");
        tabs.findViewById(R.id.button49).performClick();
        return HomeTest.open(MemoNewActivity.class, nextStarted());
    }

    /** Picks the entry with this text in the list dialog the view opens. */
    static void pick(View opener, String text) {
        opener.performClick();
        // Idling the main looper lets the click create and show its dialog before it is fetched as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is found by searching the dialog's whole view tree, so any dialog layout works
        // as long as it holds a ListView.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared with equals against the text, so the adapter must hold the exact
            // strings; a label with any extra text is not matched.
            if (text.equals(list.getItemAtPosition(i))) {
                // The position is passed as both position and id, and no row view is given.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached when no item matched, for example when the dialog's list has not yet loaded the
        // expected entry.
        throw new AssertionError(text + " not offered");
    }

    static <V extends View> V find(View v, Class<V> type) {
        // Depth-first search that tests the view itself before its children, returning the first
        // match in child order, or null when the tree has none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The condition checks instanceof ViewGroup before every cast, so a leaf that is not of
        // the wanted type skips the loop and yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void memoTileShowsMyMemosAndForActionWithItsCount() throws Exception {
        MemoTabbedActivity tabs = memos("employee1", "staff1234");
        HomeTest.showsText(tabs, "Notice - Hamid Ali");
        HomeTest.showsText(tabs, "Done");
        // The second tab's title carries the for-action count, trailing space included; it is
        // polled because the count arrives after the tabs are first drawn. Here one memo awaits
        // this user.
        waitFor("the for-action count", () -> "For action (1) ".equals(String.valueOf(MemoTabbedActivity.tabLayout.getTabAt(1).getText())));
        // Pager index 1 is the for-action list, where the memo and its status text are then
        // checked.
        tabs.viewPager.setCurrentItem(1);
        HomeTest.showsText(tabs, "Please approve the lobby repaint budget for Tower A");
        HomeTest.showsText(tabs, "Awaiting action");
    }

    @Test
    public void leavingTheMemosWhileTheyLoadDoesNotCrash() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("employee1", "staff1234", 2);
        HomeTest.showsText(shell, "Memos");
        HomeTest.clickRow(HomeTest.root(shell), "Memos", R.id.cardView);
        // The intent is kept so the activity can be built inside the first action below, which
        // runs it from setup through pause, stop and destroy; the leaving action is empty because
        // that destroy has already left the screen.
        Intent intent = nextStarted();
        // The lists' requests are held until the user has left the screen.
        finishAfterLeaving(() -> Robolectric.buildActivity(MemoTabbedActivity.class, intent).setup().pause().stop().destroy(), () -> { });
    }

    @Test
    public void memoRowsOpenTheirDetails() throws Exception {
        MemoTabbedActivity tabs = memos("employee1", "staff1234");
        HomeTest.showsText(tabs, "Handover of Tower B keys is complete");
        HomeTest.clickRow(HomeTest.root(tabs), "Handover of Tower B keys is complete", R.id.item_attach);
        MemoDetailsActivity sent = HomeTest.open(MemoDetailsActivity.class, nextStarted());
        HomeTest.showsText(sent, "Handover report.pdf");
        // Each value on the memo's card must appear on the details screen as well: type and
        // sender, date, status and text.
        for (String shown : new String[]{"Notice - Hamid Ali", "20-02-2025", "Done", "Handover of Tower B keys is complete"}) {
            HomeTest.showsText(sent, shown);
        }

        tabs.viewPager.setCurrentItem(1);
        HomeTest.showsText(tabs, "Please approve the lobby repaint budget for Tower A");
        HomeTest.clickRow(HomeTest.root(tabs), "Please approve the lobby repaint budget for Tower A", R.id.item_attach);
        MemoDetailsActivity forAction = HomeTest.open(MemoDetailsActivity.class, nextStarted());
        HomeTest.showsText(forAction, "Request - Hamid Ali");
        HomeTest.showsText(forAction, "02-03-2025");
        // The status colour is compared as the packed int from Color.parseColor, so a change to
        // the status colour must be matched here.
        assertEquals(Color.parseColor("#B26A00"), forAction.statusText.getCurrentTextColor());
        assertEquals("Awaiting action", forAction.statusText.getText().toString());

        // A memo between two others is refused.
        HomeTest.shell("employee3", "staff9012", 2);
        // The details screen is opened straight from an intent carrying only the ID extra, with no
        // list row involved; a different employee is signed in first, and the refusal dialog is
        // expected.
        HomeTest.open(MemoDetailsActivity.class, new Intent(app(), MemoDetailsActivity.class).putExtra("ID", "1"));
        assertEquals("You can't view this memo", dialogText(R.id.txt_dia));
    }

    @Test
    public void newMemoWithAttachmentReachesSenderAndRecipient() throws Exception {
        MemoNewActivity memo = newMemo();
        // Recipient and type are picked through their list dialogs, and the description is filled,
        // because submitting checks all three.
        pick(memo.recipientLayout, "Hamid Ali");
        pick(memo.typeLayout, "Request");
        ((EditText) memo.findViewById(R.id.editTextTextMultiLine2)).setText("Order paint for Tower C");
        // button48 opens the attachment chooser, whose btn_doc choice starts the document picker
        // for a result.
        memo.findViewById(R.id.button48).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_doc).performClick();
        Intent picker = shadowOf(memo).getNextStartedActivityForResult().intent;
        // The picker started for a result is also the next started intent, so nothing else was
        // launched in between.
        assertEquals(picker, nextStarted());
        File pdf = File.createTempFile("memo", ".pdf");
        // Known bytes are written so the file later handed to the recipient's viewer can be
        // compared with them exactly.
        Files.write(pdf.toPath(), "%PDF-1.4 memo".getBytes());
        NormalFile picked = new NormalFile();
        picked.path = pdf.getPath();
        ArrayList<NormalFile> files = new ArrayList<>();
        files.add(picked);
        // The picker's answer is replayed in the form the file library returns: a parcelable list
        // of NormalFile under the ResultPickFILE key, with only the path filled in.
        shadowOf(memo).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", files));
        // The attachment is stored as document.pdf rather than the temporary file's own name, and
        // that is the name the recipient later sees.
        assertEquals("document.pdf", MemoNewActivity.attachmentList.get(0).get("filename"));
        memo.findViewById(R.id.button53).performClick();
        // Sending reports the recipient by name; the new memo is the last entry of the server's
        // memos array, so that entry is read for its recipient id.
        assertEquals("Your memo has been sent to Hamid Ali", dialogText(android.R.id.message));
        JSONArray stored = server.data.getJSONArray("memos");
        assertEquals(130, stored.getJSONObject(stored.length() - 1).getInt("ToUserID"));
        // button1 is the alert's positive button; once the looper has run, pressing it has
        // finished the new-memo screen.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(memo.isFinishing());

        // The recipient then signs in on the same app and must find the memo in the for-action
        // tab, labelled with its type and the sender's name.
        MemoTabbedActivity recipient = memos("employee2", "staff5678");
        recipient.viewPager.setCurrentItem(1);
        HomeTest.showsText(recipient, "Order paint for Tower C");
        HomeTest.showsText(recipient, "Request - Sara Khan");
        // The recipient opens the memo and views its file: the viewer gets the bytes that were sent.
        HomeTest.clickRow(HomeTest.root(recipient), "Order paint for Tower C", R.id.item_attach);
        MemoDetailsActivity details = HomeTest.open(MemoDetailsActivity.class, nextStarted());
        HomeTest.showsText(details, "document.pdf");
        HomeTest.row(HomeTest.root(details), "document.pdf", R.id.item_attach).findViewById(R.id.button3).performClick();
        // The row's button3 opens the PDF viewer, and the file that viewer loads is read back for
        // the byte comparison.
        File viewed = UnitsTest.download(HomeTest.open(PdfViewActivity.class, nextStarted()));
        assertEquals("%PDF-1.4 memo", new String(Files.readAllBytes(viewed.toPath())));
    }

    @Test
    public void documentPickerOpensWithoutCameraPermission() throws Exception {
        // Only CAMERA is withdrawn from what the before-method granted, so the document path is
        // checked without it.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        MemoNewActivity memo = newMemo();
        memo.findViewById(R.id.button48).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_doc).performClick();
        // The started component must be the file library's document picker activity.
        assertEquals(com.vincent.filepicker.activity.NormalFilePickActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancellingTheCameraShowsNoError() throws Exception {
        MemoNewActivity memo = newMemo();
        memo.findViewById(R.id.button48).performClick();
        // btn_image starts a camera capture intent rather than a picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_image).performClick();
        Intent camera = nextStarted();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture comes back with no data intent at all.
        shadowOf(memo).receiveResult(camera, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever the latest dialog is, it must not be showing, so the cancel raised no message;
        // nothing was attached either.
        assertFalse("no message after a cancelled photo", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, MemoNewActivity.attachmentList.size());
    }

    @Test
    public void newMemoNeedsRecipientTypeAndDescription() throws Exception {
        MemoNewActivity memo = newMemo();
        // The stored count is taken first so the final check shows that none of the refused
        // submits reached the server.
        int stored = server.data.getJSONArray("memos").length();
        View submit = memo.findViewById(R.id.button53);
        submit.performClick();
        // The checks come in a fixed order: recipient, then type (reported as subject), then
        // description; each pick moves the refusal on to the next one.
        assertEquals("Please select recipient", dialogText(R.id.txt_dia));
        pick(memo.recipientLayout, "Hamid Ali");
        submit.performClick();
        assertEquals("Enter subject", dialogText(R.id.txt_dia));
        pick(memo.typeLayout, "Notice");
        submit.performClick();
        assertEquals("Enter description", dialogText(R.id.txt_dia));
        assertEquals(stored, server.data.getJSONArray("memos").length());
    }

    @Test
    public void memoFilterKeepsThePickedTypeAndDates() throws Exception {
        // Seeded into the server's data before the list loads; its type and early date make it the
        // memo kept by the type filter and dropped by the date filter below.
        server.data.getJSONArray("memos").put(new JSONObject("{ID: 90, FromUserID: 9, ToUserID: 130, TypeID: '1',"
                + " StatusID: '2', Description: 'Lift inspection booked', CreatedDate: '05-01-2024', Attachments: []}"));
        MemoTabbedActivity tabs = memos("employee1", "staff1234");
        HomeTest.showsText(tabs, "Lift inspection booked");
        HomeTest.showsText(tabs, "Handover of Tower B keys is complete");
        tabs.findViewById(R.id.memoFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter dialog is found by its fragment tag once idling has run the transaction that
        // adds it.
        FilterDialog filter = (FilterDialog) tabs.getSupportFragmentManager().findFragmentByTag("FullScreenDialogFilter");
        // The type row: its picker lists the memo types of the last answer.
        filter.typeLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The type picker is shown under the FullScreenDialogStatus tag, the same tag the rotation
        // test uses for the status picker.
        DialogFragment types = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("FullScreenDialogStatus");
        waitFor("the memo types", () -> {
            // Each poll also moves the looper clock on 20 ms, so delayed work posted to it runs
            // while the types are awaited.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return HomeTest.find(types.getView(), "Request") != null;
        });
        HomeTest.find(types.getView(), "Request").performClick();
        // button28 confirms the picked types and closes the picker; the filter's type row then
        // reports how many were picked.
        types.getView().findViewById(R.id.button28).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeTest.find(filter.typeLayout, "1 Selected") != null);
        filter.applyButton.performClick();
        // Every fragment is checked and the last MemoListFragment2 wins; mine stays null if there
        // is none.
        MemoListFragment2 mine = null;
        for (androidx.fragment.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            mine = f instanceof MemoListFragment2 ? (MemoListFragment2) f : mine;
        }
        // Copied into a local that is never reassigned, because mine changes in the loop and so
        // cannot be captured by the lambdas below.
        MemoListFragment2 list = mine;
        waitFor("the Request memos only", () -> shows(list, "Lift inspection booked") && !shows(list, "Handover of Tower B keys is complete"));

        // A from-date after that memo leaves it out; Reset brings every memo back.
        AppGlobals.memoFromDate = "01-02-2024";
        app().sendBroadcast(new Intent("filter"));
        // The wait also needs the list's page counter back at 1, not just the seeded memo gone.
        waitFor("the dated list", () -> !shows(list, "Lift inspection booked") && list.pageCount == 1);
        // Reopening the filter and pressing reset clears type and date, so both memos must be
        // listed again.
        tabs.findViewById(R.id.memoFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((FilterDialog) tabs.getSupportFragmentManager().findFragmentByTag("FullScreenDialogFilter")).resetButton.performClick();
        waitFor("the whole list", () -> shows(list, "Lift inspection booked") && shows(list, "Handover of Tower B keys is complete"));
    }

    @Test
    public void memoFilterPickerSurvivesARotation() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("employee1", "staff1234", 2);
        HomeTest.showsText(shell, "Memos");
        HomeTest.clickRow(HomeTest.root(shell), "Memos", R.id.cardView);
        // The controller is kept, not just its activity, so the same activity can be recreated as
        // on a rotation.
        org.robolectric.android.controller.ActivityController<MemoTabbedActivity> c =
                org.robolectric.Robolectric.buildActivity(MemoTabbedActivity.class, nextStarted()).setup();
        HomeTest.showsText(c.get(), "Handover of Tower B keys is complete");
        c.get().findViewById(R.id.memoFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((FilterDialog) c.get().getSupportFragmentManager().findFragmentByTag("FullScreenDialogFilter")).statusLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity; the open status picker must come back in
        // the new activity's fragment manager under its tag.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("FullScreenDialogStatus");
        // Pressing the restored picker's button28 must remove it, so the rebuilt picker still
        // works.
        picker.getView().findViewById(R.id.button28).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isAdded());
    }

    static boolean shows(MemoListFragment2 list, String description) {
        // Scans the fragment's loaded memo maps for a Description equal to the text; it reads the
        // list's data, not its views, so rows need not be drawn.
        for (java.util.HashMap<String, String> memo : list.memos) {
            if (memo.get("Description").equals(description)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bothTabsLoadAfterTheTokenIsRefreshed() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("employee1", "staff1234", 2);
        HomeTest.showsText(shell, "Memos");
        // The token is saved before the server expires it, so a change proves a refresh happened.
        String old = new PrefsStore(app()).getAccessToken();
        server.expireAccessTokens();
        // Both tabs load at once with the expired token: each gets 401 and refreshes.
        HomeTest.clickRow(HomeTest.root(shell), "Memos", R.id.cardView);
        MemoTabbedActivity tabs = HomeTest.open(MemoTabbedActivity.class, nextStarted());
        // Both tabs' loads met the expired token; the wait ends once the stored token differs from
        // the saved one.
        waitFor("new tokens", () -> !old.equals(new PrefsStore(app()).getAccessToken()));
        HomeTest.showsText(tabs, "Handover of Tower B keys is complete");
        tabs.viewPager.setCurrentItem(1);
        HomeTest.showsText(tabs, "Please approve the lobby repaint budget for Tower A");
        // No screen besides the memo activity was started, so the refresh replaced the token
        // without opening any other activity, such as sign-in.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
