package app.checkout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oppwa.mobile.connect.provider.c_2;
import com.oppwa.mobile.connect.provider.k_2;

import errors.PaymentError;

/**
 * Holds the outcome of the checkout's payment; the payment provider reports it here.
 */
public class CheckoutViewModel extends ViewModel implements c_2 {
    public final MutableLiveData<PaymentResult> paymentResult = new MutableLiveData<>();

    public LiveData<PaymentResult> getPaymentResult() {
        return paymentResult;
    }

    @Override
    public void storeResult(k_2 transaction, PaymentError error) {
        paymentResult.postValue(new PaymentResult(transaction, error));
    }
}
