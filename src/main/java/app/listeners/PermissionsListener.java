/*
 * Dexter listener for a request for several permissions. When a rationale would be shown, it lets
 * the request carry on.
 */
package app.listeners;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public final class PermissionsListener implements MultiplePermissionsListener {
    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport report) {
        report.areAllPermissionsGranted();
        report.isAnyPermissionPermanentlyDenied();
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continuing the token at once goes straight on to the system permission prompt without
        // showing the user a rationale.
        token.continuePermissionRequest();
    }
}
