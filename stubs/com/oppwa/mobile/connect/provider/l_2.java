package com.oppwa.mobile.connect.provider;

// Stand-in for the vendor checkout SDK's transaction type (the SDK is not served).
public enum l_2 {
    SYNC,
    ASYNC
}
