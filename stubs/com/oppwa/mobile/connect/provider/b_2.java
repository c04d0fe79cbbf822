package com.oppwa.mobile.connect.provider;

// Stand-in for the vendor checkout SDK's provider mode (the SDK is not served).
public enum b_2 {
    TEST,
    LIVE
}
