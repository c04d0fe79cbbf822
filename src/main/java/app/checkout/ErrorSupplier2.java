/*
 * Supplies a new exception on each get() call, chosen by kind. Kinds 1 to 5 give an
 * IllegalStateException with a fixed message, and kind 0, 6 and any other value give a
 * PaymentException wrapping a PaymentError. The shared static instances can serve as lazy
 * exception factories, for example with Optional.orElseThrow.
 */
package app.checkout;

import java.util.function.Supplier;

import errors.PaymentError;
import errors.PaymentException;

public final class ErrorSupplier2 implements Supplier {
    public static final ErrorSupplier2 transactionNullError = new ErrorSupplier2(0);
    public static final ErrorSupplier2 bindingNullError = new ErrorSupplier2(1);

    public static final ErrorSupplier2 cardUiMissingError = new ErrorSupplier2(2);
    public static final ErrorSupplier2 brandsMissingError = new ErrorSupplier2(3);
    public static final ErrorSupplier2 uiComponentMissingError = new ErrorSupplier2(4);
    public static final ErrorSupplier2 containerMissingError = new ErrorSupplier2(5);

    public static final ErrorSupplier2 cardNumberMissingError = new ErrorSupplier2(6);

    @Override
    public Object get() {
        // A new object is built per call, so every thrown exception gets its own stack trace.
        switch(kind) {
            case 0:
                return new PaymentException(PaymentError.internalError("Transaction is null."));

            case 1:
                return new IllegalStateException("Binding is null");

            case 2:
                return new IllegalStateException("Missing CardUiInteraction.");

            case 3:
                return new IllegalStateException("Missing brands validation.");

            case 4:
                return new IllegalStateException("Missing UI Component.");

            case 5:
                return new IllegalStateException("Missing fragment container.");

            // The default covers kind 6 and any unlisted value, reporting invalid input rather
            // than an internal error.
            default:
                return new PaymentException(PaymentError.invalidInput("Missing card number."));
        }
    }

    public final int kind;

    public ErrorSupplier2(int kind) {
        this.kind = kind;
    }
}
