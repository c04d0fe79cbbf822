package app.checkout;

import java.util.function.Function;

/**
 * Maps a PaymentResult to its transaction.
 */
public final class TransactionMapper {
    public static final Function<Object, Object> fromResult = result -> ((PaymentResult) result).transactionParams;

    private TransactionMapper() {
    }
}
