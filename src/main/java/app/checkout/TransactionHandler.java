/*
 * Callback pair reporting whether a transaction ended with a PaymentError or completed.
 */
package app.checkout;

import com.oppwa.mobile.connect.provider.k_2;

import errors.PaymentError;

/**
 * Hears how a transaction ended.
 */
public interface TransactionHandler {
    void onTransactionError(k_2 transaction, PaymentError error);

    void onTransactionComplete(k_2 transaction);
}
