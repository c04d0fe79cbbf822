/*
 * Drives the customer-services screens end to end under Robolectric: counts, lists, detail, notes,
 * delivery with a signature, new requests with costs and appointments, and the documents tile.
 * Before each test the server's JSON data is snapshotted as text, and afterwards the four arrays
 * the tests change are put back. Later assertions such as the count of 4 requests depend on that.
 * Static helpers chain the steps: hub signs in and opens RequestFirstActivity, newRequest opens
 * and fills the dialog, and pickService and submit finish it. idle drains the main looper so
 * posted UI work has run before each check. AppGlobals.selectedRequestId and AppGlobals.baseUrl
 * are static and shared, and tests set them directly.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.AddressDialogFragment;
import app.dialog.NewRequestDialog;
import app.dialog.SignatureDialog;
import app.dialog.ServiceSelectDialog;
import app.listeners2.DocumentsActivity;
import app.listeners2.WebViewReader;
import app.listeners2.WebViewReaderImage;
import app.session.AppGlobals;
import app.tcs.screens.ServiceDatesFragment;

import com.norvarix.tcs.activity.NoteActivity;
import com.norvarix.tcs.activity.RequestActivity;
import com.norvarix.tcs.activity.RequestDetailActivityNew;
import com.norvarix.tcs.activity.RequestFirstActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Customer services: request counts, lists, detail and notes, new requests, and the documents screen. */
public class RequestsTest extends AppTest {

    /**
     * Holds the text form of server.data, so later changes to the live object cannot reach the
     * snapshot.
     */
    private String saved;

    @Before
    public void grantAndKeepData() throws Exception {
        // Location and notification permissions are granted up front, so the screens under test
        // find them already held.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        saved = server.data.toString();
    }

    @After
    public void restoreData() throws Exception {
        JSONObject was = new JSONObject(saved);
        // Only these four keys are restored. Without the restore, a request submitted in one test
        // would change the counts and list sizes that another test asserts.
        for (String key : new String[]{"requests", "notes", "serviceSlots", "documents"}) {
            server.data.put(key, was.get(key));
        }
    }

    /** Shell → customer-services tile → the hub, kept as a controller so it can pause and resume. */
    static ActivityController<RequestFirstActivity> hub() throws Exception {
        // Signs in as landlord1 through HomeTest.shell, then taps the Customer services tile on
        // the home screen.
        HomeHandlerActivity shell = HomeTest.shell("landlord1", "secret123", 0);
        HomeTest.showsText(shell, "Customer services");
        HomeTest.clickRow(HomeTest.root(shell), "Customer services", R.id.cardView);
        Intent intent = nextStarted();
        assertEquals(RequestFirstActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; the controller is returned
        // rather than the activity so callers can pause, resume or recreate it.
        ActivityController<RequestFirstActivity> c = Robolectric.buildActivity(RequestFirstActivity.class, intent).setup();
        idle();
        return c;
    }

    static void idle() {
        // Runs every task queued on the main looper up to now, such as posted view updates and
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String badge(Activity a, int id) {
        TextView b = a.findViewById(id);
        // Both INVISIBLE and GONE report "hidden", so a test can tell a hidden badge from one that
        // shows "0".
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "hidden";
    }

    static <T extends DialogFragment> T dialog(FragmentActivity a, String tag) throws Exception {
        // Waits until the fragment is attached, then idles so its views are built before the
        // caller touches them. A wrong T fails with a ClassCastException at the caller's
        // assignment, not here.
        waitFor(tag, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        idle();
        @SuppressWarnings("unchecked") T f = (T) a.getSupportFragmentManager().findFragmentByTag(tag);
        return f;
    }

    /** Opens the new-request dialog of the hub's button and picks Marina Heights in the buildings screen. */
    static NewRequestDialog newRequest(ActivityController<RequestFirstActivity> c, int button) throws Exception {
        c.get().findViewById(button).performClick();
        NewRequestDialog d = dialog(c.get(), "FullScreenNewRequest");
        // The tower field opens the Buildings screen. Picking Marina Heights there must finish
        // that screen.
        d.towerInput.performClick();
        Buildings buildings = HomeTest.open(Buildings.class, nextStarted());
        HomeTest.showsText(buildings, "Palm Gardens");
        HomeTest.clickRow(HomeTest.root(buildings), "Marina Heights", R.id.layout);
        assertTrue(buildings.isFinishing());
        // Pausing and resuming the hub acts out the return from Buildings; only after that and an
        // idle does the tower field show the pick.
        c.pause().resume();
        idle();
        assertEquals("Marina Heights", d.towerInput.getText().toString());
        d.unitNumberInput.setText("A-1203");
        return d;
    }

    static void submit(NewRequestDialog d) throws Exception {
        d.submitRequestBtn.performClick();
        assertTrue(dialogText(R.id.txt_dia).contains("has been submitted"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
    }

    /** Picks a service in the service picker the dialog opens. */
    static void pickService(NewRequestDialog d, String name) throws Exception {
        // The service list loads asynchronously, so this waits for it. A filled service cost is
        // taken as the sign that the pick has been applied.
        d.serviceCard.performClick();
        ServiceSelectDialog picker = dialog(d.requireActivity(), "FullScreenTypes");
        waitFor("the services", () -> picker.services.size() > 0);
        idle();
        HomeTest.clickRow(picker.getView(), name, R.id.layout);
        waitFor("the service's cost", () -> !d.serviceCostText.getText().toString().isEmpty());
    }

    /** Taps the list row (the child of the RecyclerView) that shows this text. */
    static void tapRow(Activity a, String text) {
        View v = HomeTest.find(HomeTest.root(a), text);
        // Climbs from the text view up to the direct child of the RecyclerView, which is the row
        // view that receives the click.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    @Test
    public void hubCountsOpenRequestsAndListOpensDetail() throws Exception {
        RequestFirstActivity hub = hub().get();
        // The badges follow the server's data. button40 stays hidden while no suggestion exists,
        // and submittedSuggestionIsCountedAndListed sees it turn to 1.
        waitFor("the counts", () -> badge(hub, R.id.button35).equals("1"));
        assertEquals("hidden", badge(hub, R.id.button40));
        assertEquals("2", badge(hub, R.id.button16));

        hub.findViewById(R.id.button25).performClick();
        RequestActivity list = HomeTest.open(RequestActivity.class, nextStarted());
        HomeTest.showsText(list, "REQ-9001");
        assertEquals(list.getString(R.string.customer_requests), list.titleText.getText().toString());
        // The service-request list holds 2 items from the snapshot data.
        assertEquals(2, list.adapter.getItemCount());
        HomeTest.clickRow(HomeTest.root(list), "REQ-9001", R.id.constrainLayout);
        RequestDetailActivityNew detail = HomeTest.open(RequestDetailActivityNew.class, nextStarted());
        HomeTest.showsText(detail, "Open");
        assertEquals("REQ-9001", detail.numberText.getText().toString());
        assertEquals("Service request", detail.serviceText.getText().toString());
    }

    @Test
    public void notesOfARequestAreListedAndAdded() throws Exception {
        // NoteActivity is built without an intent, so the request whose notes it shows is taken
        // from this global, set before the activity is built.
        AppGlobals.selectedRequestId = "9001";
        HomeTest.shell("landlord1", "secret123", 0);
        NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
        HomeTest.showsText(notes, "A technician is assigned");
        assertEquals(View.VISIBLE, notes.addNoteButton.getVisibility());
        notes.addNoteButton.performClick();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.editText17)).setText("Please call before coming");
        // In this dialog btn_no is the button that sends the note.
        add.findViewById(R.id.btn_no).performClick();
        // The existing note plus the one just sent makes 2.
        waitFor("two notes", () -> notes.notes.size() == 2);
        HomeTest.showsText(notes, "Please call before coming");
        HomeTest.showsText(notes, "Layla Hassan");

        // A closed request takes no more notes: the button hides.
        AppGlobals.selectedRequestId = "9003";
        NoteActivity closed = Robolectric.buildActivity(NoteActivity.class).setup().get();
        // A hidden progress bar marks the end of loading; the add button's visibility is only
        // settled after that.
        waitFor("the notes of the closed request", () -> closed.progressBar.getVisibility() == View.GONE);
        idle();
        assertEquals(View.GONE, closed.addNoteButton.getVisibility());
    }

    /** The hub's service-request list → the request's detail, unfolded. */
    static RequestDetailActivityNew serviceRequest(RequestFirstActivity hub, String number) throws Exception {
        hub.findViewById(R.id.button25).performClick();
        RequestActivity list = HomeTest.open(RequestActivity.class, nextStarted());
        HomeTest.showsText(list, number);
        HomeTest.clickRow(HomeTest.root(list), number, R.id.constrainLayout);
        RequestDetailActivityNew detail = HomeTest.open(RequestDetailActivityNew.class, nextStarted());
        // The details arrive after the screen opens, so this waits for the number to match. The
        // header click then unfolds the detail section.
        waitFor("the request's details", () -> detail.numberText.getText().toString().equals(number));
        detail.findViewById(R.id.details_header).performClick();
        return detail;
    }

    /** The delivery action → the customer's signature dialog. */
    static SignatureDialog signatureOf(RequestDetailActivityNew detail) throws Exception {
        detail.showDeliveryDialog();
        // Picks the customer-signature choice in the delivery dialog, which opens the signature
        // fragment.
        TasksTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.customer_signature));
        return TasksTest.dialog(detail, "FullScreenSignature");
    }

    static void sign(SignatureDialog signature) {
        // One stroke that shares the down time t: down at (20,20), a move to (60,40) 50 ms later,
        // up at (90,70) at 100 ms. This gives the pad a mark before Save is pressed.
        long t = SystemClock.uptimeMillis();
        signature.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        signature.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.signaturePad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 70, 0));
        signature.saveButton.performClick();
    }

    @Test
    public void aRequestReadyForDeliveryIsDeliveredWithTheCustomersSignature() throws Exception {
        RequestDetailActivityNew detail = serviceRequest(hub().get(), "REQ-9004");
        assertEquals("Ready for delivery", detail.statusText.getText().toString());
        assertEquals(View.VISIBLE, detail.actionView.getVisibility());
        detail.actionView.performClick();
        // The action view opens the same choice dialog that signatureOf reaches through
        // showDeliveryDialog.
        TasksTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.customer_signature));
        sign(TasksTest.dialog(detail, "FullScreenSignature"));
        waitFor("the delivered message", () -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            TextView v = d == null ? null : d.findViewById(R.id.textView36);
            return v != null && detail.getString(R.string.delivered_successfully).contentEquals(v.getText());
        });
        // Confirming the delivered message goes back to the hub. Reopening the request from there
        // shows the stored status.
        ShadowDialog.getLatestDialog().findViewById(R.id.button15).performClick();
        RequestFirstActivity hub = HomeTest.open(RequestFirstActivity.class, nextStarted());
        RequestDetailActivityNew again = serviceRequest(hub, "REQ-9004");
        assertEquals("Delivered", again.statusText.getText().toString());
        assertEquals(View.GONE, again.actionView.getVisibility());
    }

    @Test
    public void deliveryNeedsASignatureAndTheCallersOwnRequest() throws Exception {
        RequestDetailActivityNew own = serviceRequest(hub().get(), "REQ-9004");
        SignatureDialog empty = signatureOf(own);
        // Saving an empty pad must only show the please-put-signature message.
        empty.saveButton.performClick();
        TasksTest.message(own.getString(R.string.please_put_signature));

        // Another user's request: the stand-in refuses it and the screen shows why.
        SignInTest.signIn("employee1", "staff1234", 2);
        // The sign-in's start intent is consumed so that nextStarted later returns the intents
        // these steps cause.
        nextStarted();
        AppGlobals.selectedRequestId = "9004";
        RequestDetailActivityNew other = Robolectric.buildActivity(RequestDetailActivityNew.class).setup().get();
        TasksTest.message("Unknown request");
        SignatureDialog closed = signatureOf(other);
        finishAfterLeaving(() -> sign(closed), closed.closeView::performClick);
        sign(signatureOf(other));
        TasksTest.message("Unknown request");
        // The stored request at index 3 keeps Ready for delivery, so the refused delivery changed
        // nothing on the server.
        assertEquals("Ready for delivery", server.data.getJSONArray("requests").getJSONObject(3).getString("Status"));
    }

    @Test
    public void submittedSuggestionIsCountedAndListed() throws Exception {
        ActivityController<RequestFirstActivity> c = hub();
        NewRequestDialog d = newRequest(c, R.id.buttonnew1);
        // The first new-request button gives a type-1 request, counted on button40 once submitted.
        assertEquals("1", d.requestType);
        d.descriptionInput.setText("More shade in the park");
        // A server that answers another status, such as 500, shows the error and lets the user send again.
        backend.BackendServer busy = backend.BackendServer.start();
        // A second server answers SubmitNewRequest with 500. baseUrl is swapped to it only for the
        // first submit and restored before the retry.
        busy.on("SubmitNewRequest", r -> {
            throw new backend.BackendServer.Failure(500, "Busy");
        });
        AppGlobals.baseUrl = busy.baseUrl();
        d.submitRequestBtn.performClick();
        TasksTest.message(app().getString(R.string.server_error));
        AppGlobals.baseUrl = server.baseUrl();
        busy.stop();
        // After the error the submit button must still be clickable, or the retry below could not
        // be sent.
        assertTrue(d.submitRequestBtn.isClickable());
        submit(d);
        waitFor("the suggestion counted", () -> badge(c.get(), R.id.button40).equals("1"));

        c.get().findViewById(R.id.button27).performClick();
        RequestActivity list = HomeTest.open(RequestActivity.class, nextStarted());
        HomeTest.showsText(list, "REQ-9005");
        HomeTest.clickRow(HomeTest.root(list), "REQ-9005", R.id.constrainLayout);
        RequestDetailActivityNew detail = HomeTest.open(RequestDetailActivityNew.class, nextStarted());
        HomeTest.showsText(detail, "More shade in the park");
    }

    @Test
    public void serviceRequestCostFollowsServiceAndDelivery() throws Exception {
        ActivityController<RequestFirstActivity> c = hub();
        NewRequestDialog d = newRequest(c, R.id.buttonnew3);
        pickService(d, "Key handover");
        // Key handover costs 250 AED, and delivery costs nothing until it is asked for.
        assertEquals("250 AED", d.serviceCostText.getText().toString());
        assertEquals("0 AED", d.deliveryCostText.getText().toString());

        // Ticking delivery opens the address dialog. Its address and phone fields are filled, and
        // button7 confirms them.
        d.deliveryCheckBox.performClick();
        AddressDialogFragment address = dialog(c.get(), "FullScreenAddress");
        View v = address.getView();
        ((TextView) v.findViewById(R.id.editText7)).setText("Dubai Marina, Tower 3");
        ((TextView) v.findViewById(R.id.editText9)).setText("971500000001");
        v.findViewById(R.id.button7).performClick();
        waitFor("the delivery cost", () -> d.deliveryCostText.getText().toString().equals("50 AED"));

        d.descriptionInput.setText("Keys by courier please");
        submit(d);
        JSONArray requests = server.data.getJSONArray("requests");
        JSONObject stored = requests.getJSONObject(requests.length() - 1);
        // The stored cost is 250 + 50 = 300, kept as the text "300.0".
        assertEquals("300.0", stored.getString("Cost"));
        assertTrue(stored.getString("DeliveryAddress").contains("Dubai Marina, Tower 3"));
    }

    @Test
    public void appointmentIsBookedWithTheRequest() throws Exception {
        ActivityController<RequestFirstActivity> c = hub();
        NewRequestDialog d = newRequest(c, R.id.buttonnew3);
        pickService(d, "Maintenance visit");
        assertEquals(View.VISIBLE, d.complaintTypeCard.getVisibility());
        // The spinner index and selectedReasonId are both set directly, so the complaint reason is
        // chosen without going through its list.
        d.complaintTypeSpinner.setSelectedIndex(0);
        d.selectedReasonId = "1";
        d.serviceDateCard.performClick();
        ServiceDatesFragment dates = dialog(c.get(), "");
        waitFor("the free dates", () -> dates.dates.size() == 2);
        idle();
        // Picking the date opens a time dialog. The chosen slot is then joined to the date as
        // "20-04-2025 , 13:00 - 15:00".
        HomeTest.clickRow(dates.getView(), "20-04-2025", R.id.layout);
        waitFor("the time slots", () -> dates.timeDialog != null && dates.timeDialog.isShowing());
        HomeTest.clickRow(dates.timeDialog.getWindow().getDecorView(), "13:00 - 15:00", R.id.layout);
        assertEquals("20-04-2025 , 13:00 - 15:00", d.serviceDateText.getText().toString());

        d.descriptionInput.setText("Leak under the sink");
        submit(d);
        JSONArray requests = server.data.getJSONArray("requests");
        assertEquals("20-04-2025", requests.getJSONObject(requests.length() - 1).getString("ServiceDate"));
        // The slot is taken: only the morning slot of that day is left.
        assertEquals(1, server.data.getJSONArray("serviceSlots").getJSONObject(0).getJSONArray("Times").length());
    }

    @Test
    public void datePickerOfflineDoesNotStayBehindItsLoadingDialog() throws Exception {
        ActivityController<RequestFirstActivity> c = hub();
        NewRequestDialog d = newRequest(c, R.id.buttonnew3);
        pickService(d, "Maintenance visit");
        // With no active network the picker opens offline; its loading dialog must not be left
        // showing over it.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        d.serviceDateCard.performClick();
        ServiceDatesFragment dates = dialog(c.get(), "");
        assertFalse(dates.loadingDialog.isShowing());
    }

    @Test
    public void datePickerSurvivesRotation() throws Exception {
        ActivityController<RequestFirstActivity> c = hub();
        NewRequestDialog d = newRequest(c, R.id.buttonnew3);
        pickService(d, "Maintenance visit");
        d.serviceDateCard.performClick();
        ServiceDatesFragment dates = dialog(c.get(), "");
        waitFor("the free dates", () -> dates.dates.size() == 2);
        // recreate() destroys and rebuilds the hub as a configuration change does. The picker must
        // come back and load both dates again.
        c.recreate();
        ServiceDatesFragment again = dialog(c.get(), "");
        waitFor("the free dates again", () -> again.dates.size() == 2);
    }

    @Test
    public void formChecksDescriptionAndService() throws Exception {
        ActivityController<RequestFirstActivity> c = hub();
        NewRequestDialog d = newRequest(c, R.id.buttonnew3);
        // The service is checked first: with neither service nor description filled, only the
        // service message appears.
        d.submitRequestBtn.performClick();
        assertEquals(c.get().getString(R.string.please_select_service_type), dialogText(R.id.txt_dia));
        ShadowDialog.getLatestDialog().dismiss();

        pickService(d, "Key handover");
        d.submitRequestBtn.performClick();
        assertEquals(c.get().getString(R.string.enter_description), dialogText(R.id.txt_dia));
        // Both refusals happened in the app, so the server still holds the snapshot's 4 requests.
        assertEquals(4, server.data.getJSONArray("requests").length());
    }

    @Test
    public void documentsTileListsDocumentsAndRowsOpenTheirReader() throws Exception {
        // Signs in as broker1 through HomeTest.shell and opens the My documents tile.
        HomeHandlerActivity shell = HomeTest.shell("broker1", "broker123", 1);
        HomeTest.showsText(shell, "My documents");
        HomeTest.clickRow(HomeTest.root(shell), "My documents", R.id.cardView);
        DocumentsActivity docs = HomeTest.open(DocumentsActivity.class, nextStarted());
        HomeTest.showsText(docs, "Passport copy");
        HomeTest.showsText(docs, "Approved");

        // The Broker licence row opens the PDF reader with a pdfurl extra; the Passport copy row
        // opens the image reader with isattach and guid extras.
        tapRow(docs, "Broker licence");
        Intent pdf = nextStarted();
        assertEquals(WebViewReader.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("pdfurl").endsWith("/files/handbook.pdf"));
        tapRow(docs, "Passport copy");
        Intent image = nextStarted();
        assertEquals(WebViewReaderImage.class.getName(), image.getComponent().getClassName());
        assertEquals("true", image.getStringExtra("isattach"));
        assertEquals("d-802", image.getStringExtra("guid"));
    }
}
