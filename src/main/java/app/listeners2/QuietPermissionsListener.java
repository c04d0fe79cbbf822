/*
 * Dexter listener for several permissions that lets the request go on past a rationale and takes
 * no action once the results are reported.
 */
package app.listeners2;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class QuietPermissionsListener implements MultiplePermissionsListener {
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        boolean isAllGranted = report.areAllPermissionsGranted();
        boolean isAnyDenied = report.isAnyPermissionPermanentlyDenied();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // The token must be continued or cancelled for Dexter to go on; continuing skips any
        // custom explanation.
        permissionToken.continuePermissionRequest();
    }
}
