package app.payment;

/**
 * The e-mail address of a stored account (e.g. a wallet login).
 */
public class EmailInfo {
    public String address;

    public EmailInfo(String address) {
        this.address = address;
    }
}
