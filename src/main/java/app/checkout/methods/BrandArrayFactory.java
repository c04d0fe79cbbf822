/*
 * Creates PaymentCard arrays of the requested size, so that a stream of brand cards can be
 * collected into a typed PaymentCard[] rather than an Object[].
 */
package app.checkout.methods;

import app.payment.PaymentCard;

import java.util.function.IntFunction;

/** An {@link IntFunction} for brand array instantiation. */
public final class BrandArrayFactory implements IntFunction<PaymentCard[]> {

  public static final BrandArrayFactory INSTANCE = new BrandArrayFactory();

  @Override
  public PaymentCard[] apply(int size) {
    return new PaymentCard[size];
  }
}
