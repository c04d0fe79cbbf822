package app.checkout;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Asks the user to confirm the payment with the device lock screen (ActionClickListener kind 1
 * starts the confirmation).
 */
public class DeviceAuthDialog extends DialogFragment {
    public KeyguardManager keyguardManager;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyguardManager = (KeyguardManager) requireContext().getSystemService(Context.KEYGUARD_SERVICE);
        title = getArguments() != null ? getArguments().getString("title") : null;
    }
}
