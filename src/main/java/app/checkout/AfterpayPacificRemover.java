/*
 * Removes one fixed brand key from any Map passed in, through one shared stateless INSTANCE; a map
 * without that key is left unchanged.
 */
package app.checkout;

import java.util.Map;
import java.util.function.Consumer;

public final class AfterpayPacificRemover implements Consumer {

    public static final AfterpayPacificRemover INSTANCE = new AfterpayPacificRemover();

    @Override
    public void accept(final Object map) {
        ((Map) map).remove("AFTERPAY_PACIFIC");
    }
}
