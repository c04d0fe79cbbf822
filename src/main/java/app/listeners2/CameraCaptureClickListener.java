/*
 * Handles the tap on the camera choice of a dialog. It closes the dialog, then either launches the
 * system camera to write a new JPEG in external storage, or requests the camera permission if it
 * is not granted. The activity's imageUri is set before the camera starts.
 */
package app.listeners2;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.norvarix.tcs.activity.RequestDetailActivityNew;

import app.ui.StringBuilders;

import java.io.File;

public class CameraCaptureClickListener implements View.OnClickListener {
   private final RequestDetailActivityNew activity;
   private final Dialog dialog;

   public CameraCaptureClickListener(RequestDetailActivityNew activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }


   @Override
   public void onClick(View view) {
      // Dismissed first, so the dialog closes on both branches.
      dialog.dismiss();
      int hasCameraPermission = activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
      if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
         Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         // The name is "pic_", the current time in milliseconds and ".jpg", e.g. 12345 gives
         // pic_12345.jpg, so shots taken in different milliseconds get different files.
         File photo = new File(Environment.getExternalStorageDirectory(), StringBuilders.builderOf("pic_")
                 .append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString());
         activity.imageUri = Uri.fromFile(photo);
         // The camera app gets the file through the FileProvider: a file:// Uri may not leave the app.
         intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.norvarix.tcs.provider", photo));
         // These flags let the camera app write the photo through the content Uri and read it
         // back.
         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
         // pendingState is the request code that comes back to the activity with the result.
         activity.startActivityForResult(intent, activity.pendingState);
      } else {
         RequestDetailActivityNew.requestPermissions(activity);
      }
   }
}
