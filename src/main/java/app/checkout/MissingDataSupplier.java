/*
 * Creates a new exception on each get for a missing checkout input, chosen by kind. Kind 0 gives a
 * PaymentException for a missing transaction. Kinds 1 to 3 give IllegalStateExceptions for the
 * payment brand, the UI component class name and the payment methods. Any other kind gives a
 * PaymentException built with PaymentError.invalidParams for a missing IBAN.
 */
package app.checkout;

import errors.PaymentError;
import errors.PaymentException;

import java.util.function.Supplier;

public final class MissingDataSupplier implements Supplier {
   /**
    * Typed as Supplier<PaymentException> so it can go straight to orElseThrow where a
    * PaymentException is declared.
    */
   public static final Supplier<PaymentException> missingTransactionError = new MissingDataSupplier(0);
   public static final MissingDataSupplier missingBrandError = new MissingDataSupplier(1);
   public static final MissingDataSupplier missingUiClassError = new MissingDataSupplier(2);
   public static final MissingDataSupplier missingMethodsError = new MissingDataSupplier(3);
   public static final MissingDataSupplier missingIbanError = new MissingDataSupplier(4);
   public final int kind;

   public MissingDataSupplier(int kind) {
      this.kind = kind;
   }

   public Object get() {
      Object error;
      switch(this.kind) {
      case 0:
         error = new PaymentException(PaymentError.of("Missing transaction."));
         break;
      case 1:
         error = new IllegalStateException("Missing payment brand.");
         break;
      case 2:
         error = new IllegalStateException("Missing UI Component class name.");
         break;
      case 3:
         error = new IllegalStateException("Missing payment methods.");
         break;
      default:
         error = new PaymentException(PaymentError.invalidParams("Missing iban."));
      }

      return error;
   }
}
