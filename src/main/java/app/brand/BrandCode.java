package app.brand;

/**
 * Short codes of the payment brands.
 */
public enum BrandCode {
    VISA,
    MASTER,
    AMEX,
    MADA,
    OTHER
}
