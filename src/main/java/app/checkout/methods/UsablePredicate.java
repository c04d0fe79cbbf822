package app.checkout.methods;

import app.payment.PaymentCard;

import java.util.function.Predicate;

/**
 * A {@link Predicate} which keeps the {@link PaymentCard}s without ({@code mode} 0) or with
 * (any other mode) an attached card.
 */
public final class UsablePredicate implements Predicate<PaymentCard> {

  /**
   * USABLE keeps brands without an attached card; AVAILABLE keeps stored tokens.
   */
  public static final UsablePredicate USABLE = new UsablePredicate(0);
    public static final UsablePredicate AVAILABLE = new UsablePredicate(1);

  public final int mode;

  public UsablePredicate(int mode) {
    this.mode = mode;
  }

  @Override
  public boolean test(PaymentCard card) {
      // Every mode other than 0 behaves like AVAILABLE.
      switch (mode) {
          case 0:
            return !card.hasCard();
          default:
          return card.hasCard();
      }
  }
}
