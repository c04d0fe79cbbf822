/*
 * Robolectric tests drive the owned-units screens against the test server, from the home tile
 * through the grouped units list to a unit's tabbed detail, its payments, updates, receipts and
 * documents, and a broker's receipt upload. The helpers chain together: myUnits builds on
 * HomeTest.shell, unit builds on myUnits, and each screen is opened from the intent the previous
 * click started, taken in order with nextStarted(). Tests read and write static state such as
 * AppGlobals.baseUrl, AppGlobals.selectedCustomerUnitId, AppState's project lists and
 * UnitDetailTabbedActivity.tabLayout. Every test that points baseUrl at an unreachable port sets
 * it back to server.baseUrl() within the same test.
 */
package com.norvarix.tcs;

import static com.norvarix.tcs.HomeTest.clickRow;
import static com.norvarix.tcs.HomeTest.find;
import static com.norvarix.tcs.HomeTest.open;
import static com.norvarix.tcs.HomeTest.root;
import static com.norvarix.tcs.HomeTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;
import app.session.PrefsStore;
import app.state.AppState;

import com.norvarix.tcs.activity.PdfViewActivity;
import com.norvarix.tcs.activity.UnitDetailTabbedActivity;
import com.norvarix.tcs.activity.UnitsExpandableActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Owned units: the units list and search, the unit's tabs, its receipts, documents and PDFs. */
public class UnitsTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Robolectric then reports these permissions as granted, so screens that check location,
        // notification, camera or media access proceed without a grant step in each test.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Sign-in → the home tab's "My units" tile: the units grouped by project. */
    static UnitsExpandableActivity myUnits(String user, String password, int userType) throws Exception {
        // The Logout text confirms that the signed-in shell has rendered before its tile is
        // clicked.
        HomeHandlerActivity shell = HomeTest.shell(user, password, userType);
        showsText(shell, "Logout");
        clickRow(root(shell), "My units", R.id.cardView);
        // The tile click starts the units screen. nextStarted() hands back that intent, and open()
        // builds the activity from it.
        UnitsExpandableActivity units = open(UnitsExpandableActivity.class, nextStarted());
        // The units come back grouped under the project name Dubai Marina, so this text shows that
        // the list has loaded.
        showsText(units, "Dubai Marina");
        return units;
    }

    /** ... → a unit's cell in the grid: its tabbed detail screen. */
    static UnitDetailTabbedActivity unit(String user, String password, int userType, String number) throws Exception {
        UnitsExpandableActivity units = myUnits(user, password, userType);
        // The cell whose text equals the unit number is clicked. The started intent's "name" extra
        // joins the project and unit, so "A-1203" gives "Marina Heights A-1203".
        clickRow(root(units), number, R.id.constrainLayout);
        Intent intent = nextStarted();
        assertEquals("Marina Heights " + number, intent.getStringExtra("name"));
        UnitDetailTabbedActivity detail = open(UnitDetailTabbedActivity.class, intent);
        showsText(detail, "Unit number");
        return detail;
    }

    /** Does what the platform's download service does for the requests the app queued, then tells the app. */
    static File download(Activity activity) throws Exception {
        // The shadow exposes the requests the app queued with the platform DownloadManager.
        // Robolectric performs no transfer itself.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE));
        // Takes the most recently queued request (count minus one). At least one request must
        // already be queued.
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        // The destination is a file URI. Its path component names the local file that the app
        // later reads.
        File file = new File(Uri.parse(shadowOf(request).getDestination().toString()).getPath());
        // The parent directory is created first, because Files.copy fails if the directory does
        // not exist.
        file.getParentFile().mkdirs();
        // The request URI points at the test server, so the bytes come straight from it. An
        // existing file is overwritten.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Completion is announced only after the file is complete. The broadcast carries no
        // download id extra.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling the main looper delivers the broadcast so the app's receiver runs before the file
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    @Test
    public void myUnitsTileGroupsUnitsByProjectAndSearches() throws Exception {
        UnitsExpandableActivity units = myUnits("landlord1", "secret123", 0);
        assertEquals("My units", units.titleText.getText().toString());
        assertEquals(1, units.adapter.getGroupCount());
        showsText(units, "P-07");
        assertTrue(screenText(units).contains("A-1203"));
        // The attach button is hidden for this account. brokerPicksInvoiceUnits shows it visible
        // for the broker account.
        assertEquals(View.GONE, units.attachButton.getVisibility());

        // Two letters don't search yet; the third does.
        ((EditText) units.findViewById(R.id.search)).setText("Pa");
        // The progress dialog signals that a search request has started, so its absence shows that
        // no search was sent.
        assertTrue(!units.progressDialog.isShowing());
        ((EditText) units.findViewById(R.id.search)).setText("Park");
        assertTrue(units.progressDialog.isShowing());
        // Results arrive asynchronously, so the test polls until A-1203 drops out. P-07 stays in
        // the filtered list.
        waitFor("the search result", () -> !screenText(units).contains("A-1203"));
        showsText(units, "P-07");
    }

    /**
     * Returns the first attached fragment of the requested type. When none matches, it fails the
     * test with an AssertionError naming the type.
     */
    static <T> T fragment(UnitDetailTabbedActivity detail, Class<T> type) {
        for (androidx.fragment.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void unitOpensItsTabsWithDetailsAndPaymentSummary() throws Exception {
        UnitDetailTabbedActivity detail = unit("landlord1", "secret123", 0, "A-1203");
        // Opening A-1203 stores its id "101" globally. The print URL in
        // paymentsTabFiltersByStatusAndPrintsTheStatement carries the same unitID=101.
        assertEquals("101", AppGlobals.selectedCustomerUnitId);
        // For this unit the tabs are details, Payments and updates, at indexes 0, 1 and 2. Other
        // tests select them by index.
        assertEquals(3, UnitDetailTabbedActivity.tabLayout.getTabCount());
        assertEquals("Payments", UnitDetailTabbedActivity.tabLayout.getTabAt(1).getText().toString());
        app.fragments.UnitDetailsFragment details = fragment(detail, app.fragments.UnitDetailsFragment.class);
        // The summary is filled after an asynchronous load, so the test waits for text before
        // comparing amounts.
        waitFor("the summary", () -> details.totalAmountText.getText().length() > 0);
        // Amounts show two decimals followed by the currency string resource, as in "250000.00
        // AED".
        assertEquals("250000.00 " + detail.getString(R.string.aed), details.totalAmountText.getText().toString());
        assertEquals("150000.00 " + detail.getString(R.string.aed), details.paidAmountText.getText().toString());
        assertEquals("500.00 " + detail.getString(R.string.aed), details.lateFinesText.getText().toString());
        assertEquals(View.VISIBLE, details.lateLayout.getVisibility());
        // The details list holds seven label/value maps. Index 5 carries the sale contract's value
        // text.
        assertEquals(7, details.listOfDocumentToStore.size());
        assertEquals("Sale C-9001", details.listOfDocumentToStore.get(5).get("ValueText"));
        // Not the unit's broker: no receipt to attach or view.
        assertEquals(View.GONE, details.receiptImageView.getVisibility());
        // The paid row switches to the Payments tab with its filter.
        details.fourthLayout.performClick();
        // The tab switch is posted to the main looper, so the looper is idled before the selected
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UnitDetailTabbedActivity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void unitWithoutPaymentsOrUpdatesShowsDetailsOnly() throws Exception {
        UnitDetailTabbedActivity detail = unit("landlord1", "secret123", 0, "P-07");
        // A unit with neither payments nor updates gets only the details tab, and the tab strip is
        // hidden.
        assertEquals(1, UnitDetailTabbedActivity.tabLayout.getTabCount());
        assertEquals(View.GONE, UnitDetailTabbedActivity.tabLayout.getVisibility());
        app.fragments.UnitDetailsFragment details = fragment(detail, app.fragments.UnitDetailsFragment.class);
        assertEquals(View.GONE, details.paymentsCard.getVisibility());
    }

    @Test
    public void paymentsTabFiltersByStatusAndPrintsTheStatement() throws Exception {
        UnitDetailTabbedActivity detail = unit("landlord1", "secret123", 0, "A-1203");
        UnitDetailTabbedActivity.tabLayout.getTabAt(1).select();
        // Idling lets the pager attach the payments fragment so that fragment() can find it.
        shadowOf(Looper.getMainLooper()).idle();
        app.fragments.PaymentFragment payments = fragment(detail, app.fragments.PaymentFragment.class);
        // All four payments together total 250000.00 AED, matching the unit's summary.
        waitFor("all payments", () -> payments.payments.size() == 4);
        assertEquals("250000.00 AED", payments.totalAmountText.getText().toString());
        // The fourth segment filters to late payments: one instalment of 50000.00 AED.
        payments.segmentButtonFour.performClick();
        waitFor("the late payment", () -> payments.payments.size() == 1);
        showsText(detail, "Instalment 2");
        assertEquals("50000.00 AED", payments.totalAmountText.getText().toString());
        // Nothing listens on port 1 of the local host, so the next filter request fails and the
        // server error message appears.
        AppGlobals.baseUrl = "http://127.0.0.1:1/";
        payments.segmentButtonOne.performClick();
        TasksTest.message(detail.getString(R.string.server_error));
        // The address is restored right after the failure so the print request below reaches the
        // test server.
        AppGlobals.baseUrl = server.baseUrl();
        // After the failed request the other segments are enabled again.
        assertTrue(payments.segmentButtonFour.isEnabled());

        payments.printButton.performClick();
        Intent print = nextStarted();
        String token = new PrefsStore(app()).getAccessToken();
        // The statement URL carries the signed-in user id 7, the current access token and the
        // selected unit id 101.
        assertEquals(server.baseUrl() + "PrintPayments?loggedInUserID=7&accessToken=" + token + "&unitID=101", print.getStringExtra("url"));
        PdfViewActivity viewer = open(PdfViewActivity.class, print);
        File file = download(viewer);
        // ISO-8859-1 maps each byte to one char, so the binary PDF survives as a string for the
        // prefix and content checks.
        String pdf = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Instalment 3") && pdf.contains("Total 250000.00 AED"));
        // The viewer sets this flag once its download has been handled.
        assertTrue(viewer.isloaded);
        // The receiver shows the file the screen saved.
        assertEquals(file, shown(viewer.pdfView));
    }

    @Test
    public void updatesTabOpensTheGalleryOfAnUpdate() throws Exception {
        UnitDetailTabbedActivity detail = unit("landlord1", "secret123", 0, "A-1203");
        // Index 2 is the updates tab.
        UnitDetailTabbedActivity.tabLayout.getTabAt(2).select();
        showsText(detail, "Tower A frame complete");
        clickRow(root(detail), "Tower A frame complete", R.id.lin);
        com.norvarix.tcs.activity.GalleryTabbedActivity gallery = open(com.norvarix.tcs.activity.GalleryTabbedActivity.class, nextStarted());
        // The gallery has three tabs: index 1 holds the videos and index 2 the documents.
        waitFor("the gallery tabs", () -> gallery.tabLayout.getTabCount() == 3);
        // The gallery stores the update's photos and documents in static lists. The slider below
        // pages over that photo count.
        assertEquals(2, AppGlobals.projectUpdatePhotos.size());
        assertEquals("Progress report", AppGlobals.projectUpdateDocuments.get(0).get("name"));

        // A document opens in the PDF viewer.
        gallery.tabLayout.getTabAt(2).select();
        showsText(gallery, "Progress report");
        clickRow(root(gallery), "Progress report", R.id.layout);
        // Document links use the server base with "/mobile/" replaced by "/files/", followed by
        // the file name.
        assertEquals(server.baseUrl().replace("/mobile/", "/files/") + "progress-report.pdf", nextStarted().getStringExtra("url"));

        // A video opens in the player with its address.
        gallery.tabLayout.getTabAt(1).select();
        // The videos fragment is taken from the pager adapter at position 1.
        app.fragments.GalleryFragment2 videos = (app.fragments.GalleryFragment2) ((androidx.fragment.app.FragmentPagerAdapter) gallery.viewPager.getAdapter()).getItem(1);
        // Idling lets the recycler lay out its rows. findViewHolderForAdapterPosition returns null
        // for a row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        videos.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView32).performClick();
        Intent play = nextStarted();
        assertEquals(server.baseUrl().replace("/mobile/", "/files/") + "site-tour.mp4", play.getStringExtra("url"));
        com.norvarix.tcs.activity.FullScreenVideoActivity player = open(com.norvarix.tcs.activity.FullScreenVideoActivity.class, play);
        // The player's first media item plays exactly the address passed in the intent.
        assertEquals(Uri.parse(play.getStringExtra("url")), player.player.player.getMediaItemAt(0).localConfiguration.uri);

        // The slider pages over the same photos.
        com.norvarix.tcs.activity.SliderActivity slider = org.robolectric.Robolectric.buildActivity(com.norvarix.tcs.activity.SliderActivity.class).setup().get();
        // The slider is built without extras, yet it pages two items, the same count as the
        // update's stored photos.
        assertEquals(2, slider.pager.getAdapter().getCount());

        // The unit is left while its tabs load and fail: the late answers are dropped.
        AppGlobals.baseUrl = "http://127.0.0.1:1/";
        // A second detail screen is built with only a "name" extra and driven through its
        // lifecycle by hand.
        org.robolectric.android.controller.ActivityController<UnitDetailTabbedActivity> again = org.robolectric.Robolectric
                .buildActivity(UnitDetailTabbedActivity.class, new Intent(app(), UnitDetailTabbedActivity.class).putExtra("name", "A-1203"));
        // The first block sets the screen up and opens its updates tab. The second block pauses,
        // stops and destroys it while the failing answers are still due.
        finishAfterLeaving(() -> {
            again.setup();
            shadowOf(Looper.getMainLooper()).idle();
            UnitDetailTabbedActivity.tabLayout.getTabAt(2).select();
            shadowOf(Looper.getMainLooper()).idle();
        }, () -> again.pause().stop().destroy());
        // The shared address is restored so later tests reach the test server.
        AppGlobals.baseUrl = server.baseUrl();
    }

    /** The file the PDF view was given to show. */
    static File shown(com.pdfview.PDFView view) throws Exception {
        // PDFView keeps the shown file in a private field named "file", which is read by
        // reflection. If the field is renamed, getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field file = com.pdfview.PDFView.class.getDeclaredField("file");
        file.setAccessible(true);
        return (File) file.get(view);
    }

    /**
     * Reads the whole response body at the URL into memory.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void receiptsListAndGridOpenTheirFiles() throws Exception {
        UnitDetailTabbedActivity detail = unit("landlord1", "secret123", 0, "A-1203");
        // The receipts card opens the Receipts list.
        fragment(detail, app.fragments.UnitDetailsFragment.class).reciptsCard.performClick();
        Receipts receipts = open(Receipts.class, nextStarted());
        showsText(receipts, "Receipt R-1002");
        assertEquals(2, receipts.receipts.size());
        String token = new PrefsStore(app()).getAccessToken();

        // A PDF receipt opens in the viewer, which downloads it.
        clickRow(root(receipts), "Receipt R-1002", R.id.item_attach);
        Intent view = nextStarted();
        // The receipt viewer URL carries the access token and the receipt's GUID.
        assertEquals(server.baseUrl() + "ViewReceipt?&accessToken=" + token + "&GUID=r-1002", view.getStringExtra("url"));
        File pdf = download(open(PdfViewActivity.class, view));
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("Receipt R-1002"));

        // In the grid an image receipt opens in the image viewer.
        receipts.listTypeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(receipts.gridAdapter, receipts.recyclerView.getAdapter());
        // Clicking the first grid image opens the full-screen image dialog, which is found by its
        // tag below.
        receipts.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment image = (DialogFragment) receipts.getSupportFragmentManager().findFragmentByTag("FullScreenImageViewDialog");
        byte[] jpeg = fetch(image.getArguments().getString("url"));
        // JPEG data begins with the byte 0xFF.
        assertEquals((byte) 0xFF, jpeg[0]);
        // The fetched length equals the served file's size, so the dialog's URL returns the whole
        // image.
        assertEquals(Files.size(server.files.resolve("receipt-1001.jpg")), jpeg.length);
    }

    @Test
    public void unitDocumentsOpenInThePdfViewer() throws Exception {
        UnitDetailTabbedActivity detail = unit("landlord1", "secret123", 0, "A-1203");
        // The expand view opens the unit's documents list.
        fragment(detail, app.fragments.UnitDetailsFragment.class).expandView.performClick();
        UnitDocuments documents = open(UnitDocuments.class, nextStarted());
        showsText(documents, "Sale contract C-9001");
        clickRow(root(documents), "Sale contract C-9001", R.id.item_attach);
        PdfViewActivity viewer = open(PdfViewActivity.class, nextStarted());
        File pdf = download(viewer);
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("Sale contract C-9001"));
    }

    @Test
    public void brokerAttachesAReceiptAndSeesIt() throws Exception {
        UnitDetailTabbedActivity detail = unit("broker1", "broker123", 1, "A-1203");
        app.fragments.UnitDetailsFragment details = fragment(detail, app.fragments.UnitDetailsFragment.class);
        // For the broker account the receipt card appears only after the details load, so the test
        // waits for it.
        waitFor("the receipt card", () -> details.receiptImageView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, details.receiptIcon.getVisibility());
        details.receiptIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The attach dialog's document button starts the file picker for a result.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_doc).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(com.vincent.filepicker.activity.NormalFilePickActivity.class.getName(), pick.getComponent().getClassName());

        // The file pick is simulated: a server PDF is copied into the cache and wrapped as the
        // picker's result entry.
        File picked = new File(app().getCacheDir(), "broker-receipt.pdf");
        Files.copy(server.files.resolve("receipt-1002.pdf"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        com.vincent.filepicker.filter.entity.NormalFile file = new com.vincent.filepicker.filter.entity.NormalFile();
        file.path = picked.getPath();
        java.util.ArrayList<com.vincent.filepicker.filter.entity.NormalFile> files = new java.util.ArrayList<>();
        files.add(file);
        // The result is delivered directly to the fragment with request code 1024 and the picker's
        // "ResultPickFILE" list extra.
        details.onActivityResult(1024, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", files));
        assertEquals("The receipt has been attached", dialogText(R.id.txt_dia));
        // Once the upload succeeds, the receipt view appears and the attach icon is hidden.
        waitFor("the receipt to show", () -> details.receiptView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.receiptIcon.getVisibility());
        details.receiptView.performClick();
        Intent view = nextStarted();
        assertTrue(view.getStringExtra("url").startsWith(server.baseUrl() + "ViewReceipt?"));
        // The uploaded receipt is served back with the same byte count as the picked file.
        assertEquals(Files.size(picked.toPath()), fetch(view.getStringExtra("url")).length);
    }

    @Test
    public void brokerPicksInvoiceUnits() throws Exception {
        UnitsExpandableActivity units = myUnits("broker1", "broker123", 1);
        assertEquals(View.VISIBLE, units.attachButton.getVisibility());
        units.attachButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The attach dialog is found by its fragment tag once the looper has shown it.
        app.dialog.AttachUnitsDialog dialog = (app.dialog.AttachUnitsDialog) units.getSupportFragmentManager().findFragmentByTag("FullScreenDialogAttachReceipt");
        assertEquals(2, AppState.projects.size());
        assertEquals("Marina Heights P-07", AppState.projects.get(1).detail);
        // Select-all adds both projects to the static selection.
        dialog.selectAllText.performClick();
        assertEquals(2, AppState.selectedProjects.size());
        dialog.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Done the dialog is either being removed or already detached.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void tickingTheSelectAllBoxPicksEveryInvoiceUnit() throws Exception {
        UnitsExpandableActivity units = myUnits("broker1", "broker123", 1);
        units.attachButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The checkbox is a static field of the dialog, so it is reached without the dialog
        // instance.
        app.dialog.AttachUnitsDialog.selectAllCheckBox.performClick();
        assertTrue(app.dialog.AttachUnitsDialog.selectAllCheckBox.isChecked());
        assertEquals(2, AppState.selectedProjects.size());
    }

    @Test
    public void unitsPushOpensTheStoredUnits() throws Exception {
        SignInTest.signIn("landlord1", "secret123", 0);
        // The intent started by sign-in is consumed so that it is not mistaken for the one under
        // test.
        nextStarted();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("Type", "3");
        // With the "gcm.n.*" keys present, the RemoteMessage carries a notification part with this
        // title and body, next to the "Type" data.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Your units");
        data.putString("gcm.n.body", "New documents");
        utils.MyFirebaseMessagingService service = org.robolectric.Robolectric.setupService(utils.MyFirebaseMessagingService.class);
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        android.app.NotificationManager manager = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The posted notification's PendingIntent holds the intent that a tap would start, and the
        // test opens that intent directly.
        Intent intent = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        com.norvarix.tcs.activity.UnitsActivity list = open(com.norvarix.tcs.activity.UnitsActivity.class, intent);
        assertEquals(2, list.units.size());
        showsText(list, "A-1203");
        // Row 1 is unit P-07. Tapping it opens the detail screen for that unit.
        list.unitsRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.constratin).performClick();
        Intent open = nextStarted();
        assertEquals(UnitDetailTabbedActivity.class.getName(), open.getComponent().getClassName());
        // This list builds the name with " - " between project and unit, unlike the grid's plain
        // space.
        assertEquals("Marina Heights - P-07", open.getStringExtra("name"));
        assertEquals("102", AppGlobals.selectedCustomerUnitId);
        // Selecting P-07 stores its id and a payments flag, both as strings.
        assertEquals("false", AppGlobals.selectedUnitShowsPayments);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheUnitsLoad() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("landlord1", "secret123", 0);
        showsText(shell, "Logout");
        String old = new PrefsStore(app()).getAccessToken();
        // The server rejects the current token from now on, so loading the units must obtain a new
        // one.
        server.expireAccessTokens();
        clickRow(root(shell), "My units", R.id.cardView);
        UnitsExpandableActivity units = open(UnitsExpandableActivity.class, nextStarted());
        showsText(units, "A-1203");
        // A new token has been stored in place of the expired one.
        assertNotEquals(old, new PrefsStore(app()).getAccessToken());
    }

    @Test
    public void unitOfAnotherAccountIsRefused() throws Exception {
        UnitDetailTabbedActivity detail = unit("landlord1", "secret123", 0, "A-1203");
        // The selected id is replaced with one outside this account before the documents screen
        // loads.
        AppGlobals.selectedCustomerUnitId = "999";
        fragment(detail, app.fragments.UnitDetailsFragment.class).expandView.performClick();
        open(UnitDocuments.class, nextStarted());
        assertEquals("This unit is not in your account", dialogText(R.id.txt_dia));
    }

    @Test
    public void requestPdfViewerShowsALocalFile() throws Exception {
        File picked = new File(app().getCacheDir(), "picked.pdf");
        // The local file is a copy of a server PDF placed in the app's cache.
        Files.copy(server.files.resolve("handbook.pdf"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // As the request and task attachment lists open a picked document: its path as "url".
        Intent intent = new Intent(app(), com.norvarix.tcs.activity.PdfViewRequestActivity.class).putExtra("url", picked.getPath());
        com.norvarix.tcs.activity.PdfViewRequestActivity viewer = org.robolectric.Robolectric.buildActivity(com.norvarix.tcs.activity.PdfViewRequestActivity.class, intent).setup().get();
        // The viewer shows the local file itself, with no download step.
        assertEquals(picked, shown(viewer.pdfView));
        assertEquals(View.GONE, viewer.findViewById(R.id.lin).getVisibility());
    }
}
