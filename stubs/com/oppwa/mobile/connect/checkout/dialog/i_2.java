package com.oppwa.mobile.connect.checkout.dialog;

// Stand-in for the vendor checkout SDK's payment-method row holder (the SDK is not served).
public class i_2 {
    /** Click callback of the row; its target is the payment-method dialog. */
    public Object c;
}
