package card;

/**
 * A payment brand with its display label.
 */
public class BrandEntry {
    public final String brand;
    public final String label;

    public BrandEntry(String brand, String label) {
        this.brand = brand;
        this.label = label;
    }
}
