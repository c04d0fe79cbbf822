package com.payment.paymentsdk.integrationmodels;

import com.payment.paymentsdk.network.model.details.CustomerInfo;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: maps billing details to the request's customer details. */
public final class PaymentSdkBillingDetailsKt {
    private PaymentSdkBillingDetailsKt() {
    }

    /** The card holder name typed by the user wins over the configured billing name when given. */
    public static CustomerInfo customerDetails(PaymentSdkBillingDetails billing, String ip, String holderName) {
        String name = holderName != null && !holderName.isEmpty() ? holderName : billing.getName();
        return new CustomerInfo(name, billing.getEmail(), billing.getPhone(), billing.getAddressLine(),
                billing.getCity(), billing.getState(), billing.getCountryCode(), billing.getZip(), ip);
    }
}
