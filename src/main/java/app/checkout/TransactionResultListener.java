/*
 * Handles fragment results for CheckoutController according to its kind. Kind 0 reads the
 * transaction and the error from the bundle. An error takes priority and goes to handleError
 * together with the transaction; a transaction alone counts as success, and neither means
 * cancellation. Other kinds pass a non-null PaymentParams under "PAYMENT_PARAMS_RESULT_KEY", along
 * with the whole bundle, to PaymentParamsConsumer, and otherwise do nothing.
 */
package app.checkout;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import errors.PaymentError;
import app.params.PaymentParams;

import java.util.Optional;

public final class TransactionResultListener implements FragmentResultListener {
   public final int kind;
   public final CheckoutController owner;

   public TransactionResultListener(CheckoutController owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public void onFragmentResult(String requestKey, Bundle result) {
      switch(this.kind) {
      case 0:
         CheckoutController controller = this.owner;
         com.oppwa.mobile.connect.provider.k_2 transaction = (com.oppwa.mobile.connect.provider.k_2)result.getParcelable("TRANSACTION_RESULT_KEY");
         PaymentError error = (PaymentError)result.getParcelable("PAYMENT_ERROR_RESULT_KEY");
         if(error != null) {
            controller.handleError(transaction, error);
         } else if(transaction != null) {
            controller.handleSuccess(transaction);
         } else {
            controller.handleCancel();
         }
         break;
      default:
         CheckoutController checkout = this.owner;
         Optional.ofNullable((PaymentParams)result.getParcelable("PAYMENT_PARAMS_RESULT_KEY")).ifPresent(new PaymentParamsConsumer(checkout, result));
      }

   }
}
