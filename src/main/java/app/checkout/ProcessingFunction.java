/*
 * A Function whose kind picks a job for the stored target. Kind 0 treats the target as a
 * BlikPaymentFragment and the input as its saved-state Bundle. It restores the fragment's
 * transaction and processing flag and returns the transaction, which may be null. Any other kind
 * converts a CardInfo with the target's PaymentSheetInfo.toPaymentInfo.
 */
package app.checkout;

import android.os.Bundle;

import app.payment.PaymentSheetInfo;

import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;

import java.util.function.Function;

public final class ProcessingFunction implements Function {
   public final int kind;
   public final Object target;

   public ProcessingFunction(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   private Object processCardInfo(Object cardInfo) {
      return ((PaymentSheetInfo)this.target).toPaymentInfo((CardInfo)cardInfo);
   }

   public Object apply(Object input) {
      Object result;
      switch(this.kind) {
      case 0:
         BlikPaymentFragment fragment = (BlikPaymentFragment)this.target;
         Bundle bundle = (Bundle)input;
         fragment.transaction = (com.oppwa.mobile.connect.provider.k_2)bundle.getParcelable("transaction");
         // A missing key reads as false, so a bundle without it restores an idle screen.
         fragment.processing = bundle.getBoolean("isProcessing");
         result = fragment.transaction;
         break;
      default:
         result = this.processCardInfo(input);
      }

      return result;
   }
}
