/*
 * Starts a download of the activity's current video when its videoUrl is not empty, and does
 * nothing otherwise. It closes the dialog, shows the loader and sets videoFileTag from the current
 * time. On API 29 and up it hands the download to the system DownloadManager and registers a
 * DownloadCompleteReceiver for the completion broadcast. Below API 29 it runs the activity's own
 * VideoDownloadTask instead. Both branches first delete any file at their own target path.
 */
package app.listeners;

import app.ui.MiscUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import dranenix.tigerunits.DownloadCompleteReceiver;
import dranenix.tigerunits.UnitDetailActivity;

public final class DownloadClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // An empty videoUrl makes the click do nothing, and the dialog stays open.
        if (!this.activity.videoUrl.equals("")) {
            this.dialog.dismiss();
            this.activity.loaderDialog.show();
            Date d = new Date();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            // Both branches name the file from this tag, so it must be set before either path is
            // built; a click at 14:05:09 gives a tag ending in "14-05-09".
            this.activity.videoFileTag = simpleDateFormat.format(d);
            // API 29 and up goes through DownloadManager; older versions fall through to the task
            // below.
            if (Build.VERSION.SDK_INT >= 29) {
                File file = new File(MiscUtils.appendStrings(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).append("/Tigercs"), this.activity.videoFileTag, ".mp4"));
                file.delete();
                String url = this.activity.videoUrl;
                StringBuilder fileUri = new StringBuilder();
                fileUri.append("file://");
                fileUri.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + MiscUtils.appendStrings(new StringBuilder("Tigercs"), this.activity.videoFileTag, ".mp4"));
                Uri path = Uri.parse(fileUri.toString());
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("Downloading....");
                request.setTitle("TCS");
                request.setDestinationUri(path);
                ((DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                // The receiver is created only after the request is enqueued and is stored on the
                // activity. It listens for ACTION_DOWNLOAD_COMPLETE.
                this.activity.receiver = new DownloadCompleteReceiver(this.activity);
                // From Android 13 a runtime receiver of a non-system broadcast must say it is exported.
                if (Build.VERSION.SDK_INT >= 33) {
                    activity.registerReceiver(this.activity.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
                } else {
                    activity.registerReceiver(this.activity.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
                // Returning here keeps the older download path from running as well.
                return;
            }
            // Below API 29 the target sits in a TCS folder under the external storage root, not
            // under Downloads.
            File file = new File(MiscUtils.appendStrings(new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/TCS/Tigercs"), this.activity.videoFileTag, ".mp4"));
            file.delete();
            // The task is an inner-class instance bound to this activity, and the URL is its only
            // argument.
            UnitDetailActivity.VideoDownloadTask task = this.activity.new VideoDownloadTask();
            task.execute(new String[]{this.activity.videoUrl});
        }
    }

    public DownloadClickListener(UnitDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final UnitDetailActivity activity;
    public final Dialog dialog;
}
