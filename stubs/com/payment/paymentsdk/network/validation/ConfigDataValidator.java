package com.payment.paymentsdk.network.validation;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: the configuration validator handed to view-model factories (not kept by them). */
public class ConfigDataValidator {
}
