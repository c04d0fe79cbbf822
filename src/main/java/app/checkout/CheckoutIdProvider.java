/*
 * Finds the checkout id for a controller. A CheckoutActivity's checkout info wins when present;
 * otherwise the payment params' id is used, and `from` simply delegates.
 */
package app.checkout;

/**
 * The id of the checkout a controller is paying.
 */
public final class CheckoutIdProvider {
    private CheckoutIdProvider() {
    }

    public static String resolve(CheckoutController controller) {
        if (controller instanceof CheckoutActivity && ((CheckoutActivity) controller).checkoutInfo != null) {
            return ((CheckoutActivity) controller).checkoutInfo.checkoutId;
        }
        // Missing payment params yield null rather than an exception.
        return controller.paymentParams != null ? controller.paymentParams.checkoutId : null;
    }

    public static String from(CheckoutController controller) {
        return resolve(controller);
    }
}
