/*
 * Opens a document row when its attach button is tapped. Rows whose "IsDocument" is "false" are
 * shown in an AttachmentDialog, with the row's "GUID" as the "url" argument. Other rows open
 * PdfViewActivity with the row's "fileUrl" and type "1". Below API 32 the adapter's storage
 * permissions are checked first, and if any is missing a permission request is made instead. Rows
 * with an empty "GUID" are ignored on the document path, and every exception thrown in the handler
 * is caught and dropped.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.app.ActivityCompat;
import app.dialog.AttachmentDialog;
import com.norvarix.tcs.activity.PdfViewActivity;
import androidx.core.content.ContextCompat;

public final class DocumentViewClickListener
        implements View.OnClickListener {

    public final DocumentAdapter adapter;

    public final int position;

    @Override
    public final void onClick(View view) {
        // Any exception below, such as a missing key or a failed cast, ends in the empty catch, so
        // the tap then has no visible effect.
        try {
            if (adapter.items.get(position).get("IsDocument").equals("false")) {
                // attachments that are not documents are shown as a full screen image
                Activity activity = adapter.activity;
                AttachmentDialog dialog = new AttachmentDialog();
                // The cast requires the adapter's activity to be an AppCompatActivity; another
                // type throws ClassCastException, which the catch swallows.
                FragmentManager fragmentManager = ((AppCompatActivity) adapter.activity).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle args = new Bundle();
                // The dialog gets the "GUID", not "fileUrl", under the "url" key.
                args.putString("url", adapter.items.get(position).get("GUID"));
                dialog.setArguments(args);
                int style = AttachmentDialog.defaultStyle;
                // DialogFragment.show commits the given transaction itself, under the tag
                // "FullScreenImageViewDialog".
                dialog.show(transaction, "FullScreenImageViewDialog");

            } else if (Build.VERSION.SDK_INT < 32) {

                // below API 32 the storage permissions must be granted first
                boolean granted = true;
                // With no activity or no permission list the loop is skipped and granted stays
                // true, so the file opens without a check.
                if (adapter.activity != null && adapter.permissions != null) {
                    for (String permission : adapter.permissions) {
                        // Zero is PackageManager.PERMISSION_GRANTED; the first permission not
                        // granted ends the loop.
                        if (ContextCompat.checkSelfPermission(adapter.activity, permission) != 0) {
                            granted = false;
                            break;
                        }
                    }
                }

                if (!granted) {
                    // The result goes back to the activity with adapter.requestCode; this tap
                    // opens nothing, so the user taps again after granting.
                    ActivityCompat.requestPermissions(adapter.activity, adapter.permissions, adapter.requestCode);
                } else if (adapter.items.get(position).get("GUID").equals("")) {
                    // nothing to open without a GUID
                } else {
                    Activity activity = adapter.activity;
                    Intent intent = new Intent(activity, PdfViewActivity.class);
                    // The "GUID" only decides whether to open; the viewer receives the row's
                    // "fileUrl".
                    intent.putExtra("url", adapter.items.get(position).get("fileUrl"));

                    // Type "1" is fixed here, whereas InfoClickListener passes the row's
                    // "FileType".
                    intent.putExtra("type", "1");
                    adapter.activity.startActivity(intent);
                }

            } else {
                // From API 32 on, no permission check is made; the GUID check and the intent match
                // the branch above.
                if (adapter.items.get(position).get("GUID").equals("")) {
                    // nothing to open without a GUID
                } else {

                    Activity activity = adapter.activity;
                    Intent intent = new Intent(activity, PdfViewActivity.class);
                    intent.putExtra("url", adapter.items.get(position).get("fileUrl"));

                    intent.putExtra("type", "1");
                    adapter.activity.startActivity(intent);

                }
            }

        } catch (Exception e) {
        }
    }

    public DocumentViewClickListener(DocumentAdapter adaptor, int position) {
        super();
        this.adapter = adaptor;
        this.position = position;
    }
}
