package results;

// Stand-in for the card-checkout SDK's result value (not served) that the checkout code and
// the barcode readers pass on.
public class Result {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }
}
