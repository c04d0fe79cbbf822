/*
 * Creates PaymentCard arrays of the requested size, so that the filtered token stream is collected
 * into a typed PaymentCard[] instead of an Object[].
 */
package app.checkout.methods;

import app.payment.PaymentCard;

import java.util.function.IntFunction;

/** An {@link IntFunction} for token array instantiation. */
public final class TokenArrayFactory implements IntFunction<PaymentCard[]> {

  public static final TokenArrayFactory INSTANCE = new TokenArrayFactory();

  @Override
  public PaymentCard[] apply(int size) {
    return new PaymentCard[size];
  }
}
