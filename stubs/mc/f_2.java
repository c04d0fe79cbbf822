package mc;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): anything that owns a form view; c0() returns that view. */
public interface f_2 {
    Object c0();
}
