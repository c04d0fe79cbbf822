package directdebit;

import checkoutcore.PaymentPresenter;

/**
 * Drives the SEPA direct-debit form; remembers whether the account details are to be stored.
 */
public interface DirectDebitPresenter extends PaymentPresenter {
    void setStorePaymentDetails(boolean store);
}
