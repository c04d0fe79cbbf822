package app.checkout;

import java.util.function.Function;

/**
 * kind 1: passes on whether the BLIK code is valid, showing the code error when it is not.
 */
public final class BlikCodeMapper implements Function<Boolean, Boolean> {
    public final BlikPaymentFragment fragment;
    public final int kind;

    public BlikCodeMapper(BlikPaymentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public Boolean apply(Boolean valid) {
        if (!valid) {
            fragment.showCodeError();
        }
        return valid;
    }
}
