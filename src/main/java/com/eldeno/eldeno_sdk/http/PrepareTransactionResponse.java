/*
 * Read-only Gson model of the prepare-transaction reply. It holds the status fields, the URLs and
 * an optional nested Tokenization object.
 */
package com.eldeno.eldeno_sdk.http;

import com.google.gson.annotations.SerializedName;

/* Response  Of prepare Transaction API call  */

public class PrepareTransactionResponse {

    @SerializedName("result")
    private String result;

    @SerializedName("response_code")
    private String responseCode;

    @SerializedName("transaction_id")
    private String transactionId;

    @SerializedName("redirect_url")
    private String redirectUrl;

    @SerializedName("return_url")
    private String returnUrl;

    /**
     * Stays null when the reply has no "tokenization" key.
     */
    @SerializedName("tokenization")
    private Tokenization tokenization;

    /**
     * Returns the same transaction_id field as getTransactionId, so the two getters always agree.
     */
    public String getLocalTransactionId() {
        return transactionId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResult() {
        return result;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public Tokenization getTokenization() {
        return tokenization;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
