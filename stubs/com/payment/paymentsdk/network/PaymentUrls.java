package com.payment.paymentsdk.network;

/**
 * Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: the gateway addresses. The base comes from the system property "paymentsdk.baseUrl"
 * (tests point it at a local stand-in).
 */
public final class PaymentUrls {
    private PaymentUrls() {
    }

    public static String getBaseUrl() {
        return System.getProperty("paymentsdk.baseUrl", "https://secure.gateway.example/");
    }

    /** Where the gateway sends the shopper back after a redirect (3-D Secure). */
    public static String getReturnUrl() {
        return getBaseUrl() + "payment/return";
    }
}
