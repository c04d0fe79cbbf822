/*
 * Gson model of the verify-transaction reply, with a getter and a setter for each field. Every
 * value is kept as a string, including the amount, so nothing is parsed or converted.
 */
package com.eldeno.eldeno_sdk.http;

import com.google.gson.annotations.SerializedName;

/* Response  Of Verify Transaction API call  */
public class VerifyTransactionResponse {
    @SerializedName("result")
    private String result;

    @SerializedName("response_code")
    private String responseCode;

    @SerializedName("transaction_id")
    private String transactionId;

    /**
     * Stored as text, so the value keeps the server's formatting and is never parsed into a number
     * here.
     */
    @SerializedName("amount")
    private String amount;

    /**
     * Holds only the card_last_four_digits value from the reply, despite the field name cardNum.
     */
    @SerializedName("card_last_four_digits")
    private String cardNum;

    /**
     * Carries the order id back from the server, so a verified transaction can be matched to the
     * order that started it.
     */
    @SerializedName("order_id")
    private String orderId;

    @SerializedName("currency")
    private String currency;


    public String getAmount() {
        return amount;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResult() {
        return result;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
