package app.payment;

/**
 * What a payment form is bound to (see the forms' showPaymentDetails): its presenter. Presenters
 * implement it and the form casts it back to its presenter type.
 */
public interface PaymentState {
}
