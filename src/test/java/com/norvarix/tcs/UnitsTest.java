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
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Sign-in → the home tab's "My units" tile: the units grouped by project. */
    static UnitsExpandableActivity myUnits(String user, String password, int userType) throws Exception {
        HomeHandlerActivity shell = HomeTest.shell(user, password, userType);
        showsText(shell, "My units");
        clickRow(root(shell), "My units", R.id.cardView);
        UnitsExpandableActivity units = open(UnitsExpandableActivity.class, nextStarted());
        showsText(units, "Dubai Marina");
        return units;
    }

    /** ... → a unit's cell in the grid: its tabbed detail screen. */
    static UnitDetailTabbedActivity unit(String user, String password, int userType, String number) throws Exception {
        UnitsExpandableActivity units = myUnits(user, password, userType);
        clickRow(root(units), number, R.id.constrainLayout);
        Intent intent = nextStarted();
        assertEquals("Marina Heights " + number, intent.getStringExtra("name"));
        UnitDetailTabbedActivity detail = open(UnitDetailTabbedActivity.class, intent);
        showsText(detail, "Unit number");
        return detail;
    }

    /** Does what the platform's download service does for the requests the app queued, then tells the app. */
    static File download(Activity activity) throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount());
        File file = new File(Uri.parse(shadowOf(request).getDestination().toString()).getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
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
        assertEquals(View.GONE, units.attachButton.getVisibility());

        ((EditText) units.findViewById(R.id.search)).setText("Park");
        waitFor("the search result", () -> !screenText(units).contains("A-1203"));
        showsText(units, "P-07");
    }
}
