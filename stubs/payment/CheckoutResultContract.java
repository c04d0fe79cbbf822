package payment;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

// Stand-in for the card-checkout SDK's activity-result contract (the SDK is not served). It opens
// the stand-in card-entry screen, which never approves a payment.
public class CheckoutResultContract extends ActivityResultContract<CardConfig, ActivityResult> {
    public static final String EXTRA_CONFIG = "payment.extra.CONFIG";
    /** Result code: CheckoutResult.NONE / ERROR (or Activity.RESULT_OK / RESULT_CANCELED). */
    public static final String EXTRA_CODE = "payment.extra.CODE";
    /** Result message. */
    public static final String EXTRA_MSG = "payment.extra.MSG";
    /** Result detail: the decline or error code. */
    public static final String EXTRA_DETAIL = "payment.extra.DETAIL";

    @Override
    public Intent createIntent(Context context, CardConfig input) {
        return new Intent(context, CardEntryActivity.class).putExtra(EXTRA_CONFIG, input);
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }
}
