package processing;

import checkoutcore.PaymentState;

/**
 * The processing screen: shows the state of the running payment.
 */
public interface ProcessingView {
    void bindState(PaymentState state);
}
