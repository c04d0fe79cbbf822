package id;

import java.util.Map;

import app.params.PaymentParams;
import billing.BillingAddress;

/**
 * Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the card payment params: card number, holder, expiry month and year, security code, plus
 * g installments, m phone number, n phone country code, o billing address, p store the card.
 */
public class b_2 extends PaymentParams {
    public final String cardNumber;
    public final String holder;
    public final String expiryMonth;
    public final String expiryYear;
    public final String cvv;
    public Integer g;
    public String m;
    public String n;
    public BillingAddress o;
    public boolean p;

    public b_2(String checkoutId, String brand, String cardNumber, String holder, String expiryMonth,
               String expiryYear, String cvv) {
        super(checkoutId, brand);
        this.cardNumber = cardNumber;
        this.holder = holder;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("card.number", cardNumber);
        putIfSet(params, "card.holder", holder);
        putIfSet(params, "card.expiryMonth", expiryMonth);
        putIfSet(params, "card.expiryYear", expiryYear);
        putIfSet(params, "card.cvv", cvv);
        putIfSet(params, "customer.mobile", n != null && m != null ? "+" + n + m : m);
        if (g != null) {
            params.put("recurring.numberOfInstallments", String.valueOf(g));
        }
        if (p) {
            params.put("createRegistration", "true");
        }
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
