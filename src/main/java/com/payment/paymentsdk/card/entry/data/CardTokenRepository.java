/*
 * A card-token repository that adds no behaviour to BaseRepository. The constructor hands the
 * encryptor to the base class. sendTransaction forwards the request body and coroutine
 * continuation unchanged and returns whatever the base call returns.
 */
package com.payment.paymentsdk.card.entry.data;

import com.payment.paymentsdk.network.model.TransactionResult;
import com.payment.paymentsdk.request.TransactionRequestBody;
import com.payment.paymentsdk.network.repository.BaseRepository;
import com.payment.paymentsdk.network.security.Encryptor;

import kotlin.coroutines.Continuation;

public final class CardTokenRepository extends BaseRepository {
    public CardTokenRepository(Encryptor encryptor) {
        super(encryptor);
    }

    @Override
    public Object sendTransaction(TransactionRequestBody requestBody, Continuation<? super TransactionResult> $completion) {
        return super.sendTransaction(requestBody, $completion);

    }
}
