/*
 * Connects the card scanner screen to the AndroidX activity-result API. createIntent starts
 * ScanCardActivity with a new ScanCardRequest under the extra key the scanner reads. parseResult
 * turns the returned ScannedCard into a CardResult. Any result other than RESULT_OK, or an OK
 * result without a card, gives null, so callers must handle null.
 */
package com.payment.paymentsdk.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.contract.ActivityResultContract;

import com.payment.paymentsdk.card.CardResult;
import com.eldeno.paytabscardrecognizer.cards.pay.paycardsrecognizer.sdk.ui.ScanCardActivity;

import scancard.ScannedCard;
import scanrequest.ScanCardRequest;

public final class CardScanContract extends ActivityResultContract<String, CardResult> {
    @Override
    public Intent createIntent(Context context, String input) {
        Intent intent = new Intent(context, ScanCardActivity.class);
        Intent intent2 =
                intent.putExtra("cards.pay.paycardsrecognizer.sdk.ui.ScanCardActivity.SCAN_CARD_REQUEST",
                        new ScanCardRequest());
        return intent2;
    }

    @Override
    public CardResult parseResult(int resultCode, Intent intent) {
        ScannedCard scannedCard = null;
        Log.d("payment_sdk_Logs", "parseResult: ");

        // Only RESULT_OK is inspected. An intent without the "RESULT_PAYCARDS_CARD" extra leaves
        // scannedCard null.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null)
                scannedCard = intent.getParcelableExtra(
                        "RESULT_PAYCARDS_CARD"
                );

            Log.d("payment_sdk_Logs", "parseResult: " + (scannedCard != null ?
                    scannedCard.describe() : null));
            if (scannedCard == null) {
                return null;
            }
            // String.valueOf turns a null card number or expiry into the text "null" rather than
            // null. The holder name is passed through as is and may be null.
            String cardNumber = String.valueOf(
                    scannedCard != null ? scannedCard.cardNumber : null
            );
            String cardExp = String.valueOf(
                    scannedCard != null ? scannedCard.expiryDate : null
            );
            return new CardResult(cardNumber, cardExp, scannedCard != null ?
                    scannedCard.holderName : null);
        }

        return null;
    }


}
