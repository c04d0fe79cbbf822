/*
 * Dexter callback for a multi-permission request: when Android asks for a rationale, it resumes
 * the request at once through the token without showing any explanation to the user.
 */
package app.dialog;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public final class PermissionListener implements MultiplePermissionsListener {
    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> allowedPermissions, PermissionToken token) {
        // Resuming here lets the system permission prompt appear without a rationale screen in
        // between.
        token.continuePermissionRequest();
    }

    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport reportAllowed) {
        reportAllowed.areAllPermissionsGranted();
        reportAllowed.isAnyPermissionPermanentlyDenied();
    }
}
