package com.oppwa.mobile.connect.checkout.dialog;

// Stand-in for the vendor checkout SDK's brand list holder (the SDK is not served).
public class h0_2 {
    public a_2 d;

    public interface a_2 {
    }
}
