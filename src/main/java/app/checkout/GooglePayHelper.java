/*
 * Builds a Google Pay PaymentsClient whose environment follows the provider mode, and runs an
 * asynchronous isReadyToPay check whose Boolean result goes to the caller's listener.
 */
package app.checkout;

import android.content.Context;

import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

public final class GooglePayHelper {
    /** Creates a PaymentsClient whose environment follows the given provider mode. */
    public static PaymentsClient createPaymentsClient(Context context, com.oppwa.mobile.connect.provider.b_2 paymentLogic) {
        // Only b_2.LIVE maps to ENVIRONMENT_PRODUCTION, and any other value, including null,
        // selects ENVIRONMENT_TEST.
        int environment = paymentLogic == com.oppwa.mobile.connect.provider.b_2.LIVE ? WalletConstants.ENVIRONMENT_PRODUCTION : WalletConstants.ENVIRONMENT_TEST;
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder().setEnvironment(environment).build();
        return Wallet.getPaymentsClient(context, walletOptions);
    }

    public static void checkReadyToPay(PaymentsClient client, IsReadyToPayRequest request, com.google.android.gms.tasks.OnCompleteListener<Boolean> booleanResultListener) {
        // The Task may fail, so the listener must check isSuccessful before reading the Boolean
        // result.
        client.isReadyToPay(request).addOnCompleteListener(booleanResultListener);
    }
}
