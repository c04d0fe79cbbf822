package com.oppwa.mobile.connect.checkout.dialog;

import androidx.fragment.app.Fragment;

// Stand-in for the vendor checkout SDK's payment-method dialog (the SDK is not served).
public class p_2 extends Fragment {
    public static int o;
    public String selectedBrand;

    /** A payment brand was chosen. */
    public void b0(String brand, Object token) {
        this.selectedBrand = brand;
    }
}
