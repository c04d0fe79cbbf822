package app.charge;

/**
 * An amount to charge and its currency.
 */
public class ChargeRequest {
    public double amount;
    public String currency;

    public ChargeRequest(double amount, String currency) {
        this.amount = amount;
        this.currency = currency;
    }
}
