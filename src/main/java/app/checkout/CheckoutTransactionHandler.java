/*
 * Forwards each transaction outcome to one CheckoutController, passing the transaction and any
 * error unchanged, so the controller alone decides what follows.
 */
package app.checkout;

import com.oppwa.mobile.connect.provider.k_2;

import errors.PaymentError;

/**
 * Passes the end of a transaction to the checkout controller.
 */
public final class CheckoutTransactionHandler implements TransactionHandler {
    public final CheckoutController controller;

    public CheckoutTransactionHandler(CheckoutController controller) {
        this.controller = controller;
    }

    @Override
    public void onTransactionError(k_2 transaction, PaymentError error) {
        // The error path calls only handleError; handleSuccess is not reached.
        controller.handleError(transaction, error);
    }

    @Override
    public void onTransactionComplete(k_2 transaction) {
        controller.handleSuccess(transaction);
    }
}
