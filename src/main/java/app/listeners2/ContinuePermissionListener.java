/*
 * Dexter multi-permission listener that never shows a rationale: whenever Dexter reports that one
 * is due, it tells the token to go on with the request.
 */
package app.listeners2;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

// Multiple permissions listener that continues requests
public final class ContinuePermissionListener implements MultiplePermissionsListener {
    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport report) {
        report.areAllPermissionsGranted();
        report.isAnyPermissionPermanentlyDenied();
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // The permission list is not looked at, so every rationale request is resumed the same
        // way.
        token.continuePermissionRequest();
    }
}
