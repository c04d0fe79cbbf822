/*
 * ViewModel that hands payment results to observers through resultLiveData. When that LiveData
 * does not exist yet, the result is parked in a static slot. storeResult posts directly once
 * getResultLiveData has run; otherwise getResultLiveData later creates the LiveData and posts the
 * parked result. The slot is static and shared by every instance, so a result stored by one
 * instance can be picked up by another.
 */
package app.checkout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.oppwa.mobile.connect.provider.f_2;
import com.oppwa.mobile.connect.provider.k_2;

import errors.PaymentError;
import model.BrandInfo;
import info.CardInfo;
import info.SchemeInfo;

public final class PaymentViewModel extends ViewModel implements com.oppwa.mobile.connect.provider.c_2
{
    // Result held until an observer subscribes to the result live data
    public static PaymentResult pendingResult;
    public f_2 connectService;
    public androidx.lifecycle.MutableLiveData<CardInfo> cardInfoLiveData;
    public androidx.lifecycle.MutableLiveData<BrandInfo> cardBrandLiveData;
    public androidx.lifecycle.MutableLiveData<SchemeInfo> schemeLiveData;
    public androidx.lifecycle.MutableLiveData<PaymentResult> resultLiveData;
    public androidx.lifecycle.MutableLiveData<PaymentError> paymentErrorLiveData;
    public boolean resultDelivered;
    public String lastCheckoutId;
    public final androidx.lifecycle.MutableLiveData<PaymentResult> resultTrigger = new androidx.lifecycle.MutableLiveData<>();
    public final androidx.lifecycle.LifecycleOwner lifecycleOwner;
    
    public PaymentViewModel(final androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
    
    /**
     * resultLiveData is only created by getResultLiveData; before that the result is parked,
     * and a second result stored before pickup
     * replaces the first.
     */
    public final void storeResult(final k_2 transactionParams, final PaymentError paymentError) {
        final PaymentResult paymentResult = new PaymentResult(transactionParams, paymentError);
        if (this.resultLiveData != null) {
            // postValue hands the value to the main thread, so observers get it later, and of
            // several quick posts only the latest is delivered.
            this.resultLiveData.postValue(paymentResult);
            return;
        }
        PaymentViewModel.pendingResult = paymentResult;
    }
    
    @Override
    public final void onCleared() {
        super.onCleared();
        this.connectService = null;
    }
    
    public final LiveData<PaymentResult> getResultLiveData() {
        if (this.resultLiveData == null) {
            this.resultLiveData = new androidx.lifecycle.MutableLiveData<>();
            if (PaymentViewModel.pendingResult != null) {
                this.resultLiveData.postValue(PaymentViewModel.pendingResult);
                // Clearing the slot after posting lets each parked result be delivered only once.
                PaymentViewModel.pendingResult = null;
            }
        }
        return this.resultLiveData;
    }
    
    public final void resumePayment(final k_2 transactionParams, final PaymentError paymentError) {
        // The delivered flag is reset before storing, so the new result counts as not yet
        // delivered.
        this.resultDelivered = false;
        this.storeResult(transactionParams, paymentError);
    }
}
