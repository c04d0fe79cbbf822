package com.payment.paymentsdk.network.security;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: the payload encryptor handed to repositories; the stand-in repository sends nothing, so it holds no key. */
public class Encryptor {
}
