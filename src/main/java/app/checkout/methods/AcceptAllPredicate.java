package app.checkout.methods;

import app.payment.PaymentCard;

import java.util.function.Predicate;

/** A {@link Predicate} which does not discard any item. */
public final class AcceptAllPredicate implements Predicate<PaymentCard> {

  /**
   * Stands in for FlagPredicate.DISABLED when no grouped section is shown.
   */
  public static final AcceptAllPredicate INSTANCE = new AcceptAllPredicate();

  @Override
  public boolean test(PaymentCard card) {
    return true;
  }
}
