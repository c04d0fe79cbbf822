package tasks;

import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.k_2;

import app.checkout.PaymentViewModel;
import errors.PaymentError;
import errors.PaymentErrorCode;

/**
 * kind 1: completes an Afterpay payment through its callback URL. The gateway is not reachable
 * from this build, so the payment is reported as declined.
 */
public final class PaymentTaskRunnable implements Runnable {
    public final PaymentViewModel viewModel;
    public final String url;
    public final String checkoutId;
    public final Transaction transaction;
    public final int kind;

    public PaymentTaskRunnable(PaymentViewModel viewModel, String url, String checkoutId, Transaction transaction, int kind) {
        this.viewModel = viewModel;
        this.url = url;
        this.checkoutId = checkoutId;
        this.transaction = transaction;
        this.kind = kind;
    }

    @Override
    public void run() {
        viewModel.storeResult(transaction instanceof k_2 ? (k_2) transaction : null,
                new PaymentError(PaymentErrorCode.ERROR_CODE_TRANSACTION_DECLINED, "Transaction declined (checkout " + checkoutId + ")"));
    }
}
