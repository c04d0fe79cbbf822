package com.oppwa.mobile.connect.provider;

import android.content.Context;

import java.util.Collections;

import errors.PaymentError;
import errors.PaymentErrorCode;

// Stand-in for the vendor checkout SDK's payment provider (the SDK is not served). There is no
// gateway behind it: payments it is asked to submit are declined, and no bank is offered.
public class f_2 {
    public final Context context;
    public final b_2 mode;

    public f_2(Context context, b_2 mode) {
        this.context = context;
        this.mode = mode;
    }

    /** Submits the transaction; the listener hears that it was declined. */
    public void e(k_2 transaction, String checkoutId, c_2 listener) {
        listener.storeResult(transaction, new PaymentError(PaymentErrorCode.ERROR_CODE_TRANSACTION_DECLINED,
                "Transaction declined (checkout " + checkoutId + ")"));
    }

    /** Asks for the banks of the checkout; none are offered. */
    public void requestBanks(String checkoutId, d_2 callback) {
        callback.onBanksLoaded(Collections.emptyMap());
    }
}
