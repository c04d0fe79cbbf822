/*
 * Handles a failed Dexter permission request by showing a short, generic toast in the activity of
 * the fragment given at construction, without showing or logging the DexterError details.
 */
package app.fragments;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public final class PermissionErrorListener implements PermissionRequestErrorListener {

    public final Fragment fragment;
    public PermissionErrorListener(final Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(DexterError error) {
        Toast.makeText(fragment.getActivity(), "Some Error! ", Toast.LENGTH_SHORT).show();
    }
}
