package info;

/**
 * What the card number tells: its brand and the issuing bank.
 */
public class CardInfo {
    public String brand;
    public String issuer;
}
