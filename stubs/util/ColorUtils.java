package util;

import billing.BillingAddress;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the card-checkout SDK's billing-address text helpers. */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** True when any part of the address is filled in. */
    public static boolean hasContent(BillingAddress address) {
        return !format(address).isEmpty();
    }

    /** The filled parts of the address, street first, joined by ", ". */
    public static String format(BillingAddress address) {
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{address.street1, address.street2, address.city, address.state, address.postCode, address.country}) {
            if (part != null && !part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return String.join(", ", parts);
    }
}
