package com.payment.paymentsdk.utils.country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: country names (in the device language) and their ISO 3166 codes, from java.util.Locale. */
public final class CountryCodes {
    private CountryCodes() {
    }

    public static List<String> getCountryList() {
        List<String> names = new ArrayList<>();
        for (String iso : Locale.getISOCountries()) {
            names.add(new Locale("", iso).getDisplayCountry());
        }
        Collections.sort(names);
        return names;
    }

    /** The ISO code of a name from getCountryList, or null when the name is unknown. */
    public static String getIsoCode(String countryName) {
        for (String iso : Locale.getISOCountries()) {
            if (new Locale("", iso).getDisplayCountry().equals(countryName)) {
                return iso;
            }
        }
        return null;
    }
}
