package com.payment.paymentsdk.network.model;

import com.google.gson.annotations.SerializedName;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: the outcome of one transaction (reference and payment_result status/code/message). */
public final class TransactionResult {
    @SerializedName("tran_ref")
    public final String transactionReference;
    @SerializedName("response_status")
    public final String responseStatus;
    @SerializedName("response_code")
    public final String responseCode;
    @SerializedName("response_message")
    public final String responseMessage;

    public TransactionResult(String transactionReference, String responseStatus, String responseCode, String responseMessage) {
        this.transactionReference = transactionReference;
        this.responseStatus = responseStatus;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    /** "A" is the authorised status; everything else (here "D", declined) is not paid. */
    public boolean isSuccess() {
        return "A".equals(responseStatus);
    }
}
