/*
 * Robolectric tests that drive the for-sale units flow end to end: signing in, the search screen
 * and its filter dialogs, the paged list, a unit's detail, its printed offer and its video. The
 * static helpers build on each other: search() signs in and opens MainActivity, list() taps Search
 * and opens UnitListActivity, and detail() uses both to open UnitDetailActivity. Because they are
 * static, other test classes can call them. The tests share the server's data, the AppState
 * statics and the stored access token. After each click that posts work, the main looper is idled
 * by hand before anything is read.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.filter.dialog.ProjectFilterDialog;
import app.profile.HomeFragment;
import app.session.PrefsStore;
import app.state.AppState;

import com.norvarix.tcs.activity.FullScreenVideoActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import dranenix.tigerunits.MainActivity;
import dranenix.tigerunits.PrintOfferActivity;
import dranenix.tigerunits.UnitDetailActivity;
import dranenix.tigerunits.UnitListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Units for sale: the search and its filters from the home search box, the list and its paging. */
public class SaleUnitsTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Runs before every test on the shadow application, so the screens behave as if the user
        // had already allowed these permissions. CALL_PHONE is not in the list, and
        // detailShowsTheUnitAndOpensItsContactLinks relies on that to see the permission request
        // before it grants it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Signs in, taps the home search box and opens the search screen it starts, its filters loaded. */
    static MainActivity search() throws Exception {
        // Leaves the access tokens valid.
        return search(false);
    }

    /**
     * When tokenExpires is true, the tokens are expired after sign-in but before the search screen
     * loads its filters. The filter calls then meet an expired token first, which
     * expiredTokensAreRefreshedAndTheFiltersAndListLoad needs.
     */
    static MainActivity search(boolean tokenExpires) throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("landlord1", "secret123", 0);
        HomeFragment home = (HomeFragment) shell.getSupportFragmentManager().findFragmentById(R.id.container);
        if (tokenExpires) {
            server.expireAccessTokens();
        }
        // The click starts MainActivity. nextStarted() takes that intent, and HomeTest.open builds
        // the activity from it.
        home.searchLayout.performClick();
        MainActivity search = HomeTest.open(MainActivity.class, nextStarted());
        // A set suggestion adapter is taken as the sign that the filters have loaded. Later
        // checks, such as the seven suggestions, depend on this wait.
        waitFor("the filters", () -> search.suggestionInput.getAdapter() != null);
        return search;
    }

    /** Taps Search and opens the list it starts, waiting until its loading ends. */
    static UnitListActivity list(MainActivity search) throws Exception {
        search.findViewById(R.id.search_btn).performClick();
        UnitListActivity list = HomeTest.open(UnitListActivity.class, nextStarted());
        // This only waits for the first load to end. Later pages can still arrive, so callers also
        // wait on units.size() and hasMore.
        waitFor("the units", () -> !list.progressDialog.isShowing());
        return list;
    }

    /**
     * Calls HomeTest.showsText, then collects the whole screen as one string, which the tests
     * search for each expected value.
     */
    static String shown(UnitListActivity list) throws InterruptedException {
        HomeTest.showsText(list, "");
        return screenText(list);
    }

    @Test
    public void pickedProjectNarrowsTheList() throws Exception {
        MainActivity search = search();
        // After loading there are seven suggestions, and the project label's counter starts at 0.
        assertEquals(7, search.suggestionInput.getAdapter().getCount());
        assertEquals(search.getString(R.string.select_project) + " (0)", search.projectsText.getText().toString());
        search.projectsText.performClick();
        // The click's fragment transaction is posted to the main looper, so the looper is idled
        // before the dialog can be found by its "projects" tag.
        shadowOf(Looper.getMainLooper()).idle();
        ProjectFilterDialog dialog = (ProjectFilterDialog) search.getSupportFragmentManager().findFragmentByTag("projects");
        HomeTest.clickRow(dialog.getView(), "Creek Gardens", R.id.textView121);
        // Ticks the project row, then confirms with button28. The label counter then goes from (0)
        // to (1).
        dialog.getView().findViewById(R.id.button28).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(search.getString(R.string.select_project) + " (1)", search.projectsText.getText().toString());

        UnitListActivity list = list(search);
        // Picking Creek Gardens leaves three units. The check that Marina Heights is absent shows
        // the filter was sent with the search.
        waitFor("three units", () -> list.units.size() == 3);
        String text = shown(list);
        for (String unit : new String[]{"Creek Gardens - V-12", "AED 4,200,000", "Villa", "3,600 sq ft", "Creek Gardens - T-08"}) {
            assertTrue(unit + " in " + text, text.contains(unit));
        }
        assertTrue(text, !text.contains("Marina Heights"));
    }

    /** Opens a filter dialog from its field, runs the picks on its view and confirms. */
    static void pick(MainActivity search, TextView field, String tag, java.util.function.Consumer<View> picks) {
        // Follows the same idle pattern as the project pick. The tag must match the one the
        // field's dialog is added under, or findFragmentByTag returns null.
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = search.getSupportFragmentManager().findFragmentByTag(tag).getView();
        picks.accept(dialog);
        dialog.findViewById(R.id.button28).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cityStatusFloorAndAllTypesNarrowTheList() throws Exception {
        MainActivity search = search();
        pick(search, search.citiesText, "cities", v -> HomeTest.clickRow(v, "Business Bay", R.id.textView121));
        pick(search, search.statusesText, "statuses", v -> HomeTest.clickRow(v, "Available", R.id.textView121));
        pick(search, search.floorsText, "floors", v -> HomeTest.clickRow(v, "Ground", R.id.textView121));
        // The types dialog is confirmed after checkBox2 is clicked rather than a row, and the
        // label then counts three types.
        pick(search, search.typesText, "types", v -> v.findViewById(R.id.checkBox2).performClick());
        assertEquals(search.getString(R.string.select_unit_type) + " (3)", search.typesText.getText().toString());
        assertEquals(search.getString(R.string.select_city) + " (1)", search.citiesText.getText().toString());

        UnitListActivity list = list(search);
        // Waiting on both the size and hasMore stops a later page from adding units after the
        // assertion.
        waitFor("two units", () -> list.units.size() == 2 && !list.hasMore);
        String text = shown(list);
        assertTrue(text, text.contains("Creek Gardens - V-12") && text.contains("Creek Gardens - T-08"));
    }

    @Test
    public void statusTickedAgainAfterComingBackFromTheListCountsOnce() throws Exception {
        MainActivity search = search();
        pick(search, search.statusesText, "statuses", v -> HomeTest.clickRow(v, "Available", R.id.textView121));
        UnitListActivity list = list(search);
        // The home button starts a fresh MainActivity. Its status dialog opens with Available
        // already ticked from the first pick, which the untick step below assumes.
        list.homeFab.performClick();
        MainActivity again = HomeTest.open(MainActivity.class, nextStarted());
        waitFor("the filters", () -> again.suggestionInput.getAdapter() != null);
        // The box is unticked directly, then the label ticks the row again.
        pick(again, again.statusesText, "statuses", v -> {
            ((View) HomeTest.find(v, "Available").getParent()).findViewById(R.id.checkBox).performClick();
            HomeTest.clickRow(v, "Available", R.id.textView121);
        });
        // A count of 1 rather than 2 shows that the re-ticked status is held once.
        assertEquals(again.getString(R.string.select_statuses) + " (1)", again.statusesText.getText().toString());
    }

    @Test
    public void filterDialogShownWhenTheScreenTurnsIsBuiltAgain() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("landlord1", "secret123", 0);
        ((HomeFragment) shell.getSupportFragmentManager().findFragmentById(R.id.container)).searchLayout.performClick();
        // Builds the activity through an ActivityController rather than HomeTest.open, so that the
        // test can recreate it below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        waitFor("the filters", () -> controller.get().suggestionInput.getAdapter() != null);
        controller.get().statusesText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreates the activity as a configuration change would. The fragment manager restores
        // the open dialog under the same "statuses" tag.
        controller.recreate();
        MainActivity turned = controller.get();
        waitFor("the filters", () -> turned.suggestionInput.getAdapter() != null);
        View dialog = turned.getSupportFragmentManager().findFragmentByTag("statuses").getView();
        HomeTest.find(dialog, "Available").performClick();
        dialog.findViewById(R.id.button28).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once confirmed, the restored dialog is gone. The pick lands in the static
        // AppState.selectedStatuses, and the rebuilt activity's label shows it, not the destroyed
        // one's.
        assertEquals(null, turned.getSupportFragmentManager().findFragmentByTag("statuses"));
        assertEquals(1, AppState.selectedStatuses.size());
        assertEquals(turned.getString(R.string.select_statuses) + " (1)", turned.statusesText.getText().toString());
    }

    @Test
    public void listPagesThroughEveryUnitAndOpensOne() throws Exception {
        UnitListActivity list = list(search());
        // Five a page: the second page starts at 5 and the third, empty, ends the paging.
        waitFor("every unit", () -> list.units.size() == 7 && !list.hasMore);
        // Seven distinct ids show that no page was fetched twice or repeated.
        assertEquals(7, list.units.stream().map(u -> u.id).distinct().count());
        // With every unit loaded, restLayout is hidden.
        assertEquals(View.GONE, list.restLayout.getVisibility());
        HomeTest.clickRow(HomeTest.root(list), "Marina Heights - C-1502", R.id.layout);
        Intent detail = nextStarted();
        // The detail intent carries the unit and project ids as strings, for example "9002" and
        // "1" for C-1502.
        assertEquals("9002", detail.getStringExtra("ID"));
        assertEquals("1", detail.getStringExtra("ProjectID"));
        // The button at the bottom goes back to the search.
        list.homeFab.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The home button both starts the search and finishes the list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void boundsAndUnitNumberThatMatchNothingShowTheEmptyState() throws Exception {
        MainActivity search = search();
        // The bounds of 1,000,000 to 2,500,000 in price and at least 2000 in size leave exactly
        // T-07 and T-08.
        search.minPriceEdit.setText("1000000");
        search.maxPriceEdit.setText("2500000");
        search.minSizeEdit.setText("2000");
        UnitListActivity list = list(search);
        waitFor("two units", () -> list.units.size() == 2 && !list.hasMore);
        String text = shown(list);
        assertTrue(text, text.contains("Creek Gardens - T-07") && text.contains("Creek Gardens - T-08"));

        // The first list is finished before the second search, so only the new list is live.
        list.finish();
        // The bounds are still set, and unit number C-99 adds a match that no unit meets.
        search.suggestionInput.setText("C-99");
        UnitListActivity none = list(search);
        HomeTest.showsText(none, "No units found");
        assertEquals(0, none.units.size());
        // The empty state's button goes home, the user being signed in.
        none.actionButton.performClick();
        // The empty state's button targets HomeActivityNew, compared here by class name.
        assertEquals("com.norvarix.tcs.activity.HomeActivityNew", nextStarted().getComponent().getClassName());
    }

    @Test
    public void boundThatIsNoNumberIsRefused() throws Exception {
        MainActivity search = search();
        // A lone "." cannot be parsed as a number. The list screen opens but shows the refusal
        // dialog and loads nothing.
        search.maxSizeEdit.setText(".");
        UnitListActivity list = list(search);
        assertEquals("Enter the prices and sizes as numbers", dialogText(R.id.txt_dia));
        assertEquals(0, list.units.size());
    }

    @Test
    public void expiredTokensAreRefreshedAndTheFiltersAndListLoad() throws Exception {
        MainActivity search = search(true);
        // Both projects load even though the first filter calls met an expired token.
        assertEquals(2, AppState.projects.size());
        String old = new PrefsStore(app()).getAccessToken();
        // Expired a second time, so the list's own call also has to refresh.
        server.expireAccessTokens();
        UnitListActivity list = list(search);
        waitFor("every unit", () -> list.units.size() == 7);
        assertTrue(!old.equals(new PrefsStore(app()).getAccessToken()));
    }

    @Test
    public void expiredTokenIsRefreshedForTheDetailAndItsOffer() throws Exception {
        UnitListActivity list = list(search());
        waitFor("every unit", () -> list.units.size() == 7 && !list.hasMore);
        server.expireAccessTokens();
        HomeTest.clickRow(HomeTest.root(list), "Marina Heights - C-1502", R.id.layout);
        UnitDetailActivity detail = HomeTest.open(UnitDetailActivity.class, nextStarted());
        HomeTest.showsText(detail, "AED 980,000");
        // The offer URL carries the token as it stands after the refresh, so it is built from the
        // current stored token, not the one the list used.
        String offer = tap(detail, detail.offerButton).getStringExtra("Url");
        assertTrue(offer, offer.contains("&accessToken=" + new PrefsStore(app()).getAccessToken() + "&unitID=9002"));
    }

    @Test
    public void unitSoldMeanwhileShowsWhyAndItsButtonsDoNothing() throws Exception {
        UnitListActivity list = list(search());
        waitFor("every unit", () -> list.units.size() == 7 && !list.hasMore);
        JSONObject sale = server.data.getJSONObject("unitsForSale");
        JSONArray units = sale.getJSONArray("Units");
        // Replaces the server's array with a copy made by a string round trip, so the removal
        // below leaves the original array held in units untouched.
        sale.put("Units", new JSONArray(units.toString()));
        // The assertions below rely on the removed entry being the C-1502 unit.
        sale.getJSONArray("Units").remove(1);
        try {
            HomeTest.clickRow(HomeTest.root(list), "Marina Heights - C-1502", R.id.layout);
            UnitDetailActivity detail = HomeTest.open(UnitDetailActivity.class, nextStarted());
            assertEquals("This unit is no longer for sale", dialogText(R.id.txt_dia));
            for (View button : new View[]{detail.whatsappButton, detail.callButton, detail.phoneText, detail.brochureButton,
                    detail.locationText}) {
                button.performClick();
            }
            // None of the five taps started anything, because the unit is no longer for sale.
            assertEquals(null, shadowOf(app()).getNextStartedActivity());
        } finally {
            // Puts the original array back even when an assertion fails.
            sale.put("Units", units);
        }
    }

    /** Opens the list from the search and taps the unit's row: its detail screen, loaded. */
    static UnitDetailActivity detail(String row) throws Exception {
        UnitListActivity list = list(search());
        waitFor("every unit", () -> list.units.size() == 7 && !list.hasMore);
        HomeTest.clickRow(HomeTest.root(list), row, R.id.layout);
        UnitDetailActivity detail = HomeTest.open(UnitDetailActivity.class, nextStarted());
        // The detail counts as loaded once projectName is set and its progress dialog has closed.
        waitFor("the details", () -> detail.projectName != null && !detail.progressDialog.isShowing());
        return detail;
    }

    static Intent tap(UnitDetailActivity detail, View view) throws InterruptedException {
        // Returns the intent the click started. nextStarted() fails with an AssertionError when
        // the click started nothing.
        view.performClick();
        return nextStarted();
    }

    @Test
    public void detailShowsTheUnitAndOpensItsContactLinks() throws Exception {
        UnitDetailActivity detail = detail("Marina Heights - C-1501");
        HomeTest.showsText(detail, "Marina Heights - C-1501");
        String text = screenText(detail);
        for (String shown : new String[]{"AED 1,450,000", "Apartment", "1,100 sq ft", "Marina Walk, Dubai Marina",
                "Corner apartment with a full marina view.", "Omar Saleh", "sales@company.example", "Sea view"}) {
            assertTrue(shown + " in " + text, text.contains(shown));
        }
        assertEquals(4, detail.featureAdapter.getItemCount());
        // pager is a static field on UnitDetailActivity. Two image pages match the two images of
        // C-1501.
        assertEquals(2, UnitDetailActivity.pager.getAdapter().getCount());
        assertTrue(detail.imageUrls.get(0).endsWith("/files/sale-marina-1.png"));

        // The maps library can't draw here: its callback gets a map that records what the screen does.
        java.util.List<Object> onMap = new java.util.ArrayList<>();
        // The two factory hooks get recording proxies too, so the icon and camera objects that
        // onMapReady builds also end up in onMap.
        BitmapDescriptorFactory.zza(proxy(zze.class, onMap));
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, onMap));
        detail.onMapReady(new GoogleMap(proxy(IGoogleMapDelegate.class, onMap)));
        // Takes the first MarkerOptions seen among all the recorded arguments.
        MarkerOptions marker = (MarkerOptions) onMap.stream().filter(o -> o instanceof MarkerOptions).findFirst().get();
        assertEquals(new LatLng(25.0805, 55.1403), marker.getPosition());
        assertEquals("Marina Heights", marker.getTitle());
        // The position is also passed on its own to one of the proxies, not only inside the
        // marker.
        assertTrue(onMap.contains(new LatLng(25.0805, 55.1403)));

        Intent whatsapp = tap(detail, detail.whatsappButton);
        // The WhatsApp link carries the contact number with no plus sign or spaces.
        assertEquals("https://api.whatsapp.com/send?phone=971500000200", whatsapp.getDataString());
        assertEquals(Intent.ACTION_DIAL, tap(detail, detail.phoneText).getAction());
        // Without the call permission a tap asks for it; once granted, it calls.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(detail, detail.callButton).getAction());
        // Once granted, the same button starts ACTION_CALL with a tel: URI.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = tap(detail, detail.callButton);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:971500000200", call.getDataString());
        Intent email = tap(detail, detail.emailText);
        // The email intent puts the address first in EXTRA_EMAIL.
        assertEquals("sales@company.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The location link is built from the unit's latitude and longitude joined by a comma.
        assertEquals("https://maps.example/?q=25.0805,55.1403", tap(detail, detail.locationText).getDataString());
        assertTrue(tap(detail, detail.brochureButton).getDataString().endsWith("/files/marina-brochure.pdf"));
    }

    @Test
    public void soldUnitWithoutContactsHidesItsButtons() throws Exception {
        UnitDetailActivity detail = detail("Creek Gardens - T-07");
        HomeTest.showsText(detail, "Creek Gardens - T-07");
        // T-07 has no offer, brochure, WhatsApp or video, so those buttons are hidden, but the
        // call button stays visible.
        assertEquals(View.GONE, detail.offerButton.getVisibility());
        assertEquals(View.GONE, detail.brochureButton.getVisibility());
        assertEquals(View.GONE, detail.whatsappButton.getVisibility());
        assertEquals(View.GONE, detail.videoButton.getVisibility());
        assertEquals(View.VISIBLE, detail.callButton.getVisibility());
        // A map link with an escaped character opens as it is.
        assertEquals("https://maps.example/?q=25.1865%2C55.2650", tap(detail, detail.locationText).getDataString());
    }

    /** A maps-library interface whose calls note their arguments; object results wrap the first one. */
    static <T> T proxy(Class<T> type, java.util.List<Object> calls) {
        // Each call's arguments are added to calls. A method returning IObjectWrapper gets an
        // ObjectWrapper of its first argument, or of "" when it has none, and every other method
        // returns null.
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (args != null) {
                calls.addAll(java.util.Arrays.asList(args));
            }
            return m.getReturnType() == IObjectWrapper.class ? ObjectWrapper.wrap(args == null ? "" : args[0]) : null;
        }));
    }

    /** The download the app queued last: the system's download manager does the rest, as the test does. */
    static DownloadManager.Request lastDownload(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow download manager only records requests and downloads nothing. The last index
        // is the request queued most recently.
        return shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1);
    }

    static void downloadCompletes() {
        // Sends the completion broadcast without a download id extra, then idles the main looper
        // so registered receivers run.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offerIsPrintedForTheUserAndShown() throws Exception {
        UnitDetailActivity detail = detail("Marina Heights - C-1501");
        // The offer intent carries the unit's row title as "title" and the offer's address as
        // "Url".
        Intent offer = tap(detail, detail.offerButton);
        assertEquals("Marina Heights - C-1501", offer.getStringExtra("title"));
        PrintOfferActivity print = HomeTest.open(PrintOfferActivity.class, offer);
        assertEquals("Marina Heights - C-1501", ((TextView) print.findViewById(R.id.textView48)).getText().toString());
        print.findViewById(R.id.button2).performClick();
        // The first tap queues the download and shows the waiting dialog.
        assertEquals(print.getString(R.string.please_wait_file_loading), dialogText(R.id.txt_dia));

        DownloadManager.Request request = lastDownload(print);
        assertEquals(offer.getStringExtra("Url"), shadowOf(request).getUri().toString());
        // Because nothing downloads here, the test fetches the offer itself and writes it to the
        // request's destination, creating the parent folders first.
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(offer.getStringExtra("Url")).openStream()) {
            Files.copy(in, file.toPath());
        }
        // ISO-8859-1 maps each byte to one character, so the PDF's text strings can be searched as
        // they are stored.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Offer for Marina Heights - C-1501)")
                && pdf.contains("(Prepared for Layla Hassan on ") && pdf.contains("(Price: AED 1,450,000)"));
        downloadCompletes();
        // After completion the activity marks the PDF as downloaded and hides the static
        // progressBar.
        assertTrue(print.pdfDownloaded);
        assertEquals(View.GONE, PrintOfferActivity.progressBar.getVisibility());
        print.findViewById(R.id.button2).performClick();
        // Once downloaded, the same button shares the file. The started intent carries the
        // ACTION_SEND intent in EXTRA_INTENT, with type application/pdf.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
    }

    @Test
    public void videoIsPlayedOrDownloaded() throws Exception {
        UnitDetailActivity detail = detail("Marina Heights - C-1501");
        detail.videoButton.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // In the choice dialog, btn_no plays the video in FullScreenVideoActivity, passing
        // videoUrl as "url".
        choice.findViewById(R.id.btn_no).performClick();
        Intent play = nextStarted();
        assertEquals(FullScreenVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(detail.videoUrl, play.getStringExtra("url"));
        assertTrue(detail.videoUrl.endsWith("/files/marina-walkthrough.mp4"));
        // The video address is really served: a GET returns HTTP 200.
        assertEquals(200, ((HttpURLConnection) new URL(detail.videoUrl).openConnection()).getResponseCode());

        detail.videoButton.performClick();
        // button40 in the same dialog downloads instead, showing the loader while it waits.
        ShadowDialog.getLatestDialog().findViewById(R.id.button40).performClick();
        assertTrue(detail.loaderDialog.isShowing());
        DownloadManager.Request request = lastDownload(detail);
        assertEquals(detail.videoUrl, shadowOf(request).getUri().toString());
        // The file is saved as Tigercs plus the unit's videoFileTag plus .mp4.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Tigercs" + detail.videoFileTag + ".mp4"));
        // A download that ends without its file is no success.
        downloadCompletes();
        assertTrue(!detail.loaderDialog.isShowing());
        // No file exists at the destination, so the completion is reported as a server error and
        // the loader is closed.
        assertEquals(detail.getString(R.string.server_error), dialogText(R.id.txt_dia));

        detail.videoButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button40).performClick();
        File video = new File(shadowOf(lastDownload(detail)).getDestination().getPath());
        video.getParentFile().mkdirs();
        // Writes a one-byte file at the new destination, so this completion finds a file and
        // reports the video as downloaded.
        Files.write(video.toPath(), new byte[]{1});
        downloadCompletes();
        assertEquals(detail.getString(R.string.video_downloaded), dialogText(R.id.txt_dia));
    }
}
