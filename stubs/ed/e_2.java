package ed;

/**
 * Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the card rules of one brand: a_5 number pattern (null: any), c number mask, d security-code
 * rule, e security-code length, f Luhn check, g expiry date required, h phone fields shown.
 */
public class e_2 {
    public String a_5;
    public String c = "#### #### #### #### ###";
    public d_2 d = d_2.REQUIRED;
    public int e = 3;
    public boolean f = true;
    public boolean g = true;
    public boolean h;

    public e_2() {
    }

    public e_2(String pattern, String mask, int cvvLength) {
        this.a_5 = pattern;
        this.c = mask;
        this.e = cvvLength;
    }
}
