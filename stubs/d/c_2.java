package d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.eldeno.paytabscardrecognizer.cards.pay.paycardsrecognizer.sdk.ui.ScanCardActivity;
import com.oppwa.mobile.connect.core.nfc.ui.NfcCardReaderActivity;

import scancard.ScannedCard;

/**
 * Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the card-scan contract. Kind 1 opens the camera scanner, kind 2 the NFC reader; the result is
 * the card read ("RESULT_PAYCARDS_CARD"), or null when nothing was read.
 */
public final class c_2 extends ActivityResultContract<Void, ScannedCard> {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Void input) {
        return new Intent(context, kind == 2 ? NfcCardReaderActivity.class : ScanCardActivity.class);
    }

    @Override
    public ScannedCard parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getParcelableExtra("RESULT_PAYCARDS_CARD");
    }
}
