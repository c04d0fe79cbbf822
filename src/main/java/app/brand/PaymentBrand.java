package app.brand;

/**
 * The payment brands and their codes.
 */
public enum PaymentBrand {
    VISA(BrandCode.VISA),
    MASTER(BrandCode.MASTER),
    AMEX(BrandCode.AMEX),
    MADA(BrandCode.MADA);

    public final BrandCode code;

    PaymentBrand(BrandCode code) {
        this.code = code;
    }
}
