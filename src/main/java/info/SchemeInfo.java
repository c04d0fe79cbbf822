package info;

/**
 * The card schemes a card number belongs to.
 */
public class SchemeInfo {
    public String[] schemes = new String[0];
}
