/*
 * Handles the broadcast for a finished PDF download. It sets the activity's pdfDownloaded flag and
 * loads the file named by pdfFileName from the TCS folder under public Downloads into the shared
 * PDFView. It then unregisters the activity's downloadReceiver and hides the progress bar. The
 * intent's contents are never checked, so any broadcast this receiver gets triggers the load.
 */
package app.listeners;

import app.ui.MiscUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.pdfview.PDFView;

import java.io.File;

import dranenix.tigerunits.PrintOfferActivity;

public final class PdfDownloadReceiver extends BroadcastReceiver {
    public final PrintOfferActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.pdfDownloaded = Boolean.TRUE;
        StringBuilder b = new StringBuilder();
        b.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        b.append("/TCS");
        // The path is built from pdfFileName at receive time, so that field must still hold the
        // name the download was saved under.
        File file = new File(MiscUtils.appendStrings(b, activity.pdfFileName, ".pdf"));
        // Load the downloaded file into the viewer
        PDFView pdfView = PrintOfferActivity.pdfView;
        pdfView.fromFile(file).show();
        // After unregistering, the field is cleared so the activity no longer holds a pending
        // receiver.
        activity.getApplicationContext().unregisterReceiver(activity.downloadReceiver);
        activity.downloadReceiver = null;
        PrintOfferActivity.progressBar.setVisibility(View.GONE);
    }

    public PdfDownloadReceiver(PrintOfferActivity activity) {
        this.activity = activity;
    }
}
