package processing;

import checkoutcore.PaymentPresenter;

/**
 * Drives the processing screen while a payment runs.
 */
public interface ProcessingPresenter extends PaymentPresenter {
}
