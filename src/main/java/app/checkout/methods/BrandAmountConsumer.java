/*
 * Shows the checkout total on the selection screen: given a currency string, it reads the amount
 * from the presenter's summary, makes the total row visible and writes the formatted amount into
 * it.
 */
package app.checkout.methods;

import android.view.View;

import app.checkout.UiUtils;
import app.checkout.core.CheckoutPresenter;

import java.util.function.Consumer;

/**
 * A {@link Consumer} which displays the total amount formatted for the given currency code.
 */
public final class BrandAmountConsumer implements Consumer<String> {

  public final PaymentMethodSelectionFragment fragment;
  public final CheckoutPresenter presenter;

  public BrandAmountConsumer(PaymentMethodSelectionFragment fragment, CheckoutPresenter presenter) {
    this.fragment = fragment;
    this.presenter = presenter;
  }

  @Override
  public void accept(String currency) {
    // getBinding throws IllegalStateException if the fragment's view binding does not exist yet.
    double amount = presenter.getSummary().amount;
    fragment.getBinding().totalView.setVisibility(View.VISIBLE);
    fragment.getBinding().totalValue.setText(UiUtils.formatCurrency(amount, currency));
  }
}
