package app.payment.settings;

/**
 * How the card form lets the shopper pick the card brand: NONE ignores the detected brands,
 * ACTIVE picks among them in the brand strip, INACTIVE also shows the selection arrow.
 */
public enum PaymentMode {
    NONE,
    ACTIVE,
    INACTIVE
}
