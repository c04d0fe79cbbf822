/*
 * Receives fragment results for CheckoutController and routes them by kind. Kind 0 ignores the
 * bundle, begins processing and starts the payment; any Exception goes to handleFailure with a
 * null transaction. Other kinds cancel when the bundle has a "cancelled" key. Otherwise they pass
 * a non-null "error" PaymentError to ActionConsumers kind 0, and do nothing when there is no
 * error.
 */
package app.checkout;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import errors.PaymentError;

import java.util.Optional;

public final class ErrorResultListener implements FragmentResultListener {
   public final int kind;
   public final CheckoutController owner;

   public ErrorResultListener(CheckoutController owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public void onFragmentResult(String requestKey, Bundle result) {
      switch(this.kind) {
      case 0:
         CheckoutController controller = this.owner;
         controller.beginProcessing();

         try {
            controller.startPayment();
         } catch (Exception exception) {
            controller.handleFailure(null, exception);
         }
         break;
      default:
         CheckoutController checkout = this.owner;
         if(result.containsKey("cancelled")) {
            checkout.handleCancel();
         } else {
            Optional.ofNullable((PaymentError)result.getParcelable("error")).ifPresent(new ActionConsumers(checkout, 0));
         }
      }

   }
}
