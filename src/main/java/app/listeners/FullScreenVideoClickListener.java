/*
 * Opens FullScreenVideoActivity with the activity's videoUrl in the "url" extra and closes the
 * dialog first. Nothing happens when the URL is empty.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.FullScreenVideoActivity;

import dranenix.tigerunits.UnitDetailActivity;

public final class FullScreenVideoClickListener implements View.OnClickListener {
    public FullScreenVideoClickListener(UnitDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Any exception, including a failed activity start, is swallowed, so the user sees nothing
        // when a launch fails.
        try {
            if (!this.activity.videoUrl.equals("")) {
                this.dialog.dismiss();
                Intent intent = new Intent(this.activity, FullScreenVideoActivity.class);
                intent.putExtra("url", this.activity.videoUrl);
                this.activity.startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    public final UnitDetailActivity activity;
    public final Dialog dialog;
}
