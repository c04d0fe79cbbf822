/*
 * Opens a list item's file when it is tapped. Entries whose "IsDocument" value is "false" show
 * their "FileURL" image in a UrlImageDialog, and all others start PdfViewActivity with that URL
 * and a "type" extra of "2". Below API 32 the document path first needs the adapter's permissions,
 * and an ungranted check requests them and drops the tap. Every exception inside onClick is caught
 * and ignored, so a missing key or a failed start leaves the screen unchanged.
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

import com.norvarix.tcs.activity.PdfViewActivity;

import app.dialog.UrlImageDialog;

public final class DocumentClickListener implements View.OnClickListener {
    public final MenuDetailsAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View v) {
        try {
            // A map without "IsDocument" throws NullPointerException here, which the catch below
            // swallows, so the tap does nothing. Only the exact string "false" takes the image
            // path; any other value is treated as a document.
            if (adapter.items.get(position).get("IsDocument").equals("false")) {
                if (!adapter.items.get(position).get("FileURL").equals("")) {
                    Activity activity = adapter.activity;
                    UrlImageDialog dialogFragment = new UrlImageDialog();
                    FragmentManager fragmentManager =
                            ((AppCompatActivity) adapter.activity).getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("url", adapter.items.get(position).get("FileURL"));
                    dialogFragment.setArguments(args);
                    int maxStyle = UrlImageDialog.defaultStyle;
                    dialogFragment.show(transaction, "FullScreenImageViewDialog");
                }
                // Returning here keeps image items out of the document code, even when their
                // "FileURL" is empty and no dialog was shown.
                return;
            }

            Intent intent;
            // Below API 32 the adapter's permissions must be granted before opening the document.
            if (Build.VERSION.SDK_INT < 32) {
                if (!MenuDetailsAdapter.hasPermissions(adapter.activity, adapter.permissions)) {
                    // viewMode serves as the request code, so the activity's permission result
                    // callback receives that value.
                    androidx.core.app.ActivityCompat.requestPermissions(adapter.activity, adapter.permissions, adapter.viewMode);
                    return;
                }
                if (adapter.items.get(position).get("FileURL").equals("")) {
                    return;
                }
                intent = new Intent(adapter.activity, PdfViewActivity.class);
                intent.putExtra("url", adapter.items.get(position).get("FileURL"));
            } else {
                if (adapter.items.get(position).get("FileURL").equals("")) {
                    return;
                }
                intent = new Intent(adapter.activity, PdfViewActivity.class);
                intent.putExtra("url", adapter.items.get(position).get("FileURL"));
            }
            intent.putExtra("type", "2");
            // Both API branches build the same intent; only the permission gate in front of it
            // differs.
            adapter.activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public DocumentClickListener(MenuDetailsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
