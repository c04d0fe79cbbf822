package payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import app.checkout.CheckoutActivity;
import errors.PaymentError;

// Stand-in for the card-checkout SDK's activity-result contract (the SDK is not served). It opens
// the tree's checkout (app.checkout.CheckoutActivity) with the config and turns the checkout's
// result (TRANSACTION_RESULT_KEY / PAYMENT_ERROR_RESULT_KEY) into EXTRA_CODE / EXTRA_MSG /
// EXTRA_DETAIL; a checkout left without an error gives no data (cancelled).
public class CheckoutResultContract extends ActivityResultContract<CardConfig, ActivityResult> {
    public static final String EXTRA_CONFIG = "payment.extra.CONFIG";
    /** Result code: CheckoutResult.NONE / ERROR (or Activity.RESULT_OK / RESULT_CANCELED). */
    public static final String EXTRA_CODE = "payment.extra.CODE";
    /** Result message. */
    public static final String EXTRA_MSG = "payment.extra.MSG";
    /** Result detail: the error code. */
    public static final String EXTRA_DETAIL = "payment.extra.DETAIL";

    @Override
    public Intent createIntent(Context context, CardConfig input) {
        return new Intent(context, CheckoutActivity.class).putExtra(EXTRA_CONFIG, input);
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        PaymentError error = intent == null ? null : intent.getParcelableExtra("PAYMENT_ERROR_RESULT_KEY");
        if (resultCode == Activity.RESULT_OK) {
            return new ActivityResult(resultCode, new Intent().putExtra(EXTRA_CODE, Activity.RESULT_OK));
        }
        if (error == null) {
            return new ActivityResult(resultCode, null);
        }
        return new ActivityResult(resultCode, new Intent().putExtra(EXTRA_CODE, CheckoutResult.ERROR)
                .putExtra(EXTRA_MSG, error.errorMessage).putExtra(EXTRA_DETAIL, error.errorCode.name()));
    }
}
