/*
 * Counts, in the login activity's state field, the permission checks that report a permanently
 * denied permission. From the third such check on, it shows a long toast from a string resource
 * and opens this app's system settings page.
 */
package app.listeners2;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;

import java.util.List;

public class LoginPermissionsListener implements MultiplePermissionsListener {
   private final LoginActivity activity;

   public LoginPermissionsListener(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPermissionsChecked(MultiplePermissionsReport report) {
      boolean isAllGranted = report.areAllPermissionsGranted();
      boolean isPermanentlyDenied = report.isAnyPermissionPermanentlyDenied();
      // Checks where all permissions are granted, or some are refused but none permanently, leave
      // the count unchanged.
      if (isPermanentlyDenied) {
         activity.state += 1;
         // Nothing here resets state, so counts of 3, 4, 5 and on each open settings again.
         if (activity.state >= 3) {
            Toast.makeText(activity, activity.getString(R.string.please_allow_location_permission_from_app_setting), Toast.LENGTH_LONG).show();
            // This action, given a package: Uri naming this app, opens its system details screen.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
         }
      }
   }

   @Override
   public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
      permissionToken.continuePermissionRequest();
   }
}
