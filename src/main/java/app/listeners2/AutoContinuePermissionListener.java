/*
 * Handles Dexter's multi-permission callbacks; when Dexter asks for a rationale, this listener
 * shows no explanation and resumes the pending request straight away through the supplied token.
 */
package app.listeners2;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

// Permission listener that auto-continues
public final class AutoContinuePermissionListener implements MultiplePermissionsListener {
    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        multiplePermissionsReport.areAllPermissionsGranted();
        multiplePermissionsReport.isAnyPermissionPermanentlyDenied();
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // Resuming through the token lets Dexter carry on to the system prompt instead of leaving
        // the request waiting on a rationale screen.
        permissionToken.continuePermissionRequest();
    }
}
