package app.payment;

/**
 * The IBAN of a stored bank account.
 */
public class IbanInfo {
    public String iban;

    public IbanInfo(String iban) {
        this.iban = iban;
    }
}
