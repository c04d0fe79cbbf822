/*
 * Turns the PaymentParams handed over by a screen into a provider transaction and closes the
 * checkout. handleResult stores the params, shows ProcessingFragment and calls startPayment, which
 * only starts a background fingerprint task; the answer comes back through viewModel. Failures
 * converge on showError and finishWithResult, while handleCancel finishes without result data.
 */
package app.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.oppwa.mobile.connect.provider.b_2;
import com.oppwa.mobile.connect.provider.f_2;
import com.oppwa.mobile.connect.provider.k_2;

import app.fragment.FragmentTask;
import app.params.PaymentParams;
import errors.PaymentError;
import errors.PaymentException;

/**
 * Runs the payment that the checkout screens hand over (through their fragment results) and ends
 * the checkout with its outcome: RESULT_OK with the transaction, or RESULT_CANCELED with the error
 * (extras TRANSACTION_RESULT_KEY / PAYMENT_ERROR_RESULT_KEY).
 */
public abstract class CheckoutController extends AppCompatActivity {
    public PaymentViewModel viewModel;
    public PaymentParams paymentParams;
    public boolean tokenized;
    public boolean storePaymentEnabled;
    public String paymentMethod;
    public Parcelable paymentToken;
    public SheetController sheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory runs only when no PaymentViewModel is stored for this activity yet; a
        // recreated activity gets the stored one back.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
                return (T) new PaymentViewModel(CheckoutController.this);
            }
        }).get(PaymentViewModel.class);
    }

    /** The payment screen handed over its parameters: pay with them. */
    public void handleResult(PaymentParams params, boolean tokenized) {
        this.paymentParams = params;
        this.tokenized = tokenized;
        beginProcessing();
        try {
            startPayment();
        } catch (Exception e) {
            handleFailure(null, e);
        }
    }

    public void beginProcessing() {
        // sheet is set in the subclass's onCreate; while it is null, no processing screen is
        // shown.
        if (sheet != null) {
            sheet.showFragment(new ProcessingFragment());
        }
    }

    /** Collects the device fingerprint, then submits the payment (off the UI thread); the provider's answer reaches viewModel. */
    public void startPayment() throws PaymentException {
        if (paymentParams == null) {
            throw new PaymentException(PaymentError.invalidParams("Missing payment params."));
        }
        k_2 transaction = new k_2();
        // The transaction carries the params' request map, for example bankAccount.bankName for an
        // online-banking payment.
        transaction.params.putAll(paymentParams.getParams());
        f_2 provider = new f_2(this, b_2.LIVE);
        viewModel.connectService = provider;
        // Runs on a new thread, so startPayment returns before the payment is submitted.
        new Thread(new FragmentTask(new BlackboxCollector(this),
                new FingerprintCallback(viewModel, transaction, provider, paymentParams.checkoutId), 9)).start();
    }

    public void handleFailure(k_2 transaction, Exception e) {
        // A PaymentException keeps its own error; any other exception becomes an internal error,
        // with its message passed through String.valueOf so a null message reads "null".
        showError(transaction, e instanceof PaymentException ? ((PaymentException) e).getError()
                : PaymentError.internalError(String.valueOf(e.getMessage())));
    }

    public void handleCancel() {
        // Unlike showError, this sets no result data, so no error extra reaches the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onPaymentMethodResult(String paymentMethod, Parcelable token) {
        this.paymentMethod = paymentMethod;
        this.paymentToken = token;
    }

    public void setStorePaymentEnabled(boolean enabled) {
        this.storePaymentEnabled = enabled;
    }

    public void handleError(k_2 transaction, PaymentError error) {
        showError(transaction, error);
    }

    public void handleSuccess(k_2 transaction) {
        finishWithResult(transaction, null);
    }

    public void showError(Object transaction, PaymentError error) {
        // A transaction that is not Parcelable is dropped, and the result carries null in its
        // place.
        finishWithResult(transaction instanceof Parcelable ? (Parcelable) transaction : null, error);
    }

    public void finishWithResult(Parcelable transaction, PaymentError error) {
        Intent data = new Intent()
                .putExtra("TRANSACTION_RESULT_KEY", transaction)
                .putExtra("PAYMENT_ERROR_RESULT_KEY", error);
        // The result code follows from the error alone: null, as handleSuccess passes, gives
        // RESULT_OK; anything else gives RESULT_CANCELED.
        setResult(error == null ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
