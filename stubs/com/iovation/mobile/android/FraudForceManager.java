package com.iovation.mobile.android;

import android.content.Context;

// Stand-in for the iovation FraudForce device-fingerprint manager (the SDK is not served): it
// collects nothing, so the blackbox is empty and the payment goes on without it.
public final class FraudForceManager {
    public static final FraudForceManager INSTANCE = new FraudForceManager();

    private FraudForceManager() {
    }

    public void initialize(FraudForceConfiguration configuration, Context context) {
    }

    public void refresh(Context context) {
    }

    public String getBlackbox(Context context) {
        return "";
    }
}
