/*
 * Handles the broadcast that ends a MarketingPagerAdapter video download. It builds the saved
 * file's path from the Downloads folder, a fixed subfolder, the adapter's timestamp and ".mp4". It
 * then unregisters itself, clears the adapter's videoReceiver, dismisses the adapter's loading
 * dialog and shows a downloaded message.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import app.session.DialogUtils;

import com.norvarix.tcs.R;

import java.io.File;
import java.util.Objects;

public final class VideoDownloadReceiver extends BroadcastReceiver {
    public final MarketingPagerAdapter downloadTask;

    public VideoDownloadReceiver(MarketingPagerAdapter marketingPagerAdapter) {
        this.downloadTask = marketingPagerAdapter;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Objects.requireNonNull(this.downloadTask);
        File file = new File(MiscUtils.appendStrings(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).append("/Brightfield"), this.downloadTask.timestamp, ".mp4"));
        MarketingPagerAdapter marketingPagerAdapter = this.downloadTask;
        // Unregistering makes the receiver fire once. Nulling the field afterwards marks that no
        // video receiver is registered.
        marketingPagerAdapter.activity.unregisterReceiver(marketingPagerAdapter.videoReceiver);
        MarketingPagerAdapter marketingPagerAdapter2 = this.downloadTask;
        marketingPagerAdapter2.videoReceiver = null;
        // loadingDialog must still be non-null here, and it is closed before the message dialog
        // appears.
        marketingPagerAdapter2.loadingDialog.dismiss();
        MarketingPagerAdapter marketingPagerAdapter3 = this.downloadTask;
        DialogUtils.showMessage(marketingPagerAdapter3.activity, marketingPagerAdapter3.activity.getString(R.string.video_downloaded), "OK");
    }
}
