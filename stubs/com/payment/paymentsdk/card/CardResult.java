package com.payment.paymentsdk.card;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: a scanned card (number, expiry, holder name; any may be missing). */
public final class CardResult {
    public final String cardNumber;
    public final String expiryDate;
    public final String holderName;

    public CardResult(String cardNumber, String expiryDate, String holderName) {
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
        this.holderName = holderName;
    }
}
