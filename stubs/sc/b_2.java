package sc;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the other (bank-account) form presenter; n is its default mode. */
public abstract class b_2 extends mc.b_2<a_2> {
    public static int n = 0;
}
