/*
 * Handles a tap on a gallery item, looking the item up by the position fixed at construction.
 * Items whose IsDocument value is exactly "false" open a full-screen image dialog. All others open
 * PdfViewActivity, which below API 32 first needs every permission in the adapter's list; if any
 * is missing, the tap only requests the permissions.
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

import app.dialog.AttachmentDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.norvarix.tcs.activity.PdfViewActivity;

public final class ItemClickListener implements View.OnClickListener {
    public final GalleryAdapter adapter;
    public final int position;

    public ItemClickListener(GalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The test compares strings, so "true" or any other text takes the document path, and a
        // missing key throws NullPointerException.
        if (this.adapter.items.get(this.position).get("IsDocument").equals("false")) {
            Activity activity = this.adapter.activity;
            AttachmentDialog dialog = new AttachmentDialog();
            // The hosting activity must be an AppCompatActivity or this cast throws
            // ClassCastException.
            FragmentManager fragmentManager = ((AppCompatActivity) this.adapter.activity).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle args = new Bundle();
            args.putString("url", this.adapter.items.get(this.position).get("fileUrl"));
            dialog.setArguments(args);
            int i = AttachmentDialog.defaultStyle;
            // DialogFragment.show with a transaction commits it itself, so no separate commit is
            // needed.
            dialog.show(fragmentTransaction, "FullScreenImageViewDialog");
            return;
        }
        if (Build.VERSION.SDK_INT < 32) {
            Activity activity2 = this.adapter.activity;
            GalleryAdapter galleryAdapter2 = this.adapter;
            // Storage access needs runtime permissions below API 32
            boolean granted = true;
            // A null activity or a null permission list skips the check and counts as granted.
            if (activity2 != null && galleryAdapter2.permissions != null) {
                for (String permission : galleryAdapter2.permissions) {
                    // 0 is PackageManager.PERMISSION_GRANTED; the first permission not granted
                    // ends the loop.
                    if (ContextCompat.checkSelfPermission(activity2, permission) != 0) {
                        granted = false;
                        break;
                    }
                }
            }
            if (granted) {
                Activity activity3 = this.adapter.activity;
                Intent intent = new Intent(activity3, PdfViewActivity.class);
                intent.putExtra("url", this.adapter.items.get(this.position).get("fileUrl"));
                // Both PDF paths pass the item's fileUrl and type "1".
                intent.putExtra("type", "1");
                this.adapter.activity.startActivity(intent);
                return;
            }
            Activity activity4 = this.adapter.activity;
            GalleryAdapter galleryAdapter3 = this.adapter;
            // The adapter's viewType is the request code. The PDF is not opened here, so the user
            // must tap again once the permissions are granted.
            ActivityCompat.requestPermissions(activity4, galleryAdapter3.permissions, galleryAdapter3.viewType);
        } else {
            Activity activity5 = this.adapter.activity;
            Intent intent2 = new Intent(activity5, PdfViewActivity.class);
            intent2.putExtra("url", this.adapter.items.get(this.position).get("fileUrl"));
            intent2.putExtra("type", "1");
            this.adapter.activity.startActivity(intent2);
        }
    }
}
