package com.oppwa.mobile.connect.provider;

import errors.PaymentError;

// Stand-in for the vendor checkout SDK's transaction listener (the SDK is not served).
public interface c_2 {
    /** The transaction ended; error is null when it went through. */
    void storeResult(k_2 transaction, PaymentError error);
}
