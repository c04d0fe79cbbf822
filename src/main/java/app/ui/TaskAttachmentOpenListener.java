/*
 * Opens one TaskAttachmentAdapter attachment on tap. A "filetype" of "1" shows the "file" value in
 * a Base64ImageDialog through the activity's support fragment manager. Any other type launches
 * PdfViewRequestActivity with the "path" value, after a storage permission check below API 32.
 * Every exception is swallowed, so a failed open leaves the screen as it was.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import androidx.core.content.ContextCompat;
import app.dialog.Base64ImageDialog;
import androidx.core.app.ActivityCompat;

import com.norvarix.tcs.activity.PdfViewRequestActivity;

public final class TaskAttachmentOpenListener implements View.OnClickListener {
    public final int position;
    public final TaskAttachmentAdapter adapter;

    public TaskAttachmentOpenListener(TaskAttachmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.adapter.attachments.get(this.position).get("filetype").equals("1")) {
                Base64ImageDialog replyDialog = new Base64ImageDialog();
                // The cast requires the adapter's activity to be an AppCompatActivity; if it is
                // not, the ClassCastException is caught and nothing opens.
                FragmentManager fm = ((AppCompatActivity) this.adapter.activity).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("url", this.adapter.attachments.get(this.position).get("file"));
                replyDialog.setArguments(bundle);
                int defaultStyle = Base64ImageDialog.defaultStyle;
                // DialogFragment.show with a transaction commits that transaction itself, under
                // the tag "FullScreenImageViewDialog".
                replyDialog.show(ft, "FullScreenImageViewDialog");
            } else {
                // Below API 32 the storage permissions must be granted before opening the file
                if (Build.VERSION.SDK_INT < 32) {
                    TaskAttachmentAdapter attachmentAdapter = this.adapter;
                    Activity activity = attachmentAdapter.activity;
                    String[] permissions = attachmentAdapter.permissions;
                    // This starts as true, so a null activity or a null permission array skips the
                    // check and goes straight to the viewer.
                    boolean granted = true;
                    if (activity != null && permissions != null) {
                        for (String permission : permissions) {
                            // 0 means the permission is granted
                            if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
                                granted = false;
                                break;
                            }
                        }
                    }
                    if (!granted) {
                        // If any single permission is missing, all of the adapter's permissions
                        // are requested with its request code and this tap ends without starting
                        // the viewer.
                        ActivityCompat.requestPermissions(attachmentAdapter.activity, attachmentAdapter.permissions, attachmentAdapter.requestCode);
                        return;
                    }
                }
                Intent intent = new Intent(this.adapter.activity, PdfViewRequestActivity.class);
                // This branch passes the "path" value, while the image branch passes "file".
                intent.putExtra("url", this.adapter.attachments.get(this.position).get("path"));
                this.adapter.activity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}
