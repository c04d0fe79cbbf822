/*
 * Dexter callback for a request of several permissions: when a rationale would be due, it
 * continues the request at once with no explanation shown, and it reads the final report without
 * acting on it.
 */
package app.fragments;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public final class PermissionsListener implements MultiplePermissionsListener {

    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        token.continuePermissionRequest();
    }

    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport report) {
        report.areAllPermissionsGranted();
        report.isAnyPermissionPermanentlyDenied();
    }
}
