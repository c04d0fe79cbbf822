package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.filter.dialog.ProjectFilterDialog;
import app.profile.HomeFragment;
import app.state.AppState;

import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import dranenix.tigerunits.MainActivity;
import dranenix.tigerunits.UnitListActivity;

import org.junit.Before;
import org.junit.Test;

/** Units for sale: the search and its filters from the home search box, the list and its paging. */
public class SaleUnitsTest extends AppTest {

    @Before
    public void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Signs in, taps the home search box and opens the search screen it starts, its filters loaded. */
    static MainActivity search() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("landlord1", "secret123", 0);
        HomeFragment home = (HomeFragment) shell.getSupportFragmentManager().findFragmentById(R.id.container);
        home.searchLayout.performClick();
        MainActivity search = HomeTest.open(MainActivity.class, nextStarted());
        waitFor("the filters", () -> search.suggestionInput.getAdapter() != null);
        return search;
    }

    /** Taps Search and opens the list it starts, waiting until its loading ends. */
    static UnitListActivity list(MainActivity search) throws Exception {
        search.findViewById(R.id.search_btn).performClick();
        UnitListActivity list = HomeTest.open(UnitListActivity.class, nextStarted());
        waitFor("the units", () -> !list.progressDialog.isShowing());
        return list;
    }

    static String shown(UnitListActivity list) throws InterruptedException {
        HomeTest.showsText(list, "");
        return screenText(list);
    }

    @Test
    public void pickedProjectNarrowsTheList() throws Exception {
        MainActivity search = search();
        assertEquals(7, search.suggestionInput.getAdapter().getCount());
        assertEquals(search.getString(R.string.select_project) + " (0)", search.projectsText.getText().toString());
        search.projectsText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProjectFilterDialog dialog = (ProjectFilterDialog) search.getSupportFragmentManager().findFragmentByTag("projects");
        HomeTest.clickRow(dialog.getView(), "Creek Gardens", R.id.textView121);
        dialog.getView().findViewById(R.id.button28).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(search.getString(R.string.select_project) + " (1)", search.projectsText.getText().toString());

        UnitListActivity list = list(search);
        waitFor("three units", () -> list.units.size() == 3);
        String text = shown(list);
        for (String unit : new String[]{"Creek Gardens - V-12", "AED 4,200,000", "Villa", "3,600 sq ft", "Creek Gardens - T-08"}) {
            assertTrue(unit + " in " + text, text.contains(unit));
        }
        assertTrue(text, !text.contains("Marina Heights"));
    }

    @Test
    public void listPagesThroughEveryUnitAndOpensOne() throws Exception {
        UnitListActivity list = list(search());
        // Five a page: the second page starts at 5 and the third, empty, ends the paging.
        waitFor("every unit", () -> list.units.size() == 7 && !list.hasMore);
        assertEquals(7, list.units.stream().map(u -> u.id).distinct().count());
        assertEquals(View.GONE, list.restLayout.getVisibility());
        HomeTest.clickRow(HomeTest.root(list), "Marina Heights - C-1502", R.id.layout);
        Intent detail = nextStarted();
        assertEquals("9002", detail.getStringExtra("ID"));
        assertEquals("1", detail.getStringExtra("ProjectID"));
    }

    @Test
    public void boundsAndUnitNumberThatMatchNothingShowTheEmptyState() throws Exception {
        MainActivity search = search();
        search.minPriceEdit.setText("1000000");
        search.maxPriceEdit.setText("2500000");
        search.minSizeEdit.setText("2000");
        UnitListActivity list = list(search);
        waitFor("two units", () -> list.units.size() == 2 && !list.hasMore);
        String text = shown(list);
        assertTrue(text, text.contains("Creek Gardens - T-07") && text.contains("Creek Gardens - T-08"));

        list.finish();
        search.suggestionInput.setText("C-99");
        UnitListActivity none = list(search);
        HomeTest.showsText(none, "No units found");
        assertEquals(0, none.units.size());
        // The empty state's button goes home, the user being signed in.
        none.actionButton.performClick();
        assertEquals("com.norvarix.tcs.activity.HomeActivityNew", nextStarted().getComponent().getClassName());
    }

    @Test
    public void boundThatIsNoNumberIsRefused() throws Exception {
        MainActivity search = search();
        search.maxSizeEdit.setText(".");
        UnitListActivity list = list(search);
        assertEquals("Enter the prices and sizes as numbers", dialogText(R.id.txt_dia));
        assertEquals(0, list.units.size());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheListLoads() throws Exception {
        MainActivity search = search();
        String old = new app.session.PrefsStore(app()).getAccessToken();
        server.expireAccessTokens();
        UnitListActivity list = list(search);
        waitFor("every unit", () -> list.units.size() == 7);
        assertTrue(!old.equals(new app.session.PrefsStore(app()).getAccessToken()));
    }
}
