/*
 * Handles a click on an attachment of a StorageAttachmentAdapter at the position captured when the
 * listener was made, following the same steps as DocumentOpenListener. An entry whose "IsDocument"
 * is "false" is shown as an image in an AttachmentDialog tagged "FullScreenImageViewDialog". Any
 * other entry with a non-empty "GUID" is opened in PdfViewActivity from its "fileUrl". The
 * catch-all means that a missing map key, a bad position or an activity that is not an
 * AppCompatActivity ends the click with no effect.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvarix.tcs.activity.PdfViewActivity;

import androidx.core.app.ActivityCompat;
import app.dialog.AttachmentDialog;

public final class DocumentPreviewListener implements View.OnClickListener {
    public final StorageAttachmentAdapter adapter;
    public final int position;

    public DocumentPreviewListener(StorageAttachmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (adapter.attachments.get(position).get("IsDocument").equals("false")) {
                AttachmentDialog img = new AttachmentDialog();
                FragmentManager fragmentManager = ((AppCompatActivity) adapter.activity).getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Bundle args = new Bundle();
                // The image dialog receives the "GUID" value under "url", while the document path
                // passes "fileUrl".
                args.putString("url", adapter.attachments.get(position).get("GUID"));
                img.setArguments(args);
                img.show(ft, "FullScreenImageViewDialog");
                return;
            }

            Intent intent = null;
            // Storage permissions are checked only on releases before S_V2. A denial requests them
            // and leaves intent null, so nothing starts on that tap.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                if (!StorageAttachmentAdapter.checkPermission(adapter.activity, adapter.permissions)) {
                    ActivityCompat.requestPermissions(adapter.activity, adapter.permissions, adapter.startIndex);
                } else if (adapter.attachments.get(position).get("GUID").equals("")) {
                    // No file, do nothing
                    return;
                } else {
                    intent = new Intent(adapter.activity, PdfViewActivity.class);
                    intent.putExtra("url", adapter.attachments.get(position).get("fileUrl"));
                }
            } else if (adapter.attachments.get(position).get("GUID").equals("")) {
                // No file, do nothing
                return;
            } else {
                intent = new Intent(adapter.activity, PdfViewActivity.class);
                intent.putExtra("url", adapter.attachments.get(position).get("fileUrl"));
            }

            if (intent != null) {
                intent.putExtra("type", "1");
                adapter.activity.startActivity(intent);
            }

        } catch (Exception ignored) {}
    }
}
