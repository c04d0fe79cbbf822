/*
 * Broadcast receiver for the market PDF download. When a broadcast arrives, it marks the activity
 * as downloaded and opens the saved file from Downloads in the activity's PDF view. It then
 * unregisters itself and hides the progress bar.
 */
package app.listeners2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.norvarix.tcs.activity.MarketPdfViewActivity;

import app.ui.MiscUtils;

import java.io.File;

public class MarketPdfDownloadReceiver extends BroadcastReceiver {
    private final MarketPdfViewActivity activity;

    public MarketPdfDownloadReceiver(MarketPdfViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.downloaded = true;
        // The path joins the Downloads directory, "/Tigercs", fileStamp and ".pdf"; it must
        // match the name the download was saved under.
        File file = new File(MiscUtils.appendStrings(new StringBuilder()
                        .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
                        .append("/Tigercs"),
                activity.fileStamp, ".pdf"));
        activity.pdfView.fromFile(file).show();
        // After unregistering, no further broadcasts reach this receiver; the field is then set to
        // null.
        activity.unregisterReceiver(activity.downloadReceiver);
        activity.downloadReceiver = null;
        // progressBar is static on the activity class, so it is reached through the class, not the
        // instance.
        MarketPdfViewActivity.progressBar.setVisibility(View.GONE);
    }
}
