package com.oppwa.mobile.connect.provider;

// Stand-in for the vendor checkout SDK's activity-handler marker (the SDK is not served).
public interface j_2 {
}
