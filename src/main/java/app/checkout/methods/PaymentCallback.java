package app.checkout.methods;

import app.checkout.ItemListAdapter;
import app.checkout.core.CheckoutPresenter;
import app.payment.PaymentCard;

/**
 * A {@link ItemListAdapter.SelectionListener} which forwards the selected {@link PaymentCard} to the
 * {@link CheckoutPresenter}.
 */
public final class PaymentCallback implements ItemListAdapter.SelectionListener<PaymentCard> {

  /**
   * The fragment creates this with mode 0 for tokens and 1 for grouped cards; select ignores the
   * value.
   */
  public final int mode;
  public final CheckoutPresenter presenter;

  public PaymentCallback(CheckoutPresenter presenter, int mode) {
    this.mode = mode;
    this.presenter = presenter;
  }

  @Override
  public void select(PaymentCard card) {
    // all modes forward the selection the same way
    switch (mode) {
      default:
        presenter.onCardSelected(card);
    }
  }
}
