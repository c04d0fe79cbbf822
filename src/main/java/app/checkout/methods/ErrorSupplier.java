/*
 * Supplies a new exception for a missing precondition, chosen by an integer kind. The shared
 * constants are passed to Optional.orElseThrow, which calls get only when the value is absent, so
 * no exception is built on the normal path.
 */
package app.checkout.methods;

import errors.PaymentError;
import errors.PaymentException;
import app.exception.MessageException;

import java.util.function.Supplier;

/**
 * A {@link Supplier} which instantiates an {@link Exception} when certain preconditions are not met.
 *
 * @param <X> the type of the supplied exception
 */
public final class ErrorSupplier<X extends Throwable> implements Supplier<X> {

  public static final ErrorSupplier<IllegalStateException> MISSING_BINDING = new ErrorSupplier<>(0);
  public static final ErrorSupplier<IllegalStateException> MISSING_TOKEN = new ErrorSupplier<>(1);
  public static final ErrorSupplier<IllegalStateException> MISSING_FRAGMENT_VIEW = new ErrorSupplier<>(2);
  public static final ErrorSupplier<IllegalStateException> MISSING_CHECKOUT_INFO = new ErrorSupplier<>(3);
  public static final ErrorSupplier<PaymentException> MISSING_ACCOUNT_HOLDER = new ErrorSupplier<>(4);
  public static final ErrorSupplier<MessageException> ISODEP_FAILURE = new ErrorSupplier<>(5);

  /**
   * Selects the branch in get. The values 0 to 4 each have their own message, and every other
   * value, not only 5, falls through to the IsoDep message.
   */
  public final int kind;

  public ErrorSupplier(int kind) {
    this.kind = kind;
  }

  /**
   * The cast is unchecked and is only correct when X matches the kind's exception type, as it does
   * for each constant. A new instance with a mismatched X fails with ClassCastException where the
   * typed result is used.
   */
  @SuppressWarnings("unchecked")
  @Override
  public X get() {
    switch (kind) {
        case 0:
            return (X) new IllegalStateException("Missing binding.");
        case 1:
            return (X) new IllegalStateException("Missing payment token.");
        case 2:
            return (X) new IllegalStateException("Missing UI Component fragment.");
        case 3:
            return (X) new IllegalStateException("Missing checkout info.");
        case 4:
            return (X) new PaymentException(PaymentError.of("Missing account holder."));
        default:
            return (X) new MessageException("Failed to get an instance of IsoDep for the given tag.");
    }

  }
}
