/*
 * Drives the access screens and the branch queue screens through Robolectric, using the backend
 * and helpers of AppTest. hub() signs a landlord in and walks from customer services to the access
 * hub; qrReader() builds on it, and queue() starts from the login screen. scan() draws a QR code
 * into the scanner's camera preview. Most steps wait for the next started intent, a dialog, a
 * toast or a finishing activity, because the screens' background calls complete only while the
 * main looper runs. Names, codes and messages are literal values compared against what the screens
 * show.
 */
package com.norvarix.tcs;

import static com.norvarix.tcs.HomeTest.clickRow;
import static com.norvarix.tcs.HomeTest.open;
import static com.norvarix.tcs.HomeTest.root;
import static com.norvarix.tcs.HomeTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import app.session.AppGlobals;
import app.session.PrefsStore;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.RequestFirstActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;
import com.norvarix.tcs.activity.newTicket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Access keys (the hub, door QR, PIN codes, authorised IDs, logs) and the branch queue tickets. */
public class AccessTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Reuses HomeTest's permission setup so every test here starts with the same grants.
        new HomeTest().grantPermissions();
    }

    /** Signs landlord1 in and opens the access hub from the customer-services screen's bottom bar. */
    static Security hub() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("landlord1", "secret123", 0);
        showsText(shell, "Customer services");
        clickRow(root(shell), "Customer services", R.id.cardView);
        // Each hop waits for the intent the previous click started and opens that activity, so the
        // clicks must come in this order.
        RequestFirstActivity requests = open(RequestFirstActivity.class, nextStarted());
        requests.findViewById(R.id.security).performClick();
        return open(Security.class, nextStarted());
    }

    @Test
    public void hubOpensItsToolsAndAsksForTheCameraFirst() throws Exception {
        Security hub = hub();
        assertTrue(screenText(hub).contains(hub.getString(R.string.access_keys)));
        // The camera is denied first, so the first tap on the QR tile must ask for it instead of
        // opening the scanner.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        hub.qrLayout.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(hub).getLastRequestedPermission().requestedPermissions[0]);
        // The system's permission screen opens, not the scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app()).getNextStartedActivity().getAction());
        // Once permission is granted, the same tap starts the scanner. The remaining tiles are
        // then checked one started intent at a time.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        hub.qrLayout.performClick();
        assertEquals(QrReader.class.getName(), nextStarted().getComponent().getClassName());
        hub.pinLayout.performClick();
        assertEquals(PinCodes.class.getName(), nextStarted().getComponent().getClassName());
        hub.eidLayout.performClick();
        assertEquals(AuthorizedEID.class.getName(), nextStarted().getComponent().getClassName());
        hub.accessLogsLayout.performClick();
        assertEquals(AccessLogs.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Shows the scanner's camera a frame holding this QR code. */
    static void scan(QrReader reader, String code) throws Exception {
        // The scanner keeps its camera in a private field, read here by reflection so the test can
        // reach the shadow camera's preview callback.
        Field f = CodeScanner.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(reader.scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is drawn as a square with the shorter preview side so that it fits in the
        // frame.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // The frame holds a full luminance plane of width times height bytes plus half as many
        // chroma bytes; 640 by 480 gives 460800. Only the luminance plane is filled, and the
        // chroma bytes stay 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A luminance of 0 marks a dark module and 255 a light one. Pixels to the right of
                // or below the square stay light.
                frame[y * size.width + x] = (byte) (x < side && y < side && qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    static QrReader qrReader() throws Exception {
        Security hub = hub();
        hub.qrLayout.performClick();
        return open(QrReader.class, nextStarted());
    }

    @Test
    public void doorQrCodeOpensTheDoorAndShowsInTheLogs() throws Exception {
        QrReader reader = qrReader();
        scan(reader, "MH-PARK-2B9Q");
        // The door opens off the main thread, so waitFor runs the looper until the reader
        // finishes.
        waitFor("the door to open", reader::isFinishing);
        assertEquals("Marina Heights car park gate is open", ShadowToast.getTextOfLatestToast());

        // A freshly built logs screen must list this QR opening alongside a PIN opening.
        AccessLogs logs = Robolectric.buildActivity(AccessLogs.class).setup().get();
        showsText(logs, "Marina Heights car park gate opened by QR code");
        showsText(logs, "Marina Heights tower A entrance opened by PIN code");
    }

    @Test
    public void refusedQrCodeKeepsTheScannerOpenAndReArmed() throws Exception {
        QrReader reader = qrReader();
        // Three codes are scanned in turn: a known door the user may not open, text that is not a
        // door, and a door the user may open. Only the last one finishes the screen.
        scan(reader, "PR-GATE-1-5D2W");
        waitFor("the refusal", () -> "You have no unit with access to Palm Residences main gate".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the activity must stay, so that the next scan reaches the same scanner.
        assertFalse(reader.isFinishing());
        scan(reader, "NOT-A-DOOR");
        waitFor("the second refusal", () -> "This QR code is not a door of ours".equals(ShadowToast.getTextOfLatestToast()));
        scan(reader, "MH-GATE-A-7F3K");
        waitFor("the door to open", reader::isFinishing);
    }

    @Test
    public void addedPinCodeIsListed() throws Exception {
        hub().pinLayout.performClick();
        PinCodes pins = open(PinCodes.class, nextStarted());
        showsText(pins, "4821");
        showsText(pins, "Marina Heights A-1203");
        pins.addButton.performClick();
        // Idling lets the dialog appear before its fields are used. The next idle lets the
        // spinner's choice settle before the code is typed.
        shadowOf(Looper.getMainLooper()).idle();
        pins.addDialog.unitsSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        pins.addDialog.pinCode.setText("12");
        pins.addDialog.yesButton.performClick();
        // "12" has two digits, below the range of 4 to 6, so the length message is shown and the
        // dialog stays open.
        assertEquals(" PIN Code length should be between 4 and 6  character", dialogText(R.id.txt_dia));
        pins.addDialog.pinCode.setText("7305");
        pins.addDialog.yesButton.performClick();
        showsText(pins, "7305");
        showsText(pins, "Marina Heights P-07");
        // A valid code closes the dialog, and its row appears with the chosen unit.
        assertFalse(pins.addDialog.isShowing());
    }

    @Test
    public void authorisedIdOfAtLeast15CharactersIsListed() throws Exception {
        hub().eidLayout.performClick();
        AuthorizedEID eids = open(AuthorizedEID.class, nextStarted());
        showsText(eids, "784-1985-1234567-1");
        eids.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming before any unit is chosen must give the unit message first.
        eids.addEidDialog.yesButton.performClick();
        assertEquals(eids.getString(R.string.please_select_unit), dialogText(R.id.txt_dia));
        eids.addEidDialog.unitSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // This ID has 14 characters, one short of the 15 required.
        eids.addEidDialog.pinCodeInput.setText("784-1990-12345");
        eids.addEidDialog.yesButton.performClick();
        assertEquals("EID Number length At least 15 characters", dialogText(R.id.txt_dia));
        // This ID has 18 characters and is accepted.
        eids.addEidDialog.pinCodeInput.setText("784-1990-7654321-2");
        eids.addEidDialog.yesButton.performClick();
        showsText(eids, "784-1990-7654321-2");
    }

    @Test
    public void authorisedIdsWithAnExpiredSessionDoNotStayBehindTheLoadingDialog() throws Exception {
        Security hub = hub();
        // The tokens expire before the tap, so the list screen's first call meets an expired
        // session.
        server.expireAccessTokens();
        hub.eidLayout.performClick();
        AuthorizedEID eids = open(AuthorizedEID.class, nextStarted());
        waitFor("the loading dialog to close", () -> !eids.progressDialog.isShowing());
    }

    @Test
    public void queueOpenedOfflineDoesNotStayBehindTheLoadingDialog() throws Exception {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "queue-device-3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.queueLayout.performClick();
        Intent opened = nextStarted();
        // The network is removed after the login screen starts the queue intent but before the
        // queue screen is built, so the queue screen starts offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TicketQueue queue = controller(TicketQueue.class, opened).get();
        assertFalse(queue.loadingDialog.isShowing());
    }

    /** The queue screen as the login screen's queue button opens it, on a device of this ID. */
    static ActivityController<TicketQueue> queue(String deviceId) throws Exception {
        // The device ID is set before the login screen is built, so the queue screen it starts
        // runs with that ID.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.queueLayout.performClick();
        return controller(TicketQueue.class, nextStarted());
    }

    /**
     * The intent must target the expected class. setup brings the activity to the resumed state,
     * and idle runs the work it posted.
     */
    static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void queueListsTheDevicesTicketsAndAlertsTheActiveOne() throws Exception {
        // The message is static, so it is reset here to keep an earlier test's value from deciding
        // whether the alert shows.
        AppGlobals.queueAlertMessage = "";
        ActivityController<TicketQueue> controller = queue("queue-device-1");
        TicketQueue queue = controller.get();
        showsText(queue, "HO-041");
        showsText(queue, "Customer care");
        // The first display of the queue shows no alert.
        assertEquals(null, alert());
        // Back on the screen, the alert tells about the active ticket of the last reply.
        controller.pause().resume();
        assertEquals("Your ticket HO-041 for Customer care is in the queue", dialogText(R.id.messageAlert));
        assertEquals("1", alertText(R.id.CurrentCounterNumber));
        assertEquals("HO-040", alertText(R.id.CurrentTicketNumber));
    }

    /**
     * Returns null unless the latest dialog is showing and holds the messageAlert view, so other
     * dialogs do not count.
     */
    static Dialog alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.messageAlert) != null ? d : null;
    }

    /**
     * Call this only while the alert is showing, since alert() otherwise returns null.
     */
    static String alertText(int id) {
        return ((TextView) alert().findViewById(id)).getText().toString();
    }

    @Test
    public void newTicketForAChosenBuildingAndServiceIsTheActiveOne() throws Exception {
        TicketQueue queue = queue("queue-device-2").get();
        queue.newTicketButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing an existing customer passes "Exist" as the userType extra.
        queue.userTypeDialog.existingCustomerButton.performClick();
        Intent opened = nextStarted();
        assertEquals("Exist", opened.getStringExtra("userType"));
        ActivityController<newTicket> controller = controller(newTicket.class, opened);
        newTicket ticket = controller.get();
        ticket.takeTicketButton.performClick();
        // Taking a ticket with no building chosen first asks for a project.
        assertEquals(ticket.getString(R.string.please_select_project), dialogText(R.id.txt_dia));

        ticket.buildingText.performClick();
        Buildings buildings = open(Buildings.class, nextStarted());
        showsText(buildings, "Palm Residences");
        // Tapping a row finishes the list. Pausing and resuming the ticket screen then lets it
        // show the choice.
        clickRow(root(buildings), "Marina Heights", R.id.layout);
        assertTrue(buildings.isFinishing());
        controller.pause().resume();
        assertEquals("Marina Heights", ticket.buildingText.getText().toString());

        ticket.serviceText.performClick();
        TicketServices services = open(TicketServices.class, nextStarted());
        showsText(services, "Handover");
        clickRow(root(services), "Payments", R.id.layout);
        controller.pause().resume();
        assertEquals("Payments", ticket.serviceText.getText().toString());

        ticket.takeTicketButton.performClick();
        // Taking the ticket opens the queue screen, and the new ticket is the one named in the
        // alert.
        TicketQueue after = open(TicketQueue.class, nextStarted());
        showsText(after, "MH-015");
        assertEquals("Your ticket MH-015 for Payments is in the queue", dialogText(R.id.messageAlert));
        assertEquals("MH-012", alertText(R.id.CurrentTicketNumber));
    }

    @Test
    public void pickersRefreshAnExpiredTokenAndRetry() throws Exception {
        SignInTest.signIn("landlord1", "secret123", 0);
        // Consumes the intent that sign-in started, so later nextStarted calls see only intents
        // from this test's own steps.
        nextStarted();
        // The token is kept so it can be compared after the refresh.
        String token = new PrefsStore(app()).getAccessToken();
        server.expireAccessTokens();
        Buildings buildings = Robolectric.buildActivity(Buildings.class).setup().get();
        showsText(buildings, "Head office");
        // Tapping a row after expiry must leave a different access token stored.
        clickRow(root(buildings), "Head office", R.id.layout);
        assertNotEquals(token, new PrefsStore(app()).getAccessToken());

        server.expireAccessTokens();
        TicketServices services = Robolectric.buildActivity(TicketServices.class).setup().get();
        showsText(services, "Customer care");
        assertEquals(1, services.filteredServices.size());
        // With a refresh token that no longer works and an expired access token, both pickers fall
        // back to the login screen.
        new PrefsStore(app()).setRefreshToken("no-longer-valid");
        server.expireAccessTokens();
        Robolectric.buildActivity(Buildings.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        Robolectric.buildActivity(TicketServices.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
