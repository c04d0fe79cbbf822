package app.listeners2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.norvarix.tcs.activity.PdfViewActivity;

import app.ui.MiscUtils;

import java.io.File;

/**
 * Handles the download-complete broadcast: points the PDF view at the saved file, then unregisters
 * itself.
 */
public class PdfDownloadReceiver extends BroadcastReceiver {
    private final PdfViewActivity activity;

    public PdfDownloadReceiver(PdfViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.isloaded = true;
        // The path joins the Downloads directory, "/TCS", timestamp and ".pdf"; it must match the
        // name the download was saved under.
        File file = new File(MiscUtils.appendStrings(new StringBuilder()
                        .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
                        .append("/TCS"),
                activity.timestamp, ".pdf"));
        activity.pdfView.fromFile(file).show();
        // Unregistered on the first broadcast; receiver is nulled so it is not
        // unregistered twice.
        activity.unregisterReceiver(activity.receiver);
        activity.receiver = null;
        PdfViewActivity.progressBar.setVisibility(View.GONE);
    }
}
