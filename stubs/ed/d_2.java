package ed;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): whether a brand asks for the security code. */
public enum d_2 {
    REQUIRED,
    OPTIONAL,
    NONE
}
