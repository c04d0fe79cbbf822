/*
 * Reports whether the device has a secure lock screen, using the KeyguardManager system service
 * taken from the given context.
 */
package app.checkout;

import android.app.KeyguardManager;
import android.content.Context;

import payment.SecurityCallback;

public final class KeyguardChecker implements DeviceSecurity
{
    public KeyguardListener listener;
    public final KeyguardManager keyguardManager;
    public final SecurityCallback callback;
    
    public KeyguardChecker(final Context context, final SecurityCallback callback) {
        this.keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        this.callback = callback;
    }
    
    @Override
    public final boolean isDeviceSecure() {
        // True when a PIN, pattern or password is set or a SIM card is locked, as KeyguardManager
        // defines it.
        return this.keyguardManager.isKeyguardSecure();
    }
    
    @FunctionalInterface
    public interface KeyguardListener
    {
        void onStorePaymentToggled(boolean enabled);
    }
}
