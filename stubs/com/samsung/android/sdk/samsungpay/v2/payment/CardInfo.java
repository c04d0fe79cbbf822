package com.samsung.android.sdk.samsungpay.v2.payment;

// Stand-in for the Samsung Pay SDK's card info (the SDK is not served).
public class CardInfo {
    public String brand;

    public String getBrand() {
        return brand;
    }
}
