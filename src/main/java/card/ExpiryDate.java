package card;

/**
 * A card's expiry: two-digit month and (two- or four-digit) year, as text.
 */
public class ExpiryDate {
    public String month;
    public String year;

    public ExpiryDate() {
    }

    public ExpiryDate(String month, String year) {
        this.month = month;
        this.year = year;
    }
}
