package com.payment.paymentsdk.network.repository;

import com.payment.paymentsdk.network.model.TransactionResult;
import com.payment.paymentsdk.network.security.Encryptor;
import com.payment.paymentsdk.request.TransactionRequestBody;

import kotlin.coroutines.Continuation;

/**
 * Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry. The gateway is not reachable from this build, so every transaction is answered
 * at once (without suspending) as declined: status "D", nothing is charged.
 */
public class BaseRepository {
    protected final Encryptor encryptor;

    public BaseRepository(Encryptor encryptor) {
        this.encryptor = encryptor;
    }

    /** Suspend-style signature: the declined result is returned directly. */
    public Object sendTransaction(TransactionRequestBody requestBody, Continuation<? super TransactionResult> completion) {
        return new TransactionResult(null, "D", "400", "Declined");
    }
}
