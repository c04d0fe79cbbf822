package sc;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the view of the other (bank-account) form presenter sc.b_2. */
public interface a_2 extends mc.a_2<mc.c_2> {
}
