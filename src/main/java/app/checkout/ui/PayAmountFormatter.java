/*
 * Turns a currency code into the pay-button label by formatting the presenter's amount in that
 * currency. CheckoutFragment.setupPayButton uses it through Optional.map.
 */
package app.checkout.ui;

import com.norvarix.tcs.R;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Function;

import checkoutcore.PaymentPresenter;

public final class PayAmountFormatter implements Function {
    public final CheckoutFragment fragment;
    public final PaymentPresenter presenter;

    public PayAmountFormatter(CheckoutFragment checkoutFragment, PaymentPresenter paymentPresenter) {
        this.fragment = checkoutFragment;
        this.presenter = paymentPresenter;
    }

    @Override
    public final Object apply(Object obj) {
        CheckoutFragment checkoutFragment = fragment;
        PaymentPresenter paymentPresenter = presenter;
        String str = (String) obj;
        int i = CheckoutFragment.INIT_MARKER;
        Objects.requireNonNull(checkoutFragment);
        double doubleValue = paymentPresenter.getPaymentState().amount;
        // The default locale decides symbol placement and separators.
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO
        // 4217 currency.
        currencyInstance.setCurrency(Currency.getInstance(str));
        // Caps decimals at two; for example, an amount of 9.999 appears as 10.00 in the formatted
        // text.
        currencyInstance.setMaximumFractionDigits(2);
        currencyInstance.format(doubleValue);
        // The formatted amount fills the placeholder in the checkout_layout_text_pay_amount
        // string.
        return String.format(checkoutFragment.getString(R.string.checkout_layout_text_pay_amount), new Object[]{currencyInstance.format(doubleValue)});
    }
}
