package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.Objects;

/**
 * Finishes an image download by unregistering itself and sharing the saved file.
 */
public final class DownloadImageReceiver extends BroadcastReceiver {
    public final MarketingPagerAdapter downloadTask;

    public DownloadImageReceiver(MarketingPagerAdapter marketingPagerAdapter) {
        this.downloadTask = marketingPagerAdapter;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Objects.requireNonNull(this.downloadTask);
        // The path is built from the public Downloads directory, "/AcmeApp", the adapter's
        // timestamp and ".png". It must match the name the download was saved under.
        File file = new File(MiscUtils.appendStrings(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).append("/AcmeApp"), this.downloadTask.timestamp, ".png"));
        MarketingPagerAdapter marketingPagerAdapter = this.downloadTask;
        // Unregister first, then null the field. A second unregister of the same receiver would
        // throw IllegalArgumentException.
        marketingPagerAdapter.activity.unregisterReceiver(marketingPagerAdapter.imageReceiver);
        MarketingPagerAdapter marketingPagerAdapter2 = this.downloadTask;
        marketingPagerAdapter2.imageReceiver = null;
        MarketingPagerAdapter.shareFile(marketingPagerAdapter2, file);
    }
}
