package app.checkout.methods;

import app.payment.PaymentCard;

import java.util.function.IntFunction;

/** An {@link IntFunction} for grouped cards array instantiation. */
public final class GroupedArrayFactory implements IntFunction<PaymentCard[]> {

  /**
   * One shared stateless instance, used as the toArray generator for the grouped section.
   */
  public static final GroupedArrayFactory INSTANCE = new GroupedArrayFactory();

  @Override
  public PaymentCard[] apply(int size) {
    return new PaymentCard[size];
  }
}
