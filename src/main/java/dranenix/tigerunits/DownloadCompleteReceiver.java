/*
 * Receives the broadcast sent when a video download ends and reports the outcome on the unit
 * detail screen that registered it. It reads that screen's video tag, unregisters itself, clears
 * the screen's receiver field and closes its loader dialog.
 */
package dranenix.tigerunits;

import app.ui.MiscUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.viewpager.widget.ViewPager;

import com.norvarix.tcs.R;

import app.session.DialogUtils;

import java.io.File;
import java.util.Objects;

/**
 * Handles one download completion: it unregisters itself from the detail screen and reports
 * success when the video file is there, else the server error.
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * The screen this receiver reports to and detaches from; set once in the constructor.
     */
    public final UnitDetailActivity detailActivity;

    @Override
    public final void onReceive(Context context, Intent intent) {

        UnitDetailActivity unitDetailActivity = this.detailActivity;
        ViewPager viewPager = UnitDetailActivity.pager;
        Objects.requireNonNull(unitDetailActivity);

        // The expected file is built from the public Downloads folder, the Tigercs prefix, the
        // screen's videoFileTag and the .mp4 suffix; only whether that file exists decides which
        // message is shown.
        File videoFile = new File(MiscUtils.appendStrings(new StringBuilder()
                .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
                .append("/Tigercs"), detailActivity.videoFileTag, ".mp4"));

        detailActivity.unregisterReceiver(detailActivity.receiver);
        // Clearing the field after unregistering leaves the screen with no receiver reference to
        // unregister a second time.
        detailActivity.receiver = null;
        detailActivity.loaderDialog.dismiss();
        if (videoFile.exists()) {
            DialogUtils.showMessage(detailActivity, detailActivity.getString(R.string.video_downloaded), "OK");
        } else {
            DialogUtils.showMessage(detailActivity, detailActivity.getString(R.string.server_error), "OK");
        }
    }

    public DownloadCompleteReceiver(UnitDetailActivity unitDetailActivity) {
        super();
        this.detailActivity = unitDetailActivity;
    }
}
