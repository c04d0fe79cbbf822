/*
 * Dexter multi-permission listener: whenever a rationale is due it lets the request go on, and it
 * derives nothing from the final report.
 */
package app.dialog;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * A {@link com.karumi.dexter.listener.multi.MultiplePermissionsListener} that continues permission requests and ignores the result.
 */
public final class PermissionsListener implements MultiplePermissionsListener
{
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token)
    {
        // Continuing the token lets Dexter go on to the system prompt instead of waiting for a
        // rationale screen.
        token.continuePermissionRequest();
    }

    public final void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport)
    {
        // Both queries are evaluated and their results discarded, so granted and denied outcomes
        // behave the same.
        multiplePermissionsReport.areAllPermissionsGranted();
        multiplePermissionsReport.isAnyPermissionPermanentlyDenied();
    }
}
