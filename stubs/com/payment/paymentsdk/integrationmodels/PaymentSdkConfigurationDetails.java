package com.payment.paymentsdk.integrationmodels;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: the merchant's configuration of one payment (profile, cart, amount, shopper details). */
public final class PaymentSdkConfigurationDetails {
    private final String profileId;
    private final String cartId;
    private final String cartDescription;
    private final Double amount;
    private final String currencyCode;
    private final String locale;
    private final String customerIp;
    private final String transactionType;
    private final String transactionClass;
    private final String tokenFormat;
    private final PaymentSdkBillingDetails billingDetails;
    private final PaymentSdkShippingDetails shippingDetails;

    public PaymentSdkConfigurationDetails(String profileId, String cartId, String cartDescription,
                                          Double amount, String currencyCode, String locale,
                                          String customerIp, String transactionType,
                                          String transactionClass, String tokenFormat,
                                          PaymentSdkBillingDetails billingDetails,
                                          PaymentSdkShippingDetails shippingDetails) {
        this.profileId = profileId;
        this.cartId = cartId;
        this.cartDescription = cartDescription;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.locale = locale;
        this.customerIp = customerIp;
        this.transactionType = transactionType;
        this.transactionClass = transactionClass;
        this.tokenFormat = tokenFormat;
        this.billingDetails = billingDetails;
        this.shippingDetails = shippingDetails;
    }

    public String getProfileId() { return profileId; }
    public String getCartId() { return cartId; }
    public String getCartDescription() { return cartDescription; }
    public Double getAmount() { return amount; }
    public String getCurrencyCode() { return currencyCode; }
    public String getLocale() { return locale; }
    public String getCustomerIp() { return customerIp; }
    public String getTransactionType() { return transactionType; }
    public String getTransactionClass() { return transactionClass; }
    public String getTokenFormat() { return tokenFormat; }
    public PaymentSdkBillingDetails getBillingDetails() { return billingDetails; }
    public PaymentSdkShippingDetails getShippingDetails() { return shippingDetails; }
}
