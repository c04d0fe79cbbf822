package com.oppwa.mobile.connect.checkout.dialog;

import androidx.fragment.app.Fragment;

import billing.BillingAddress;

// Stand-in for the vendor checkout SDK's card fragment with its callbacks (the SDK is not served).
public class e_2 extends Fragment {
    /** Billing address entered so far, handed to the billing-address fragment. */
    public BillingAddress y;
    /** Callbacks run by the fragment's buttons. */
    public a_2 q;
    public a_2 r;

    public interface a_2 {
        void a(Object value);
    }
}
