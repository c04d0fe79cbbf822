package app.checkout.core;

import app.handlers.ActionHandler;
import app.payment.PaymentCard;
import app.payment.PaymentLayout;

/**
 * Drives the payment method selection: the order summary, how brands are laid out, the payment
 * methods offered, the one picked; performAction closes the checkout.
 */
public interface CheckoutPresenter extends ActionHandler {
    Summary getSummary();

    Config getConfig();

    PaymentCard[] getCards();

    void onCardSelected(PaymentCard card);

    final class Summary {
        public double amount;
        /** The currency, or null to hide the total. */
        public String label;
    }

    final class Config {
        public boolean showSection;
        public PaymentLayout layout = PaymentLayout.LIST;
    }
}
