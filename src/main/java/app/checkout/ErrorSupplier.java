/*
 * Creates a new exception on each get for a missing piece of checkout state, chosen by kind. Kind
 * 0 gives a PaymentException for a missing callback URL. Kinds 1 and 2 give IllegalStateExceptions
 * for a missing binding and missing settings. The shared constants cover kinds 0 to 3.
 */
package app.checkout;

import errors.PaymentError;
import errors.PaymentException;

import java.util.function.Supplier;

public final class ErrorSupplier implements Supplier {
   public static final ErrorSupplier missingCallbackError = new ErrorSupplier(0);
   public static final ErrorSupplier missingBindingError = new ErrorSupplier(1);
   public static final ErrorSupplier missingSettingsError = new ErrorSupplier(2);
   public static final ErrorSupplier missingTokenError = new ErrorSupplier(3);
   public final int kind;

   public ErrorSupplier(int kind) {
      this.kind = kind;
   }

   public Object get() {
      int kind = this.kind;
      Object error;
      if(kind != 0) {
         if(kind != 1) {
            if(kind != 2) {
               // Any kind other than 0, 1 or 2, including negative values, ends up with this
               // missing-card-token message.
               error = new IllegalStateException("Missing card token.");
            } else {
               error = new IllegalStateException("Missing checkout settings.");
            }
         } else {
            error = new IllegalStateException("Missing binding.");
         }
      } else {
         error = new PaymentException(PaymentError.of("Missing callback url."));
      }

      return error;
   }
}
