package ed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the card rules of the known brands; unknown brands get the default rules. */
public class c_2 {
    public final Map<String, e_2> brands = new LinkedHashMap<>();

    public c_2() {
        brands.put("VISA", new e_2("4\\d*", "#### #### #### #### ###", 3));
        brands.put("MASTER", new e_2("(5[1-5]|2[2-7])\\d*", "#### #### #### ####", 3));
        brands.put("AMEX", new e_2("3[47]\\d*", "#### ###### #####", 4));
    }

    /** The rules of a brand. */
    public e_2 g(String brand) {
        e_2 config = brands.get(brand);
        return config != null ? config : new e_2();
    }

    /** The known brands whose number pattern the given digits match. */
    public Set<String> detect(String digits) {
        Set<String> found = new LinkedHashSet<>();
        if (digits != null && !digits.isEmpty()) {
            for (Map.Entry<String, e_2> entry : brands.entrySet()) {
                if (digits.matches(entry.getValue().a_5)) {
                    found.add(entry.getKey());
                }
            }
        }
        return found;
    }
}
