package com.payment.paymentsdk.utils.listener;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: receives one result. */
public interface ResultListener<T> {
    void onResult(T result);
}
