package app.profile;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * A failed permission request on the home fragment shows a short generic toast.
 */
public final class PermissionErrorListener implements PermissionRequestErrorListener {
    public final HomeFragment fragment;

    public PermissionErrorListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(fragment.getActivity(), "Some Error! ", Toast.LENGTH_SHORT).show();
    }
}
