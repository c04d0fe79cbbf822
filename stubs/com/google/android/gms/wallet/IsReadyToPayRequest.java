package com.google.android.gms.wallet;

// Stand-in for Google Wallet's ready-to-pay request (play-services-wallet is not served).
public class IsReadyToPayRequest {
    public final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }
}
