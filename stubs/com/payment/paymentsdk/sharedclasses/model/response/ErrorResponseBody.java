package com.payment.paymentsdk.sharedclasses.model.response;

import com.google.gson.annotations.SerializedName;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: the gateway's error body (code and message). */
public final class ErrorResponseBody {
    @SerializedName("code")
    public final Integer code;
    @SerializedName("message")
    public final String message;

    public ErrorResponseBody(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() { return code; }
    public String getMessage() { return message; }
}
