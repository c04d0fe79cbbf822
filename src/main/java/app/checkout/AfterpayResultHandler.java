/*
 * Receives two kinds of results for a CheckoutController. An activity result code picks the
 * transaction's success or failure callback URL and hands it to a PaymentTaskRunnable on a new
 * thread. Fragment results route either the returned PaymentParams or a chosen PaymentCard back
 * into the controller. The kind field, fixed at construction, picks the fragment branch;
 * onActivityResult ignores it.
 */
package app.checkout;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentResultListener;

import com.oppwa.mobile.connect.provider.Transaction;

import errors.PaymentException;

import logging.Logger;

import app.payment.PaymentCard;

import app.params.PaymentParams;

import tasks.PaymentTaskRunnable;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public final class AfterpayResultHandler implements ActivityResultCallback, FragmentResultListener {
    /**
     * 1 selects the PaymentParams branch of onFragmentResult; any other value selects the
     * PaymentCard branch.
     */
    public final int kind;
    public final CheckoutController owner;

    @Override
    public final void onActivityResult(Object obj) {
        CheckoutController checkoutController = this.owner;
        int intValue = ((Integer) obj).intValue();
        Objects.requireNonNull(checkoutController);
        String sb = "AfterpayPacific result code: " + intValue;
        Transaction transaction = null;
        Logger.log(null, sb);
        // The transaction comes from the view model's latest PaymentResult, so that value must
        // already be set when this result arrives; a null value ends in the missing-transaction
        // error.
        PaymentResult paymentResult = (PaymentResult) checkoutController.viewModel.getResultLiveData().getValue();
        try {
            transaction = (Transaction) Optional.ofNullable(paymentResult)
                    .map(TransactionMapper.fromResult)
                    .orElseThrow(MissingDataSupplier.missingTransactionError);
            Map<String, String> params = transaction.params;
            // A code of -1 (Android's RESULT_OK) posts to callbackUrl; every other code, cancel
            // included, uses failureCallbackUrl.
            String str = intValue == -1 ? "callbackUrl" : "failureCallbackUrl";
            String callbackUrl = params.get(str);
            PaymentViewModel viewModel = checkoutController.viewModel;
            String url = (String) Optional.ofNullable(callbackUrl)
                    .orElseThrow(ErrorSupplier.missingCallbackError);
            String checkoutId = CheckoutIdProvider.resolve(checkoutController);
            Objects.requireNonNull(viewModel);
            // The payment task runs off the calling thread; the trailing 1 is passed to
            // PaymentTaskRunnable as given.
            new Thread(new PaymentTaskRunnable(viewModel, url, checkoutId, transaction, 1)).start();
        } catch (PaymentException e) {
            // If the PaymentException was raised before the mapping succeeded, transaction is
            // still null here.
            checkoutController.showError(transaction, e.params);
        }
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        switch (this.kind) {
            case 1: {
                CheckoutController checkoutController = this.owner;
                Objects.requireNonNull(checkoutController);
                checkoutController.handleResult(
                        (PaymentParams) bundle.getParcelable("PAYMENT_PARAMS_RESULT_KEY"),
                        bundle.getBoolean("TOKENIZED_RESULT_KEY", false));
                return;
            }
            default: {
                CheckoutController checkoutController2 = this.owner;
                Objects.requireNonNull(checkoutController2);
                // A missing paymentMethod entry is ignored; otherwise the card goes to a
                // ResultHandler bound to the controller.
                Optional.ofNullable((PaymentCard) bundle.getParcelable("paymentMethod"))
                        .ifPresent(new ResultHandler(checkoutController2, 0));
            }
        }
    }

    public AfterpayResultHandler(CheckoutController checkoutController, int i) {
        this.kind = i;
        this.owner = checkoutController;
    }
}
