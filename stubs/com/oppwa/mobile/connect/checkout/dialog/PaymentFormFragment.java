package com.oppwa.mobile.connect.checkout.dialog;

import androidx.fragment.app.Fragment;

// Stand-in for the vendor checkout SDK's base payment-form fragment (the SDK is not served).
public abstract class PaymentFormFragment extends Fragment {
}
