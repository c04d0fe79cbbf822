/*
 * Pairs an Activity with a WalletHandler in one immutable holder that implements the provider's
 * j_2 interface.
 */
package app.checkout;

import android.app.Activity;

import wallet.WalletHandler;

public final class ActivityHandler implements com.oppwa.mobile.connect.provider.j_2
{
    public final Activity activity;
    public final WalletHandler walletHandler;
    
    public ActivityHandler(final Activity activity, final WalletHandler walletHandler) {
        this.activity = activity;
        this.walletHandler = walletHandler;
    }
}
