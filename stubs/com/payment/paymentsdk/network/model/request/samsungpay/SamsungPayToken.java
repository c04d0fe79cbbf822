package com.payment.paymentsdk.network.model.request.samsungpay;

import com.google.gson.annotations.SerializedName;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: the wallet token sent as samsung_pay_token (the raw token text). */
public final class SamsungPayToken {
    @SerializedName("token")
    public final String token;

    public SamsungPayToken(String token) {
        this.token = token;
    }
}
