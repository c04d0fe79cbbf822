package com.oppwa.mobile.connect.checkout.dialog;

import android.text.InputFilter;

import app.payment.MbWayConfig;

// Stand-in for the vendor checkout SDK's MB WAY fragment (the SDK is not served).
public class n_2 extends o {
    /** No filters: used while formatted text is written back. */
    public static final InputFilter[] r = new InputFilter[0];
    public MbWayConfig q;
}
