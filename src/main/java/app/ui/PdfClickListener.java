/*
 * Opens a file-list entry's "FileURL" in PdfViewActivity when its row is tapped. At platform level
 * 32 and above it opens directly. Below that level, it first checks each storage permission listed
 * by the adapter and requests them if any is missing, without opening. Entries whose "doc" value
 * is empty do not open.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.norvarix.tcs.activity.PdfViewActivity;

public final class PdfClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final int position;

    public PdfClickListener(FileListAdapter fileListAdapter, int position) {
        this.adapter = fileListAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            // From level 32 upward no permission check is made before opening.
            if (Build.VERSION.SDK_INT >= 32) {
                // The "doc" value only decides whether to open; the activity receives "FileURL". A
                // missing "doc" key throws, and the outer catch swallows it.
                if (this.adapter.items.get(this.position).get("doc").equals("")) {
                    return;
                }
                Intent intent = new Intent(this.adapter.context, PdfViewActivity.class);
                intent.putExtra("url", this.adapter.items.get(this.position).get("FileURL"));
                intent.putExtra("type", "2");
                this.adapter.context.startActivity(intent);
                return;
            }
            FileListAdapter fileListAdapter = this.adapter;
            // A missing activity or permission list counts as granted
            boolean granted = true;
            if (fileListAdapter.activity != null && fileListAdapter.permissions != null) {
                for (String permission : fileListAdapter.permissions) {
                    // Any result other than 0 (PackageManager.PERMISSION_GRANTED) marks the set as
                    // not granted, and the loop stops at the first such permission.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(fileListAdapter.activity, permission) != 0) {
                        granted = false;
                        break;
                    }
                }
            }
            if (granted) {
                if (this.adapter.items.get(this.position).get("doc").equals("")) {
                    return;
                }
                Intent intent2 = new Intent(this.adapter.context, PdfViewActivity.class);
                intent2.putExtra("url", this.adapter.items.get(this.position).get("FileURL"));
                intent2.putExtra("type", "2");
                this.adapter.context.startActivity(intent2);
                return;
            }
            FileListAdapter fileListAdapter2 = this.adapter;
            // The adapter's viewType, 1 by default, serves as the request code, so the permission
            // result comes back to the activity with that code.
            androidx.core.app.ActivityCompat.requestPermissions(fileListAdapter2.activity, fileListAdapter2.permissions, fileListAdapter2.viewType);
        } catch (Exception ignored) {
        }
    }
}
