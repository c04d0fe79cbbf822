package app.ui;

import android.os.Build;
import android.view.View;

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
            // The click is dropped after a0.a_2.c is called; running the action needs another tap.
            a0.a_2.c(adapter.activity, adapter.permissions, adapter.viewMode);
        }
    }

    public ActionClickListener(MenuDetailsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
