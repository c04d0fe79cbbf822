package com.oppwa.mobile.connect.checkout.dialog;

import androidx.fragment.app.Fragment;

// Stand-in for the vendor checkout SDK's billing-address fragment (the SDK is not served).
public class b_2 extends Fragment {
    /** Confirms the address: the fragment leaves the back stack. */
    public void f0() {
        getParentFragmentManager().popBackStack();
    }
}
