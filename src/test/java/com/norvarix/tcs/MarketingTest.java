/*
 * Robolectric tests for the broker's marketing-tools and information-centre tiles, reusing
 * HomeTest's helpers to sign in as a broker and open a tile. projects reaches the project list and
 * waits for its two rows. page polls a ViewPager for a page that shows a given view. download
 * takes the place of the system download manager by copying the last requested address to its
 * destination and broadcasting completion, so it must be called after the action that asked for a
 * download. shared unwraps the file address from a share chooser.
 */
package com.norvarix.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.session.PrefsStore;

import com.norvarix.tcs.activity.FullScreenVideoActivity;
import com.norvarix.tcs.activity.InfocenterGalleryActivity;
import com.norvarix.tcs.activity.MarketPdfViewActivity;
import com.norvarix.tcs.activity.MarketingToolsGalleryActivity;
import com.norvarix.tcs.activity.MyMarketingList;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** Marketing tools and the information centre, from the broker's home tiles. */
public class MarketingTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Grants the same permissions on the same application shadow that HomeTest grants.
        new HomeTest().grantPermissions();
    }

    /** The marketing tile's project list, with its rows laid out. */
    private static MyMarketingList projects() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("broker1", "broker123", 1);
        HomeTest.showsText(shell, "Marketing tools");
        HomeTest.clickRow(HomeTest.root(shell), "Marketing tools", R.id.cardView);
        MyMarketingList list = HomeTest.open(MyMarketingList.class, nextStarted());
        // Project rows are laid out after the list loads, so the clock is moved on in 20 ms steps
        // until the RecyclerView holds exactly two children, one per fixture project.
        waitFor("the project rows", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.recyclerView.getChildCount() == 2;
        });
        return list;
    }

    /** The page of the pager whose view with this id shows. */
    private static View page(ViewPager pager, int id) throws InterruptedException {
        // The one-element array lets the lambda hand its result out, since a lambda cannot assign
        // to a local variable.
        final View[] found = new View[1];
        waitFor("a page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Later children overwrite earlier matches, so the last matching page kept by the
            // pager is returned, including pages kept offscreen.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = ((ViewGroup) pager.getChildAt(i)).findViewById(id);
                // The visibility check tells apart pages whose layouts share the id but hide that
                // view.
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    found[0] = v;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void projectBrochureOpensAsAPdfOnceDownloaded() throws Exception {
        MyMarketingList list = projects();
        assertEquals("Marina Heights", list.projects.get(0).get("Name"));
        // textView291 opens the project's brochures, with ItemID PRJ-A.
        list.recyclerView.getChildAt(0).findViewById(R.id.textView291).performClick();
        Intent intent = nextStarted();
        assertEquals("PRJ-A", intent.getStringExtra("ItemID"));
        assertEquals("brochures", intent.getStringExtra("type"));
        MarketingToolsGalleryActivity gallery = HomeTest.open(MarketingToolsGalleryActivity.class, intent);
        waitFor("the brochures", () -> gallery.attachments.size() == 2);
        assertEquals(View.VISIBLE, gallery.viewPager.getVisibility());

        page(gallery.viewPager, R.id.imageView97).performClick();
        MarketPdfViewActivity pdf = HomeTest.open(MarketPdfViewActivity.class, nextStarted());
        // The title is a shortened form of the project name, here its first nine characters,
        // "Marina He".
        assertEquals("Marina He", pdf.titleView.getText().toString());
        File target = download();
        assertTrue(target.getName().startsWith("Tigercs"));
        // The downloaded flag is set once the completion broadcast from download() has been
        // handled.
        assertTrue(pdf.downloaded);
        // ISO-8859-1 maps each byte to one character, so the PDF signature can be checked without
        // decoding the rest of the file.
        assertTrue(new String(Files.readAllBytes(target.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(View.GONE, MarketPdfViewActivity.progressBar.getVisibility());

        // The brochure, then the floor plan's picture, is shared by a content address that the chosen app may read.
        pdf.shareButton.performClick();
        assertEquals("content", shared(nextStarted()).getScheme());
        View picture = page(gallery.viewPager, R.id.image);
        // Finds the pager child that holds the visible picture and clicks that page's own share
        // button.
        for (int i = 0; i < gallery.viewPager.getChildCount(); i++) {
            if (gallery.viewPager.getChildAt(i).findViewById(R.id.image) == picture) {
                gallery.viewPager.getChildAt(i).findViewById(R.id.button47).performClick();
            }
        }
        // Sharing the picture first asks for a download, whose file name prefix differs from the
        // brochure's.
        assertTrue(download().getName().startsWith("AcmeApp"));
        Intent chooser = nextStarted();
        assertEquals("content", shared(chooser).getScheme());
        // The wrapped send intent must carry FLAG_GRANT_READ_URI_PERMISSION, or the receiving app
        // could not open the content address.
        assertTrue((((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** What the system's download manager does with the last request: fetch the address to the destination, then tell. */
    private static File download() throws Exception {
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Indexes from the request count, so the most recent request is used, e.g. 2 requests give
        // index 1.
        DownloadManager.Request request = shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1);
        File target = new File(shadowOf(request).getDestination().getPath());
        // Fetches the requested address, which points at the test backend, and overwrites any file
        // left at the destination.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The completion broadcast is what the activity waits for; idling delivers it before
        // returning.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        return target;
    }

    /** The file that a share chooser hands on. */
    private static Uri shared(Intent chooser) {
        // A chooser wraps the real send intent in EXTRA_INTENT, and that intent's EXTRA_STREAM is
        // the shared file's address.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void projectVideoPlaysFullScreen() throws Exception {
        MyMarketingList list = projects();
        // textView298 opens the project's videos, of which the fixture has one.
        list.recyclerView.getChildAt(0).findViewById(R.id.textView298).performClick();
        MarketingToolsGalleryActivity gallery = HomeTest.open(MarketingToolsGalleryActivity.class, nextStarted());
        waitFor("the videos", () -> gallery.attachments.size() == 1);
        page(gallery.viewPager, R.id.imageView77).performClick();
        Intent play = nextStarted();
        assertEquals(FullScreenVideoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url").endsWith("/files/marina-walkthrough.mp4"));
    }

    @Test
    public void projectWithoutToolsOfAKindShowsTheEmptyText() throws Exception {
        MyMarketingList list = projects();
        // Palm Gardens has ads only.
        list.recyclerView.getChildAt(1).findViewById(R.id.textView291).performClick();
        MarketingToolsGalleryActivity gallery = HomeTest.open(MarketingToolsGalleryActivity.class, nextStarted());
        waitFor("the empty text", () -> gallery.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gallery.viewPager.getVisibility());
    }

    @Test
    public void arabicAsksForArabicNames() throws Exception {
        // Set before the list loads, so the project request asks for Arabic names.
        new PrefsStore(app()).setAppLanguage("Arabic");
        MyMarketingList list = projects();
        assertEquals("مرتفعات المارينا", list.projects.get(0).get("Name"));
    }

    @Test
    public void informationCentreTileShowsItsPager() throws Exception {
        HomeHandlerActivity shell = HomeTest.shell("broker1", "broker123", 1);
        HomeTest.showsText(shell, "Information centre");
        HomeTest.clickRow(HomeTest.root(shell), "Information centre", R.id.cardView);
        InfocenterGalleryActivity centre = HomeTest.open(InfocenterGalleryActivity.class, nextStarted());
        waitFor("the attachments", () -> centre.attachments.size() == 2);
        // Attachments keep the backend's order, with the owners guide first.
        assertEquals("Owners guide", centre.attachments.get(0).get("Description"));
        // An attachment page showing imageView97 is a PDF, and clicking it opens
        // MarketPdfViewActivity.
        page(centre.pager, R.id.imageView97).performClick();
        assertEquals(MarketPdfViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
