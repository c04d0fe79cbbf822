package app.checkout.methods;

import app.payment.PaymentCard;

import java.util.function.Predicate;

/** A {@link Predicate} which allows or discards the default state of {@link PaymentCard}. */
public final class FlagPredicate implements Predicate<PaymentCard> {

  public static final FlagPredicate DISABLED = new FlagPredicate(0);
  public static final FlagPredicate ENABLED = new FlagPredicate(1);

  public final int mode;

  public FlagPredicate(int mode) {
    this.mode = mode;
  }

  @Override
  public boolean test(PaymentCard card) {
      // ENABLED also requires that no card is attached, so a default stored token never reaches
      // the grouped section. DISABLED ignores hasCard.
      switch (mode) {
          case 0:
            return !card.isDefault;
          default:
              return !card.hasCard() && card.isDefault;
      }

  }
}
