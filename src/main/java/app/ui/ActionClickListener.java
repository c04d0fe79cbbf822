package app.ui;

import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

public final class ActionClickListener implements View.OnClickListener {
    public final MenuDetailsAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View v) {
        // Below API 32 the adapter's permissions must be granted before the action runs.
        if (Build.VERSION.SDK_INT >= 32 || MenuDetailsAdapter.hasPermissions(adapter.activity, adapter.permissions)) {
            // From API 32 on, the permission check is skipped entirely.
            adapter.listener.onActionClick(position);
        } else {
            // The click is dropped after the permissions are requested; running the action needs another tap.
            ActivityCompat.requestPermissions(adapter.activity, adapter.permissions, adapter.viewMode);
        }
    }

    public ActionClickListener(MenuDetailsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
