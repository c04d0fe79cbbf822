package mc;

import app.payment.settings.PaymentOptions;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): a form presenter, as the form views see it. */
public interface c_2 extends checkoutcore.PaymentPresenter, app.payment.PaymentState {
    /** The options the form is shown with (scanning, billing address, installments, ...). */
    PaymentOptions getOptions();
}
